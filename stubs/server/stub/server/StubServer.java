/*
 * Stand-in for the platform's servers, which can't be had: one small HTTP server on
 * 127.0.0.1 that answers the platform API (meta-data "serverurl" = <base>/api), the
 * statistic API (meta-data "statistic_serverurl" = <base>) and the cashier's API
 * (Urls.URL = <base>, paths under /sns-clientV4/). Accounts, sessions, game servers and
 * orders are kept in memory (Accounts, Orders, Statistic, Cashier); payments stay unpaid
 * unless a test's own call marks one paid.
 *
 * Platform and statistic replies are the envelope {"info":{"result","errorinfo"},"data"},
 * encrypted as the platformaes stand-in decrypts it (AES-128/ECB/PKCS#7, Base64), with the
 * same placeholder keys that the SDK passes.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public final class StubServer {
    public static final int PORT = Integer.getInteger("stub.port", 18080);
    /** The key DataManager decrypts platform replies with. */
    public static final String PLATFORM_KEY = "YOUR_AES_KEY";
    /** The key the statistic side (SDKKitLoggers) decrypts with. */
    public static final String STATISTIC_KEY = "AES_KEY_PLACEHOLDER";

    /** One request: its path and its parameters (query string and form body together). */
    public static final class Request {
        public final String path;
        public final Map<String, String> params;

        Request(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }

        /** The parameter, or "" when it is absent. */
        public String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }
    }

    /** Answers one path; returns the reply body. */
    public interface Route {
        String handle(Request request) throws Exception;
    }

    private static final Map<String, Route> ROUTES = new ConcurrentHashMap<>();
    private static HttpServer server;

    private StubServer() {
    }

    /** Starts the server once; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        Accounts.register();
        Orders.register();
        Statistic.register();
        Cashier.register();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", StubServer::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    static void route(String path, Route route) {
        ROUTES.put(path, route);
    }

    private static void serve(HttpExchange exchange) throws java.io.IOException {
        int status = 200;
        String body;
        try {
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            Route route = ROUTES.get(exchange.getRequestURI().getPath());
            if (route == null) {
                status = 404;
                body = "no such path";
            } else {
                body = route.handle(new Request(exchange.getRequestURI().getPath(), params));
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** The envelope that DataManager.validateResult and jsonParse read. */
    public static String envelope(int result, String error, Object data) {
        JSONObject info = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            info.put("result", String.valueOf(result));
            info.put("errorinfo", error == null ? "" : error);
            json.put("info", info);
            json.put("data", data == null ? new JSONObject() : data);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    /** A platform API reply, encrypted with the platform key. */
    public static String platform(int result, String error, Object data) {
        return encrypt(envelope(result, error, data), PLATFORM_KEY);
    }

    /** A statistic API reply, encrypted with the statistic key. */
    public static String statistic(int result, String error, Object data) {
        return encrypt(envelope(result, error, data), STATISTIC_KEY);
    }

    /** AES-128/ECB/PKCS#7 of the UTF-8 text, Base64; the key is cut or zero-padded to 16 bytes. */
    public static String encrypt(String text, String key) {
        try {
            byte[] k = new byte[16];
            byte[] kb = key.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(kb, 0, k, 0, Math.min(16, kb.length));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
