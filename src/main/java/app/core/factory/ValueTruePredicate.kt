/*
 * Lets only true Boolean values through an RxJava filter.
 */
package app.core.factory

import io.reactivex.rxjava3.functions.Predicate

internal object ValueTruePredicate : Predicate<Boolean> {
    override fun test(t: Boolean): Boolean = t
}
