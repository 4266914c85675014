/*
 * Stand-in for the app's server, which can't be had here (see README): a small working replacement
 * written from the app's callers. A request is a POST whose form field "params" holds JSON; the answer
 * is {"status":{"code":1,"text":""},"custom":{...}}. It answers from the seed data in
 * stubserver/*.json and keeps changes in memory. It knows the user by the Bearer token.
 * It listens on loopback, on the port given by the system property "stub.port" (the same setting
 * that the build writes into the app's platform_url).
 */
package com.quaralia.stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {

    /** One path of the server: its answer is the "custom" part, or null for none. */
    public interface Route {
        JsonElement handle(Call call) throws Exception;
    }

    /** A refusal: the answer's status.code and status.text. */
    public static class Fail extends RuntimeException {
        public final int code;

        public Fail(int code, String text) {
            super(text);
            this.code = code;
        }

        public Fail(String text) {
            this(0, text);
        }
    }

    /** What a route is handed. */
    public static class Call {
        public String path;
        public String method;
        public Headers headers;
        /** the form field "params" as JSON (empty when not given) */
        public JsonObject params = new JsonObject();
        /** every url-encoded form field and query parameter */
        public Map<String, String> form = new HashMap<>();
        /** the raw body (multipart uploads read it) */
        public byte[] body;
        /** the loginid that the Bearer token belongs to, or null */
        public String user;

        /** extra headers of a raw answer (e.g. Content-Range of a partial download) */
        public final Headers rawHeaders = new Headers();
        int rawStatus;
        String rawType;
        byte[] rawBytes;

        /** Answers with these bytes instead of the usual JSON (a file download). */
        public void raw(int status, String contentType, byte[] bytes) {
            rawStatus = status;
            rawType = contentType;
            rawBytes = bytes;
        }

        public String param(String name) {
            JsonElement e = params.get(name);
            return e == null || e.isJsonNull() ? form.get(name) : e.getAsString();
        }

        /** the loginid of the token, or refuses with code 0 */
        public String needUser() {
            if (user == null) {
                throw new Fail("未登录或令牌无效");
            }
            return user;
        }
    }

    private static StubServer instance;

    private final HttpServer http;
    private final int port;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** token -> loginid */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** the seed data, changed in memory as the app changes it */
    public final JsonObject data = new JsonObject();

    /** Starts the server once for this process (later calls return the running one). */
    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                instance = new StubServer(Integer.parseInt(System.getProperty("stub.port", "18089")));
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server could not start", e);
            }
        }
        return instance;
    }

    private StubServer(int port) throws IOException {
        this.port = port;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        // seed data and routes of each part, where the part is there
        for (String part : new String[]{"Platform", "Contact", "Message", "File", "Home"}) {
            InputStream in = StubServer.class.getResourceAsStream("/stubserver/" + part.toLowerCase() + ".json");
            if (in != null) {
                JsonObject seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
                    data.add(e.getKey(), e.getValue());
                }
            }
            try {
                Class.forName("com.quaralia.stubs.server." + part + "Routes")
                        .getMethod("register", StubServer.class).invoke(null, this);
            } catch (ClassNotFoundException ignored) {
                // that part is not written yet
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        http.start();
    }

    /** http://127.0.0.1:PORT/ */
    public String url() {
        return "http://127.0.0.1:" + port + "/";
    }

    /** Answers a path (its last segment, e.g. "getAppParams" or "address_getoulist_v7"). */
    public void route(String name, Route route) {
        routes.put(name, route);
    }

    /** A new token for a loginid. */
    public String newToken(String loginid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, loginid);
        return token;
    }

    private void serve(HttpExchange ex) throws IOException {
        Call call = new Call();
        call.method = ex.getRequestMethod();
        call.headers = ex.getRequestHeaders();
        String path = ex.getRequestURI().getPath();
        call.path = path;
        call.body = readAll(ex.getRequestBody());
        String auth = call.headers.getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) {
            call.user = tokens.get(auth.substring(7).trim());
        }
        parseForm(ex.getRequestURI().getRawQuery(), call.form);
        String type = call.headers.getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(call.body, StandardCharsets.UTF_8), call.form);
        }
        String params = call.form.get("params");
        if (params != null && params.trim().startsWith("{")) {
            call.params = new JsonParser().parse(params).getAsJsonObject();
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        Route route = routes.get(name);
        if (route == null) {
            send(ex, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject status = new JsonObject();
        JsonObject answer = new JsonObject();
        try {
            JsonElement custom = route.handle(call);
            if (call.rawBytes != null) {
                ex.getResponseHeaders().putAll(call.rawHeaders);
                send(ex, call.rawStatus, call.rawType, call.rawBytes);
                return;
            }
            status.addProperty("code", 1);
            status.addProperty("text", "");
            answer.add("status", status);
            answer.add("custom", custom == null ? new JsonObject() : custom);
        } catch (Fail f) {
            status.addProperty("code", f.code);
            status.addProperty("text", f.getMessage());
            answer.add("status", status);
            answer.add("custom", new JsonObject());
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "application/json;charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
