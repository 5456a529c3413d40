package app.info

/**
 * checks expiration of stored values, and notifies saveRelay if any expired
 */
internal class LocationUpdateAction(private val owner: PreferenceStore, val state: PreferenceStore.StoredMap<*>) : () -> Unit {
    /**
     * Signals saveRelay only when at least one stored value has expired, and otherwise does
     * nothing.
     */
    override fun invoke() {
        if (state.anyExpired()) {
            owner.saveRelay.accept(true)
        }
    }
}
