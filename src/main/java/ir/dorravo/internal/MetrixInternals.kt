package ir.dorravo.internal

import ir.dorravo.dagger.MetrixComponent

internal object MetrixInternals {
    /**
     * Reading it before initialize has run throws UninitializedPropertyAccessException.
     */
    lateinit var metrixComponent: MetrixComponent

    /**
     * The component once the SDK has started, null before that or when the start failed.
     */
    var metrixOrFail: MetrixComponent? = null
}
