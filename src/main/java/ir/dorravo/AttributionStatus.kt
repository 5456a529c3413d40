package ir.dorravo

/**
 * Stamps write the constant's name, so renaming a constant changes what is sent.
 */
enum class AttributionStatus {
    ATTRIBUTED,
    NOT_ATTRIBUTED_YET
}
