/*
 * The five event kinds; MetrixMoshi maps each one to a stored event class.
 */
package ir.dorravo.messaging

enum class EventType {
    SESSION_START,
    SESSION_STOP,
    CUSTOM,
    REVENUE,
    SYSTEM
}
