/*
 * Predicate that passes only items equal to true; a non-Boolean item throws ClassCastException.
 */
package app.session

import io.reactivex.rxjava3.functions.Predicate

object BooleanFilter : Predicate<Any> {
    override fun test(o: Any): Boolean {
        return o as Boolean
    }
}
