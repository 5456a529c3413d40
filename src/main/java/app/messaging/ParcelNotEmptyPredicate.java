/*
 * RxJava filter that passes an EventBatch only when its events list holds at least one item, so
 * empty batches are dropped.
 */
package app.messaging;

import io.reactivex.rxjava3.functions.Predicate;

public final class ParcelNotEmptyPredicate<T> implements Predicate {
    public static final ParcelNotEmptyPredicate instance = new ParcelNotEmptyPredicate<>();

    @Override
    public boolean test(Object obj) {
        return !((EventBatch) obj).events.isEmpty();
    }
}
