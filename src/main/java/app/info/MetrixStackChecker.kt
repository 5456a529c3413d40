package app.info

import ir.dorravo.Metrix

object MetrixStackChecker {
    /**
     * checks if throwable or any of its causes originates from metrix, in a series of steps
     * 1: first checks up all layers of stack trace, if any class names containing ir.dorravo are found then throwable originates from Metrix
     * 2: if nothing found, then it checks if the package name of [Metrix] class appears in the stack trace
     * 3: if something found, throwable originates from Metrix, otherwise it checks all causes(top-level to lowest) recursively
    */
    fun isMetrixException(e: Throwable): Boolean {
        // This is a substring match, so any class whose name contains "ir.dorravo" counts as SDK
        // code.
        if (e.stackTrace.find { it.className.contains("ir.dorravo") } != null) {
            return true
        } else {
            // The package comes from the Metrix class name: "ir.dorravo.Metrix" gives "ir.dorravo".
            Metrix::class.java.canonicalName?.substringBeforeLast('.')?.let { metrixPackageName ->
                if (e.stackTrace.find { it.className.contains(metrixPackageName) } != null) {
                    return true
                }
            }
            // The check recurses once per cause, so its depth equals the length of the cause
            // chain.
            if (e.cause != null) {
                (e.cause ?: Throwable()).let { cause ->
                    return isMetrixException(cause)
                }
            } else {
                return false
            }
        }
    }
}
