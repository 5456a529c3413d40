/*
 * Currencies a revenue event can carry; Moshi writes them by name.
 */
package ir.dorravo.messaging

enum class RevenueCurrency {
    IRR,
    USD,
    EUR
}
