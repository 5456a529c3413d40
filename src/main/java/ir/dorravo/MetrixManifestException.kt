package ir.dorravo

/**
 * Thrown when the app id meta-data is missing from the manifest or blank.
 */
class MetrixManifestException(message: String) : Exception(message)
