/*
 * An exception carrying a message plus named values, kept as passed.
 */
package ir.dorravo.session

class SessionException(message: String, vararg params: Pair<String, Any?>) : Exception(message) {
    val metrixSessionParams: Array<out Pair<String, Any?>> = params
}
