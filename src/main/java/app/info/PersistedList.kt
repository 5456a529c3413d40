package app.info

/**
 * A list kept in the preference store; [markDirty] has it written again, e.g. after an item was
 * changed in place.
 */
interface PersistedList<T> : MutableList<T> {
    /**
     * Needed because changing an item in place does not change the list itself.
     */
    fun markDirty()
}
