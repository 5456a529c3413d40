/*
 * RxJava consumer for an SDK config response. It uses the response timestamp to update the server
 * time difference through the ApiServiceHolder's time provider.
 */
package app.network;

import io.reactivex.rxjava3.functions.Consumer;

import ir.dorravo.network.SDKConfigResponseModel;

public final class ConfigConsumer<T> implements Consumer {
    public final ApiServiceHolder apiServiceHolder;

    @Override
    public void accept(Object obj) {
        SDKConfigResponseModel model = (SDKConfigResponseModel) obj;
        this.apiServiceHolder.getTimeProvider().updateServerDifference(model.timestamp);
    }

    public ConfigConsumer(ApiServiceHolder apiServiceHolder) {
        this.apiServiceHolder = apiServiceHolder;
    }
}
