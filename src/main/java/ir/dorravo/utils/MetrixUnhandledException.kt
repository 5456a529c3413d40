package ir.dorravo.utils

/**
 * Wraps an error that nothing in the SDK handled.
 */
class MetrixUnhandledException(cause: Throwable) : Exception(cause)
