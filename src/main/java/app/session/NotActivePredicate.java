/*
 * RxJava filter that passes only false Boolean values; a null input would throw when unboxed.
 */
package app.session;

import io.reactivex.rxjava3.functions.Predicate;

public final class NotActivePredicate<T> implements Predicate {
    public static final NotActivePredicate instance = new NotActivePredicate<>();

    @Override
    public boolean test(Object obj) {
        return !(Boolean) obj;
    }
}
