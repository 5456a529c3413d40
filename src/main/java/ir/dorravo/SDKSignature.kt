package ir.dorravo

/**
 * Values the request signature is computed from.
 */
data class SDKSignature(
    val secretId: String = "",
    val sdkCrcResult: Long = 0,
    val executableCrcResult: Long = 0,
    val dataCrcResult: Long = 0,
    val md5DexResult: Long = 0
)
