/*
 * RxJava function that ignores its input and returns an empty Observable, which completes at once
 * without emitting anything.
 */
package app.session;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

public final class EmptyObservableFunction<T, R> implements Function {
    public static final EmptyObservableFunction instance = new EmptyObservableFunction<>();

    @Override
    public Object apply(Object obj) {
        return Observable.empty();
    }
}
