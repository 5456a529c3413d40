// Stand-in for the analytics SDK's backend (sdk config, engagement events, attribution and the
// tracker host): a small local HTTP server that keeps what it is sent and answers from it.
package stub;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import okhttp3.HttpUrl;
import okhttp3.Request;

public final class Backend {
    private static final Pattern CONFIG = Pattern.compile("/apps/([^/]+)/sdk-config-v3");
    private static final Pattern ATTRIBUTION =
            Pattern.compile("/analyze/attribution/([^/]+)/app-user-attribution-info");
    private static final Pattern TRACKER = Pattern.compile("/([^/]+)");
    private static final JsonAdapter<Object> JSON = new Moshi.Builder().build().adapter(Object.class);

    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<String, Map<String, Object>> apps = new HashMap<>();
    private final Map<String, List<Kept>> kept = new HashMap<>();
    private final Map<String, String> trackers = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    private boolean refusing;
    private long clockOffset;

    /** One received parcel and the user id it belongs to (its own or the one the backend gave). */
    private static final class Kept {
        final Map<String, Object> parcel;
        final String userId;

        Kept(Map<String, Object> parcel, String userId) {
            this.parcel = parcel;
            this.userId = userId;
        }
    }

    private Backend() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a backend on an ephemeral port of 127.0.0.1. */
    public static Backend start() {
        try {
            return new Backend();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /**
     * Adds an interceptor to the SDK's shared OkHttp builder that sends every request to
     * http://127.0.0.1:port of this backend, keeping path and query. Clients built from the
     * builder afterwards use the backend pointed at last; those built before keep theirs.
     */
    public void pointSdkHere() {
        app.network.NetworkHolder.clientBuilder.addInterceptor(chain -> {
            Request request = chain.request();
            HttpUrl url = request.url().newBuilder()
                    .scheme("http").host("127.0.0.1").port(port()).build();
            return chain.proceed(request.newBuilder().url(url).build());
        });
    }

    public synchronized void registerApp(String appId, Map<String, Object> sdkConfig) {
        apps.put(appId, sdkConfig);
        kept.computeIfAbsent(appId, k -> new ArrayList<>());
    }

    public synchronized void registerTracker(String token, String location) {
        trackers.put(token, location);
    }

    public synchronized void setRefusing(boolean refusing) {
        this.refusing = refusing;
    }

    public synchronized void setClockOffset(long millis) {
        this.clockOffset = millis;
    }

    /** The parcels kept for the app, in the order received. */
    public synchronized List<Map<String, Object>> parcels(String appId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Kept k : kept.getOrDefault(appId, List.of())) {
            out.add(k.parcel);
        }
        return out;
    }

    /** All events of all kept parcels of the app, in order. */
    @SuppressWarnings("unchecked")
    public synchronized List<Map<String, Object>> events(String appId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Kept k : kept.getOrDefault(appId, List.of())) {
            Object events = k.parcel.get("events");
            if (events instanceof List) {
                for (Object e : (List<Object>) events) {
                    out.add((Map<String, Object>) e);
                }
            }
        }
        return out;
    }

    /** Every request received, as "METHOD path?query" (raw, as sent). */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** How many requests had a path starting with the prefix (e.g. "/analyze/attribution/"). */
    public synchronized int requestCount(String pathPrefix) {
        int n = 0;
        for (String r : requests) {
            if (r.substring(r.indexOf(' ') + 1).startsWith(pathPrefix)) {
                n++;
            }
        }
        return n;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            byte[] body;
            try (InputStream in = "gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))
                    ? new GZIPInputStream(ex.getRequestBody()) : ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            synchronized (this) {
                requests.add(method + " " + path + (query == null ? "" : "?" + query));
                route(ex, method, path, query, body);
            }
        } catch (RuntimeException e) {
            send(ex, 500, null);
        } finally {
            ex.close();
        }
    }

    @SuppressWarnings("unchecked")
    private void route(HttpExchange ex, String method, String path, String query, byte[] body)
            throws IOException {
        Matcher m;
        if ("GET".equals(method) && (m = CONFIG.matcher(path)).matches()) {
            Map<String, Object> config = apps.get(decode(m.group(1)));
            if (config == null) {
                send(ex, 404, null);
                return;
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("timestamp", now());
            answer.put("sdkConfig", config);
            send(ex, 200, answer);
        } else if ("POST".equals(method) && "/v3/engagement_event".equals(path)) {
            String appId = ex.getRequestHeaders().getFirst("X-Application-Id");
            if (appId == null || !apps.containsKey(appId)) {
                send(ex, 404, null);
                return;
            }
            if (refusing) {
                send(ex, 500, null);
                return;
            }
            Object parsed;
            try {
                parsed = JSON.fromJson(new String(body, StandardCharsets.UTF_8));
            } catch (IOException e) {
                parsed = null;
            }
            if (!(parsed instanceof Map)) {
                send(ex, 400, null);
                return;
            }
            Map<String, Object> parcel = (Map<String, Object>) parsed;
            String userId = userIdOf(parcel);
            if (userId == null) {
                userId = UUID.randomUUID().toString();
            }
            kept.get(appId).add(new Kept(parcel, userId));
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("userId", userId);
            answer.put("timestamp", now());
            send(ex, 200, answer);
        } else if ("GET".equals(method) && (m = ATTRIBUTION.matcher(path)).matches()) {
            String appId = decode(m.group(1));
            if (!apps.containsKey(appId)) {
                send(ex, 404, null);
                return;
            }
            String userId = queryParam(query, "user-id");
            Kept latest = null;
            if (userId != null && !userId.isEmpty()) {
                for (Kept k : kept.get(appId)) {
                    if (userId.equals(k.userId)) {
                        latest = k;
                    }
                }
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            if (latest == null) {
                answer.put("attributionStatus", "NOT_ATTRIBUTED_YET");
            } else {
                Object source = child(child(child(latest.parcel, "metaData"), "referrer"), "referrer");
                answer.put("attributionStatus", "ATTRIBUTED");
                answer.put("acquisitionSource", source instanceof String ? source : "organic");
            }
            send(ex, 200, answer);
        } else if ("GET".equals(method) && (m = TRACKER.matcher(path)).matches()) {
            String location = trackers.get(decode(m.group(1)));
            if (location == null) {
                send(ex, 404, null);
                return;
            }
            ex.getResponseHeaders().set("Location", location);
            send(ex, 302, null);
        } else {
            send(ex, 404, null);
        }
    }

    private long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    private static String userIdOf(Map<String, Object> parcel) {
        Object userId = child(child(child(parcel, "metaData"), "user"), "userId");
        return userId instanceof String && !((String) userId).isEmpty() ? (String) userId : null;
    }

    private static Object child(Object map, String key) {
        return map instanceof Map ? ((Map<?, ?>) map).get(key) : null;
    }

    private static String queryParam(String rawQuery, String name) {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            if (key.equals(name)) {
                return eq < 0 ? "" : decode(pair.substring(eq + 1));
            }
        }
        return null;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, Map<String, Object> json) throws IOException {
        if (json == null) {
            ex.sendResponseHeaders(code, -1);
            return;
        }
        byte[] bytes = JSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
