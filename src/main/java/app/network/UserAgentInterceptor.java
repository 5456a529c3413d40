/*
 * OkHttp interceptor that sets the User-Agent header on every request. It uses the JVM http.agent
 * property stripped to ASCII, or the fixed fallback when that property is missing or the stripped
 * value is empty.
 */
package app.network;

import app.attribution.MetrixUtilsKt;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class UserAgentInterceptor implements Interceptor {
    public static final UserAgentInterceptor instance = new UserAgentInterceptor();

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        String asciiAgent;
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();
        String agent = System.getProperty("http.agent");
        String userAgent = "Android-Agent";
        if (agent != null) {
            asciiAgent = MetrixUtilsKt.stripNonAscii(agent);
        } else {
            asciiAgent = null;
        }
        if (asciiAgent != null && asciiAgent.length() > 0) {
            userAgent = asciiAgent;
        }
        // header replaces any User-Agent already on the request rather than adding a second one.
        return chain.proceed(requestBuilder.header("User-Agent", userAgent).build());
    }
}
