/*
 * Signs a request body. It combines the previous timestamp, four stored integrity numbers and five
 * body values picked by those same numbers, then hashes the combined text with SHA-256.
 */
package app.attribution

import app.info.PreferenceStore
import ir.dorravo.SDKSignature
import java.security.MessageDigest
import javax.inject.Inject

internal class SdkSigner @Inject constructor(metrixStorage: PreferenceStore) {

    var isSigned by metrixStorage.booleanPref("is_SDK_signed", false)
    var sdkSignature by metrixStorage.objectPref("sdk_signature", SDKSignature(), SDKSignature::class.java)

    fun sign(
        postBody: Map<String, Any>,
        prevTimeStampMilli: Long
    ): String {
        // Sorting the keys makes the picked values independent of map order. An empty body gives a
        // count of 0, and wrapIndex then throws.
        val keys = postBody.keys.sorted()
        val count = keys.size
        // Example: with 4 keys and a timestamp of 10, the first index is 2, so the value of the
        // third sorted key is appended.
        val indexes = listOf(
            prevTimeStampMilli.wrapIndex(count),
            sdkSignature.sdkCrcResult.wrapIndex(count),
            sdkSignature.executableCrcResult.wrapIndex(count),
            sdkSignature.dataCrcResult.wrapIndex(count),
            sdkSignature.md5DexResult.wrapIndex(count)
        )
        val signatureFields =
            "$prevTimeStampMilli"
                .plus("${sdkSignature.sdkCrcResult}")
                .plus("${sdkSignature.executableCrcResult}")
                .plus("${sdkSignature.dataCrcResult}")
                .plus("${sdkSignature.md5DexResult}")
                .plus(indexes.joinToString("") { index -> postBody[keys[index]].toString() })
        // SHA-256 of the fields, written as upper-case hex
        val digest = MessageDigest.getInstance("SHA-256").digest(signatureFields.toByteArray(Charsets.UTF_8))
        val result = StringBuilder(digest.size * 2)
        for (byte in digest) {
            val value = byte.toInt()
            // Each byte becomes two hex digits, high nibble first. Masking with 0x0f drops the
            // sign bits of negative bytes.
            result.append("0123456789ABCDEF"[value shr 4 and 0x0f])
            result.append("0123456789ABCDEF"[value and 0x0f])
        }
        return result.toString()
    }
}
