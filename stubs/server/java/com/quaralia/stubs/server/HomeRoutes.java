/*
 * Stand-in for the app's server (see StubServer): the business paths of the home page and the "me"
 * area, written from the app's callers: corner counts of the module cards (getcornercountlist_v7)
 * and the signed-in user's own details, fields, photo and password (personal_*_v7,
 * personalpasswod_edit_v7). Seed data: stubserver/home.json ("corners": type -> count); the user's
 * detail is the user's entry in the contact data ("users" of contact.json, so an edit shows in the
 * address book too), or a plain one made from the loginid. Changes stay in memory. A new password is kept as the MD5 text
 * that the app sends ("pwdmd5" of the account in platform.json); the old one is checked against it,
 * or against the MD5 of the seed password.
 */
package com.quaralia.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HomeRoutes {

    /** loginid -> uploaded photo */
    static final Map<String, byte[]> photos = new ConcurrentHashMap<>();

    public static void register(final StubServer s) {
        // 角标数量: typestr "a;b;" -> cornerlist [{type, count}]
        s.route("getcornercountlist_v7", c -> {
            JsonObject corners = s.data.has("corners") ? s.data.getAsJsonObject("corners") : new JsonObject();
            JsonArray list = new JsonArray();
            String typestr = c.param("typestr");
            if (typestr != null) {
                for (String type : typestr.split(";")) {
                    if (!type.isEmpty() && corners.has(type)) {
                        JsonObject o = new JsonObject();
                        o.addProperty("type", type);
                        o.addProperty("count", corners.get(type).getAsInt());
                        list.add(o);
                    }
                }
            }
            JsonObject result = new JsonObject();
            result.add("cornerlist", list);
            return result;
        });

        // 本人详情
        s.route("personal_getdetail_v7", c -> {
            synchronized (s.data) {
                JsonObject me = personal(s, c.needUser()).deepCopy();
                if (!me.has("ouname") && s.data.has("ous")) {
                    for (JsonElement ou : s.data.getAsJsonArray("ous")) {
                        if (ou.getAsJsonObject().get("ouguid").equals(me.get("ouguid"))) {
                            me.add("ouname", ou.getAsJsonObject().get("ouname"));
                        }
                    }
                }
                return me;
            }
        });

        // 修改本人的一项信息: {<field>: value}
        s.route("personalinfo_edit_v7", c -> {
            synchronized (s.data) {
                JsonObject me = personal(s, c.needUser());
                for (Map.Entry<String, JsonElement> e : c.params.entrySet()) {
                    if ("userguid".equals(e.getKey()) || "loginid".equals(e.getKey()) || "secondoulist".equals(e.getKey())) {
                        throw new StubServer.Fail("该项不能修改");
                    }
                    me.add(e.getKey(), e.getValue());
                }
                return null;
            }
        });

        // 修改头像: piccontenttype (".jpg"), piccontent (Base64) -> photourl
        s.route("personalphoto_edit_v7", c -> {
            String user = c.needUser();
            String content = c.param("piccontent");
            if (content == null || content.isEmpty()) {
                throw new StubServer.Fail("图片内容为空");
            }
            photos.put(user, Base64.getMimeDecoder().decode(content));
            String url = s.url() + "rest/getphoto?loginid=" + user + "&v=" + System.currentTimeMillis();
            synchronized (s.data) {
                personal(s, user).addProperty("photourl", url);
            }
            JsonObject result = new JsonObject();
            result.addProperty("photourl", url);
            return result;
        });

        s.route("getphoto", c -> {
            byte[] photo = photos.get(String.valueOf(c.param("loginid")));
            if (photo == null) {
                c.raw(404, "text/plain", "no photo".getBytes(StandardCharsets.UTF_8));
            } else {
                c.raw(200, "image/jpeg", photo);
            }
            return null;
        });

        // 修改密码: loginid, oldpwd, newpwd (both MD5 as the app sends them)
        s.route("personalpasswod_edit_v7", c -> {
            String user = c.needUser();
            synchronized (s.data) {
                JsonObject account = PlatformRoutes.account(s.data, user);
                if (account == null) {
                    throw new StubServer.Fail("用户不存在");
                }
                String current = account.has("pwdmd5") ? account.get("pwdmd5").getAsString()
                        : md5(account.get("password").getAsString());
                if (!current.equalsIgnoreCase(String.valueOf(c.param("oldpwd")))) {
                    throw new StubServer.Fail("原密码不正确");
                }
                String newpwd = c.param("newpwd");
                if (newpwd == null || newpwd.isEmpty()) {
                    throw new StubServer.Fail("新密码不能为空");
                }
                account.addProperty("pwdmd5", newpwd.toLowerCase());
                return null;
            }
        });
    }

    /** The detail of a loginid: its contact entry, else one made from its loginid. */
    static JsonObject personal(StubServer s, String loginid) {
        if (s.data.has("users")) {
            for (JsonElement u : s.data.getAsJsonArray("users")) {
                if (u.getAsJsonObject().has("loginid") && loginid.equals(u.getAsJsonObject().get("loginid").getAsString())) {
                    return u.getAsJsonObject();
                }
            }
        }
        if (!s.data.has("personal")) {
            s.data.add("personal", new JsonObject());
        }
        JsonObject all = s.data.getAsJsonObject("personal");
        if (!all.has(loginid)) {
            JsonObject me = new JsonObject();
            me.addProperty("loginid", loginid);
            me.addProperty("userguid", loginid);
            me.addProperty("displayname", loginid);
            me.addProperty("photourl", "");
            all.add(loginid, me);
        }
        return all.getAsJsonObject(loginid);
    }

    static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
