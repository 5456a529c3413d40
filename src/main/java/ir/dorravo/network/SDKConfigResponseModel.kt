/*
 * Holds a config response: the server's time and the SDK config.
 */
package ir.dorravo.network

import ir.dorravo.internal.SDKConfig
import ir.dorravo.utils.Time

class SDKConfigResponseModel(@JvmField val timestamp: Time, @JvmField val sdkConfig: SDKConfig)
