package app.core.factory

/**
 * Wraps a function as a Runnable
 */
internal class FunctionRunnable(val action: () -> Unit) : Runnable {
    override fun run() {
        // Runs the wrapped function on each call.
        action()
    }
}
