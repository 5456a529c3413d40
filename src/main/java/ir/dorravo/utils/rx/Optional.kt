package ir.dorravo.utils.rx

/**
 * Carries a value that may be null through streams, which refuse null items.
 */
class Optional<T>(val value: T?)
