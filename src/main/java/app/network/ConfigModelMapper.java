/*
 * RxJava mapping function that narrows an SDK config response to its sdkConfig field, with one
 * shared stateless instance.
 */
package app.network;

import io.reactivex.rxjava3.functions.Function;

import ir.dorravo.network.SDKConfigResponseModel;

public final class ConfigModelMapper<T, R> implements Function<T, R> {
    public static final ConfigModelMapper instance = new ConfigModelMapper<>();

    @Override
    public Object apply(Object obj) {
        return ((SDKConfigResponseModel) obj).sdkConfig;
    }
}
