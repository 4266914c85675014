/*
 * Stand-in for the app's server (see StubServer): the message-centre paths (*_v7 of
 * message/restapi/IMessagePushApi), written from the app's callers. Message types and messages come
 * from stubserver/message.json ("messagetypes", "messages"); pin and do-not-disturb are kept per
 * user ("messagesettings"), deletions and status changes in memory. A test that pushes a message
 * adds it to "messages" first, as the real server stores a message before it publishes it.
 */
package com.quaralia.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MessageRoutes {

    public static void register(final StubServer s) {
        // 每类最新一条
        s.route("listfirstmessageeachtype_v7", c -> {
            String user = c.needUser();
            synchronized (s.data) {
                JsonArray list = new JsonArray();
                for (JsonElement t : types(s)) {
                    String typeid = str(t, "typeid");
                    List<JsonObject> msgs = messagesOf(s, typeid, null);
                    if (msgs.isEmpty()) {
                        continue;
                    }
                    JsonObject latest = msgs.get(0);
                    int tips = 0;
                    for (JsonObject m : msgs) {
                        if (num(m, "status") == 0) {
                            tips++;
                        }
                    }
                    JsonObject set = setting(s, user, typeid);
                    JsonObject o = new JsonObject();
                    o.addProperty("messageguid", str(latest, "messageguid"));
                    o.addProperty("typeid", typeid);
                    o.addProperty("typename", str(t, "typename"));
                    o.addProperty("moduleguid", str(t, "moduleguid"));
                    o.add("pushinfo", latest.get("pushinfo"));
                    o.addProperty("sendtime", str(latest, "sendtime"));
                    o.addProperty("fromusername", str(latest, "fromusername"));
                    o.addProperty("istop", num(set, "istop"));
                    o.addProperty("tips", tips);
                    o.addProperty("isenable", num(set, "isenable"));
                    list.add(o);
                }
                return infolist(list);
            }
        });
        // 某类历史消息，按发送时间倒序分页
        s.route("listmessagebytype_v7", c -> page(s, c, null));
        s.route("listallmessagebytype_v7", c -> page(s, c, c.param("status") == null ? 1 : Integer.parseInt(c.param("status"))));
        s.route("setistop_v7", c -> {
            String user = c.needUser();
            synchronized (s.data) {
                setting(s, user, type(s, c.param("typeid"))).addProperty("istop", Integer.parseInt(c.param("istop")));
            }
            return null;
        });
        s.route("setisenable_v7", c -> {
            String user = c.needUser();
            synchronized (s.data) {
                setting(s, user, type(s, c.param("typeid"))).addProperty("isenable", Integer.parseInt(c.param("isenable")));
            }
            return null;
        });
        s.route("getisenable_v7", c -> {
            String user = c.needUser();
            synchronized (s.data) {
                JsonObject set = setting(s, user, type(s, c.param("typeid")));
                JsonObject info = new JsonObject();
                info.addProperty("istop", num(set, "istop"));
                info.addProperty("isenable", num(set, "isenable"));
                JsonObject custom = new JsonObject();
                custom.add("info", info);
                return custom;
            }
        });
        s.route("delmessage_v7", c -> {
            c.needUser();
            JsonElement guids = c.params.get("messageguids");
            if (guids == null || !guids.isJsonArray()) {
                throw new StubServer.Fail("参数错误");
            }
            synchronized (s.data) {
                for (JsonElement g : guids.getAsJsonArray()) {
                    messages(s).remove(message(s, g.getAsString()));
                }
            }
            return null;
        });
        s.route("delmessagebytype_v7", c -> {
            c.needUser();
            synchronized (s.data) {
                String typeid = type(s, c.param("typeid"));
                for (Iterator<JsonElement> it = messages(s).iterator(); it.hasNext(); ) {
                    if (typeid.equals(str(it.next(), "typeid"))) {
                        it.remove();
                    }
                }
            }
            return null;
        });
        s.route("getstatus_v7", c -> {
            c.needUser();
            synchronized (s.data) {
                JsonObject custom = new JsonObject();
                custom.addProperty("status", num(message(s, c.param("messageguid")), "status"));
                return custom;
            }
        });
        s.route("setstatus_v7", c -> {
            c.needUser();
            synchronized (s.data) {
                message(s, c.param("messageguid")).addProperty("status", Integer.parseInt(c.param("status")));
            }
            return null;
        });
        s.route("updateallmessagebytype_v7", c -> {
            c.needUser();
            synchronized (s.data) {
                for (JsonObject m : messagesOf(s, type(s, c.param("typeid")), null)) {
                    m.addProperty("status", Integer.parseInt(c.param("status")));
                }
            }
            return null;
        });
        // 所有消息类型及免打扰状态
        s.route("listallmessagetype_v7", c -> {
            String user = c.needUser();
            synchronized (s.data) {
                JsonArray list = new JsonArray();
                for (JsonElement t : types(s)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("typeid", str(t, "typeid"));
                    o.addProperty("typename", str(t, "typename"));
                    o.addProperty("isenable", num(setting(s, user, str(t, "typeid")), "isenable"));
                    list.add(o);
                }
                return infolist(list);
            }
        });
    }

    private static JsonElement page(StubServer s, StubServer.Call c, Integer status) {
        c.needUser();
        int index = Integer.parseInt(c.param("currentpageindex"));
        int size = Integer.parseInt(c.param("pagesize"));
        if (index < 1 || size < 1) {
            throw new StubServer.Fail("参数错误");
        }
        synchronized (s.data) {
            List<JsonObject> msgs = messagesOf(s, type(s, c.param("typeid")), status);
            JsonArray list = new JsonArray();
            for (int i = (index - 1) * size; i < Math.min(msgs.size(), index * size); i++) {
                list.add(msgs.get(i).deepCopy());
            }
            return infolist(list);
        }
    }

    private static JsonObject infolist(JsonArray list) {
        JsonObject custom = new JsonObject();
        custom.add("infolist", list);
        return custom;
    }

    private static JsonArray types(StubServer s) {
        return s.data.getAsJsonArray("messagetypes");
    }

    private static JsonArray messages(StubServer s) {
        return s.data.getAsJsonArray("messages");
    }

    /** a known typeid, or refuses */
    private static String type(StubServer s, String typeid) {
        for (JsonElement t : types(s)) {
            if (str(t, "typeid").equals(typeid)) {
                return typeid;
            }
        }
        throw new StubServer.Fail("消息类型不存在");
    }

    private static JsonObject message(StubServer s, String guid) {
        for (JsonElement m : messages(s)) {
            if (str(m, "messageguid").equals(guid)) {
                return m.getAsJsonObject();
            }
        }
        throw new StubServer.Fail("消息不存在");
    }

    /** the messages of a type (of one status when given), newest first */
    private static List<JsonObject> messagesOf(StubServer s, String typeid, Integer status) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement m : messages(s)) {
            if (typeid.equals(str(m, "typeid")) && (status == null || num(m.getAsJsonObject(), "status") == status)) {
                list.add(m.getAsJsonObject());
            }
        }
        list.sort((a, b) -> str(b, "sendtime").compareTo(str(a, "sendtime")));
        return list;
    }

    /** the user's pin and do-not-disturb of a type (istop 0, isenable 1 until set) */
    private static JsonObject setting(StubServer s, String user, String typeid) {
        if (!s.data.has("messagesettings")) {
            s.data.add("messagesettings", new JsonObject());
        }
        JsonObject all = s.data.getAsJsonObject("messagesettings");
        if (!all.has(user)) {
            all.add(user, new JsonObject());
        }
        JsonObject mine = all.getAsJsonObject(user);
        if (!mine.has(typeid)) {
            JsonObject set = new JsonObject();
            set.addProperty("istop", 0);
            set.addProperty("isenable", 1);
            mine.add(typeid, set);
        }
        return mine.getAsJsonObject(typeid);
    }

    private static String str(JsonElement o, String name) {
        JsonElement e = o.getAsJsonObject().get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }
}
