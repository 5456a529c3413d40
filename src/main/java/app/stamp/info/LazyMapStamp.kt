package app.stamp.info

/**
 * A map stamp that collects its values once and keeps them.
 */
internal abstract class LazyMapStamp : MapStamp() {
    /**
     * A null collect result is kept as an empty map and never collected again.
     */
    private val collected by lazy { collect() ?: emptyMap() }

    override fun getMap(): Map<String, Any?> = collected
}
