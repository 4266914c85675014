/*
 * Stand-in for the app's server (see StubServer and the README): the platform paths of the app
 * (getAppParams, checkUser, modulelist, update, feedback, uploaderrorlog) and the sign-in paths that
 * the sso stand-in (stubs/java, com.quaralia.sso) calls (oauth2/token, oauth2/revoke).
 * Seed data: stubserver/platform.json. Changes stay in memory.
 * Accounts ("accounts": loginid -> password, and optionally checkcode/checkdesc, the answer of
 * checkUser for that user, and forcemodifypwd, sent with the user's info until the password is
 * changed); a changed password is kept as "pwdmd5" (HomeRoutes).
 * In the seed, "{url}" stands for this server's own address and "{mqtt}" for the MQTT broker
 * (tcp://127.0.0.1:<system property mqtt.port, default 18883>).
 */
package com.quaralia.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PlatformRoutes {

    /** refresh token -> loginid */
    static final Map<String, String> refreshTokens = new ConcurrentHashMap<>();

    public static void register(final StubServer server) {
        final JsonObject data = server.data;

        // 应用配置: commonparams (each value plain text; arrays are handed out as JSON text) and entermenuparams
        server.route("getAppParams", call -> {
            JsonObject params = resolve(server, data.get("appparams")).getAsJsonObject();
            JsonObject common = params.getAsJsonObject("commonparams");
            for (Map.Entry<String, JsonElement> e : common.entrySet()) {
                if (!e.getValue().isJsonPrimitive()) {
                    e.setValue(new com.google.gson.JsonPrimitive(e.getValue().toString()));
                }
            }
            return params;
        });

        // 用户设备校验: code 1001-1003 refuse, with desc
        server.route("checkUser", call -> {
            JsonObject account = account(data, call.param("loginid"));
            JsonObject result = new JsonObject();
            int code = account != null && account.has("checkcode") ? account.get("checkcode").getAsInt() : 1000;
            result.addProperty("code", code);
            result.addProperty("desc", account != null && account.has("checkdesc") ? account.get("checkdesc").getAsString() : "验证通过");
            return result;
        });

        server.route("modulelist", call -> resolve(server, data.get("modules")));

        server.route("update", call -> resolve(server, data.get("appupdate")));

        server.route("feedback", call -> {
            list(data, "feedbacks").add(call.params);
            return null;
        });

        server.route("uploaderrorlog", call -> {
            list(data, "errorlogs").add(call.params);
            return null;
        });

        // 登录认证 (sso): grant_type password (loginid, password) or refresh_token
        server.route("token", call -> {
            String loginid;
            if ("refresh_token".equals(call.param("grant_type"))) {
                loginid = refreshTokens.get(String.valueOf(call.param("refresh_token")));
                if (loginid == null || account(data, loginid) == null) {
                    throw new StubServer.Fail(401, "登录已过期，请重新登录");
                }
            } else {
                loginid = call.param("loginid");
                JsonObject account = account(data, loginid);
                if (account == null || !passwordMatches(account, call.param("password"))) {
                    throw new StubServer.Fail("用户名或密码错误");
                }
            }
            String refresh = UUID.randomUUID().toString().replace("-", "");
            refreshTokens.put(refresh, loginid);
            JsonObject token = new JsonObject();
            token.addProperty("access_token", server.newToken(loginid));
            token.addProperty("refresh_token", refresh);
            token.addProperty("token_type", "Bearer");
            token.addProperty("expires_in", 7200);
            return token;
        });

        server.route("revoke", call -> {
            String auth = call.headers.getFirst("Authorization");
            if (auth != null && auth.startsWith("Bearer ")) {
                server.tokens.remove(auth.substring(7).trim());
            }
            refreshTokens.values().removeIf(loginid -> loginid.equals(call.user));
            return null;
        });
    }

    /** A copy of seed data with "{url}" and "{mqtt}" filled in. */
    static JsonElement resolve(StubServer server, JsonElement seed) {
        String mqtt = "tcp://127.0.0.1:" + System.getProperty("mqtt.port", "18883");
        return new JsonParser().parse(seed.toString().replace("{url}", server.url()).replace("{mqtt}", mqtt));
    }

    /** The password of the seed, or after a change the MD5 text kept as "pwdmd5". */
    static boolean passwordMatches(JsonObject account, String given) throws Exception {
        if (given == null) {
            return false;
        }
        if (account.has("pwdmd5")) {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(given.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString().equalsIgnoreCase(account.get("pwdmd5").getAsString());
        }
        return given.equals(account.get("password").getAsString());
    }

    /** The seed account of a loginid (accounts.<loginid>: password, checkcode, checkdesc), or null. */
    static JsonObject account(JsonObject data, String loginid) {
        JsonObject accounts = data.getAsJsonObject("accounts");
        return loginid == null || !accounts.has(loginid) ? null : accounts.getAsJsonObject(loginid);
    }

    private static JsonArray list(JsonObject data, String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }
}
