/*
 * RxJava function that turns a Retrofit response into an Optional built from its location header
 * value, which OkHttp's Headers.get returns as null when the header is absent.
 */
package app.network;

import io.reactivex.rxjava3.functions.Function;

import ir.dorravo.utils.rx.Optional;

import retrofit2.Response;

public final class HeaderOptionalMapper<T, R> implements Function<T, R> {
    public static final HeaderOptionalMapper instance = new HeaderOptionalMapper<>();

    @Override
    public Object apply(Object obj) {
        Response resp = (Response) obj;
        return new Optional(resp.headers().get("location"));
    }
}
