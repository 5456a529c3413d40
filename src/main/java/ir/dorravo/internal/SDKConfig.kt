package ir.dorravo.internal

import ir.dorravo.utils.Time
import java.util.concurrent.TimeUnit

/**
 * The SDK config the server hands out; the defaults apply until one has been fetched.
 */
data class SDKConfig(
    val maxAttributesCount: Int = 50,
    val maxAttributeSize: Int = 512,
    val sessionEndThreshold: Time = Time(30, TimeUnit.SECONDS),
    val debounceTime: Time = Time(3, TimeUnit.SECONDS),
    val bufferCount: Int = 10,
    val sessionStartLimit: Int = 100,
    val sessionStopLimit: Int = 100,
    val customLimit: Int = 100,
    val systemLimit: Int = 100,
    val eventsEnabled: Boolean = true,
    val sentryKey: String = ""
)
