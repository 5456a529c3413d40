package ir.dorravo.messaging

/**
 * Names of the system events the SDK sends.
 */
enum class MetrixMessage {
    FCM_TOKEN,
    DEEPLINK_RE_ATTRIBUTION
}
