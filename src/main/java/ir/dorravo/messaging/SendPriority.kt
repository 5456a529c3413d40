package ir.dorravo.messaging

/**
 * Ordered from least to most urgent, so priorities compare by declaration order.
 */
enum class SendPriority {
    /**
     * Moving WHENEVER after IMMEDIATE would invert every priority comparison.
     */
    WHENEVER,
    IMMEDIATE
}
