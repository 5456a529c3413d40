/*
 * Parses text like ylumo(25000, IRR, Purchase1) into a revenue call; text that does not match is
 * ignored, while a bad number or currency throws.
 */
package ir.dorravo.internal

import ir.dorravo.Metrix
import ir.dorravo.messaging.RevenueCurrency

internal object SendRevenueCommand {

    val instance: (String) -> Unit = {
        val match = Regex("([\\w]+)[(](.+), (.*), (.*)[)]").matchEntire(it)
        if (match != null) {
            val (slug, valueString, currencyLabel, orderId) = match.destructured
            Metrix.newRevenue(slug, valueString.toDouble(), RevenueCurrency.valueOf(currencyLabel), orderId)
        }
    }
}
