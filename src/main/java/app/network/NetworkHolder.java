/*
 * Static holder for shared networking objects: one OkHttp client builder created eagerly, plus
 * mutable slots for a Retrofit builder and a Retrofit instance.
 */
package app.network;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class NetworkHolder {
    public static final NetworkHolder instance = new NetworkHolder();
    public static final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
    public static Retrofit.Builder retrofitBuilder;
    public static Retrofit retrofit;
}
