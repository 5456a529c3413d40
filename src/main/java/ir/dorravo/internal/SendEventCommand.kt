/*
 * Turns a prompted slug into a test event carrying one fixed key1 attribute.
 */
package ir.dorravo.internal

import ir.dorravo.Metrix

internal object SendEventCommand {

    val instance: (String) -> Unit = {
        sendTestEvent(it)
    }

    private fun sendTestEvent(eventString: String) {
        Metrix.newEvent(eventString,  mapOf<String,String>("key1" to "value1"))
    }
}
