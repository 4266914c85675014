/*
 * Stand-in for the app's server (see StubServer and README): the file part. A page hands the app
 * any download URL; here that is <server>/rest/attachdownload?attachguid=<id>, a plain GET that
 * answers the attachment's bytes to a signed-in user (Bearer token) and HTTP 401 to anyone else.
 * Like a file server it answers a "Range: bytes=a-b" request with that part (206, Content-Range).
 * The attachments come from the seed stubserver/file.json: {"attach": {"<id>": {"text"}}}.
 */
package com.quaralia.stubs.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileRoutes {

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    public static void register(final StubServer server) {
        server.route("attachdownload", call -> {
            if (call.user == null) {
                call.raw(401, "text/plain", "未登录或令牌无效".getBytes(StandardCharsets.UTF_8));
                return null;
            }
            JsonObject attach = server.data.getAsJsonObject("attach").getAsJsonObject(String.valueOf(call.param("attachguid")));
            if (attach == null) {
                call.raw(404, "text/plain", "附件不存在".getBytes(StandardCharsets.UTF_8));
                return null;
            }
            byte[] bytes = attach.get("text").getAsString().getBytes(StandardCharsets.UTF_8);
            call.rawHeaders.set("Accept-Ranges", "bytes");
            String range = call.headers.getFirst("Range");
            Matcher m = range == null ? null : RANGE.matcher(range);
            if (m != null && m.matches() && Integer.parseInt(m.group(1)) < bytes.length) {
                int from = Integer.parseInt(m.group(1));
                int to = m.group(2).isEmpty() ? bytes.length - 1 : Math.min(Integer.parseInt(m.group(2)), bytes.length - 1);
                call.rawHeaders.set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
                call.raw(206, "application/octet-stream", Arrays.copyOfRange(bytes, from, to + 1));
            } else {
                call.raw(200, "application/octet-stream", bytes);
            }
            return null;
        });
    }
}
