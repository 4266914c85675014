/*
 * Stand-in for the app's server (see StubServer): the contact paths of contact/restapi/IContactApi
 * (getuserinfo_guid_v7, address_*, org_makesame_*, frame_myaddress*), written from the app's
 * callers. The personal* paths are not here (another part answers them).
 * Seed data: stubserver/contact.json.
 *  - "ous": departments {ouguid, ouname, parentouguid ("" for a top department), ordernum};
 *  - "users": people {userguid, loginid, displayname, pinyininitials, ouguid, title, ordernumber,
 *    mobile, telephoneoffice, telephonehome, shortmobile, email, sex, ..., sequenceid, photourl,
 *    secondoulist [{ouguid, title, ordernumber, mark}]}. A user signs in with the loginid and the
 *    password of the same loginid in platform.json "accounts";
 *  - "addressgroups": address groups {groupguid, groupname, type ("public" or ""), owner (loginid of
 *    a personal group), members [userguid]}.
 * Departments and people carry "createtime", and "modifytime" / "deletetime" once changed (a deleted
 * one stays with its deletetime), so that org_makesame_* can hand out what changed since "lasttime".
 * Changes stay in memory.
 */
package com.quaralia.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ContactRoutes {

    public static void register(final StubServer s) {
        // 当前令牌对应的用户
        s.route("getuserinfo_guid_v7", c -> {
            String loginid = c.needUser();
            synchronized (s.data) {
                JsonObject user = null;
                for (JsonObject u : users(s)) {
                    if (loginid.equals(str(u, "loginid"))) {
                        user = u;
                    }
                }
                if (user == null) {
                    throw new StubServer.Fail("用户不存在");
                }
                JsonObject info = brief(s, user);
                // an account with "forcemodifypwd" keeps it until its password is changed ("pwdmd5")
                JsonObject account = PlatformRoutes.account(s.data, loginid);
                boolean force = account != null && account.has("forcemodifypwd") && !account.has("pwdmd5");
                info.addProperty("forcemodifypwd", force ? account.get("forcemodifypwd").getAsString() : "0");
                return info;
            }
        });

        // 下级部门及部门下人员（ouguid 为空时为顶级部门）
        s.route("address_getoulistwithuser_v7", c -> {
            c.needUser();
            String ouguid = nz(c.param("ouguid"));
            synchronized (s.data) {
                JsonArray oulist = new JsonArray();
                for (JsonObject ou : ous(s)) {
                    if (ouguid.equals(str(ou, "parentouguid"))) {
                        oulist.add(ou(s, ou));
                    }
                }
                JsonArray userlist = new JsonArray();
                for (JsonObject u : users(s)) {
                    if (ouguid.equals(str(u, "ouguid"))) {
                        userlist.add(brief(s, u));
                    } else {
                        for (JsonElement second : arr(u, "secondoulist")) {
                            if (ouguid.equals(str(second, "ouguid"))) {
                                JsonObject b = brief(s, u);
                                b.addProperty("title", str(second, "title"));
                                userlist.add(b);
                            }
                        }
                    }
                }
                JsonObject r = new JsonObject();
                r.add("oulist", oulist);
                r.add("userlist", userlist);
                return r;
            }
        });

        // 所有上级及自身部门，顶级在前
        s.route("address_getallparentou_v7", c -> {
            c.needUser();
            synchronized (s.data) {
                JsonArray list = new JsonArray();
                JsonObject ou = findOu(s, c.param("ouguid"));
                while (ou != null) {
                    JsonObject o = new JsonObject();
                    o.addProperty("ouguid", str(ou, "ouguid"));
                    o.addProperty("ouname", str(ou, "ouname"));
                    list.add(o);
                    ou = findOu(s, str(ou, "parentouguid"));
                }
                JsonArray ordered = new JsonArray();
                for (int i = list.size() - 1; i >= 0; i--) {
                    ordered.add(list.get(i));
                }
                JsonObject r = new JsonObject();
                r.add("parentoulist", ordered);
                return r;
            }
        });

        s.route("address_getoudetail_v7", c -> {
            c.needUser();
            synchronized (s.data) {
                JsonObject ou = findOu(s, c.param("ouguid"));
                if (ou == null) {
                    throw new StubServer.Fail("部门不存在");
                }
                JsonObject r = new JsonObject();
                r.add("ouinfo", ou(s, ou));
                return r;
            }
        });

        // 人员详情（含兼职部门）
        s.route("address_getuserdetail_v7", c -> detail(s, c, "userguid"));
        s.route("address_getuserdetail_seqid_v7", c -> detail(s, c, "sequenceid"));

        // 按姓名、拼音首字母、登录名或号码搜索，分页
        s.route("address_searchuserbycondition_v7", c -> {
            c.needUser();
            String keyword = nz(c.param("keyword")).toLowerCase();
            synchronized (s.data) {
                List<JsonElement> found = new ArrayList<>();
                for (JsonObject u : users(s)) {
                    for (String f : new String[]{"displayname", "pinyininitials", "loginid", "mobile", "telephoneoffice", "shortmobile"}) {
                        if (!keyword.isEmpty() && str(u, f).toLowerCase().contains(keyword)) {
                            found.add(brief(s, u));
                            break;
                        }
                    }
                }
                JsonObject r = new JsonObject();
                r.add("userlist", page(found, c));
                r.addProperty("usercount", found.size());
                return r;
            }
        });

        // 多个人员的基本信息（userguid 或 sequenceid，以分号分隔）
        s.route("address_getuserinfolist_v7", c -> {
            c.needUser();
            List<String> guids = split(c.param("userguid"));
            List<String> seqs = split(c.param("sequenceid"));
            synchronized (s.data) {
                JsonArray list = new JsonArray();
                for (JsonObject u : users(s)) {
                    if (guids.contains(str(u, "userguid")) || seqs.contains(str(u, "sequenceid"))) {
                        list.add(brief(s, u));
                    }
                }
                JsonObject r = new JsonObject();
                r.add("infolist", list);
                return r;
            }
        });

        // 全量组织同步：全部部门；全部人员（或某部门及下级部门的人员），分页
        s.route("address_getalloulist_v7", c -> {
            c.needUser();
            synchronized (s.data) {
                JsonArray list = new JsonArray();
                for (JsonObject ou : ous(s)) {
                    list.add(ou(s, ou));
                }
                JsonObject r = new JsonObject();
                r.add("oulist", list);
                return r;
            }
        });
        s.route("address_getalluserlist_v7", c -> {
            c.needUser();
            String parent = nz(c.param("parentouguid"));
            String keyword = nz(c.param("keyword"));
            synchronized (s.data) {
                List<JsonElement> found = new ArrayList<>();
                for (JsonObject u : users(s)) {
                    if ((parent.isEmpty() || within(s, str(u, "ouguid"), parent)) && str(u, "displayname").contains(keyword)) {
                        found.add(full(s, u));
                    }
                }
                JsonObject r = new JsonObject();
                r.add("userlist", page(found, c));
                return r;
            }
        });

        // 增量组织同步：lasttime 之后新增、修改、删除的部门 / 人员
        s.route("org_makesame_ou_v7", c -> {
            c.needUser();
            synchronized (s.data) {
                return changes(s, arr(s.data, "ous"), nz(c.param("lasttime")), true);
            }
        });
        s.route("org_makesame_user_v7", c -> {
            c.needUser();
            synchronized (s.data) {
                return changes(s, arr(s.data, "users"), nz(c.param("lasttime")), false);
            }
        });

        // 通讯录分组：type 为 public 时为公共分组，否则为我的分组
        s.route("frame_myaddressgrouplist_v7", c -> {
            String loginid = c.needUser();
            boolean pub = "public".equals(c.param("type"));
            synchronized (s.data) {
                JsonArray list = new JsonArray();
                for (JsonObject g : groups(s, loginid, pub)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("groupguid", str(g, "groupguid"));
                    o.addProperty("groupname", str(g, "groupname"));
                    o.addProperty("objectguid", str(g, "groupguid"));
                    o.addProperty("addresscount", String.valueOf(arr(g, "members").size()));
                    list.add(o);
                }
                JsonObject r = new JsonObject();
                r.add("grouplist", list);
                return r;
            }
        });
        // 分组成员（groupguid 为空时为该类型全部分组的成员）
        s.route("frame_myaddressbooklist_v7", c -> {
            String loginid = c.needUser();
            boolean pub = "public".equals(c.param("type"));
            String groupguid = nz(c.param("groupguid"));
            String keyword = nz(c.param("keyword"));
            synchronized (s.data) {
                List<JsonElement> found = new ArrayList<>();
                for (JsonObject g : groups(s, loginid, pub)) {
                    if (!groupguid.isEmpty() && !groupguid.equals(str(g, "groupguid"))) {
                        continue;
                    }
                    for (JsonElement m : arr(g, "members")) {
                        JsonObject u = findUser(s, "userguid", m.getAsString());
                        if (u != null && str(u, "displayname").contains(keyword)) {
                            JsonObject o = new JsonObject();
                            o.addProperty("objectguid", str(u, "userguid"));
                            o.addProperty("objectname", str(u, "displayname"));
                            o.addProperty("groupguid", str(g, "groupguid"));
                            o.addProperty("photourl", str(u, "photourl"));
                            found.add(o);
                        }
                    }
                }
                JsonObject r = new JsonObject();
                r.add("userlist", page(found, c));
                return r;
            }
        });
        s.route("frame_myaddressgroup_add_v7", c -> {
            String loginid = c.needUser();
            String name = nz(c.param("groupname")).trim();
            if (name.isEmpty()) {
                throw new StubServer.Fail("分组名称不能为空");
            }
            synchronized (s.data) {
                JsonObject g = new JsonObject();
                g.addProperty("groupguid", UUID.randomUUID().toString());
                g.addProperty("groupname", name);
                g.addProperty("type", "");
                g.addProperty("owner", loginid);
                g.add("members", new JsonArray());
                arr(s.data, "addressgroups").add(g);
                JsonObject r = new JsonObject();
                r.addProperty("groupguid", str(g, "groupguid"));
                return r;
            }
        });
        s.route("frame_myaddressgroup_edit_v7", c -> {
            String name = nz(c.param("groupname")).trim();
            if (name.isEmpty()) {
                throw new StubServer.Fail("分组名称不能为空");
            }
            synchronized (s.data) {
                myGroup(s, c).addProperty("groupname", name);
                return null;
            }
        });
        s.route("frame_myaddressgroup_delete_v7", c -> {
            synchronized (s.data) {
                arr(s.data, "addressgroups").remove(myGroup(s, c));
                return null;
            }
        });
        // 添加分组成员（objectguid 可为以分号分隔的多个人员）
        s.route("frame_myaddressbook_add_v7", c -> {
            synchronized (s.data) {
                JsonArray members = arr(myGroup(s, c), "members");
                for (String guid : split(c.param("objectguid"))) {
                    if (findUser(s, "userguid", guid) == null) {
                        throw new StubServer.Fail("人员不存在");
                    }
                    if (!members.contains(new JsonPrimitive(guid))) {
                        members.add(guid);
                    }
                }
                return null;
            }
        });
        s.route("frame_myaddressbook_delete_v7", c -> {
            synchronized (s.data) {
                JsonArray members = arr(myGroup(s, c), "members");
                for (String guid : split(c.param("objectguid"))) {
                    members.remove(new JsonPrimitive(guid));
                }
                return null;
            }
        });
    }

    private static JsonElement detail(StubServer s, StubServer.Call c, String key) {
        c.needUser();
        synchronized (s.data) {
            JsonObject u = findUser(s, key, c.param(key));
            if (u == null) {
                throw new StubServer.Fail("人员不存在");
            }
            JsonObject d = full(s, u);
            for (JsonElement second : arr(d, "secondoulist")) {
                JsonObject ou = findOu(s, str(second, "ouguid"));
                second.getAsJsonObject().addProperty("secondouname", ou == null ? "" : str(ou, "ouname"));
            }
            return d;
        }
    }

    /** add / update / delete since lasttime (a time of the form yyyy-MM-dd HH:mm:ss) */
    private static JsonObject changes(StubServer s, JsonArray items, String lasttime, boolean isOu) {
        JsonArray add = new JsonArray();
        JsonArray update = new JsonArray();
        JsonArray delete = new JsonArray();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            JsonObject out = isOu ? ou(s, item) : full(s, item);
            if (item.has("deletetime")) {
                if (str(item, "deletetime").compareTo(lasttime) >= 0 && str(item, "createtime").compareTo(lasttime) < 0) {
                    delete.add(out);
                }
            } else if (str(item, "createtime").compareTo(lasttime) >= 0) {
                add.add(out);
            } else if (item.has("modifytime") && str(item, "modifytime").compareTo(lasttime) >= 0) {
                update.add(out);
            }
        }
        JsonObject r = new JsonObject();
        r.add("add", add);
        r.add("update", update);
        r.add("delete", delete);
        return r;
    }

    /** a personal group of the caller (groupguid), or refuses */
    private static JsonObject myGroup(StubServer s, StubServer.Call c) {
        String loginid = c.needUser();
        for (JsonObject g : groups(s, loginid, false)) {
            if (str(g, "groupguid").equals(c.param("groupguid"))) {
                return g;
            }
        }
        throw new StubServer.Fail("分组不存在");
    }

    private static List<JsonObject> groups(StubServer s, String loginid, boolean pub) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr(s.data, "addressgroups")) {
            JsonObject g = e.getAsJsonObject();
            if (pub ? "public".equals(str(g, "type")) : (!"public".equals(str(g, "type")) && loginid.equals(str(g, "owner")))) {
                list.add(g);
            }
        }
        return list;
    }

    /** a department as the app stores it (Frame_OU) */
    private static JsonObject ou(StubServer s, JsonObject ou) {
        String guid = str(ou, "ouguid");
        boolean hasChildOu = false;
        for (JsonObject o : ous(s)) {
            hasChildOu |= guid.equals(str(o, "parentouguid"));
        }
        int direct = 0;
        int count = 0;
        for (JsonObject u : users(s)) {
            if (guid.equals(str(u, "ouguid"))) {
                direct++;
            }
            if (within(s, str(u, "ouguid"), guid)) {
                count++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("ouguid", guid);
        o.addProperty("ouname", str(ou, "ouname"));
        o.addProperty("fullouname", fullName(s, ou));
        o.addProperty("parentouguid", str(ou, "parentouguid"));
        o.addProperty("haschildou", hasChildOu ? "1" : "0");
        o.addProperty("haschilduser", direct > 0 ? "1" : "0");
        o.addProperty("ordernum", str(ou, "ordernum"));
        o.addProperty("usercount", String.valueOf(count));
        return o;
    }

    /** a person for lists: no part-time departments */
    private static JsonObject brief(StubServer s, JsonObject u) {
        JsonObject b = full(s, u);
        b.remove("secondoulist");
        return b;
    }

    /** a person with department names and part-time departments, without bookkeeping fields */
    private static JsonObject full(StubServer s, JsonObject u) {
        JsonObject d = u.deepCopy();
        d.remove("createtime");
        d.remove("modifytime");
        d.remove("deletetime");
        JsonObject ou = findOu(s, str(u, "ouguid"));
        d.addProperty("ouname", ou == null ? "" : str(ou, "ouname"));
        // 所在单位：顶级部门
        JsonObject base = ou;
        while (base != null && findOu(s, str(base, "parentouguid")) != null) {
            base = findOu(s, str(base, "parentouguid"));
        }
        d.addProperty("baseouname", base == null ? "" : str(base, "ouname"));
        if (!d.has("secondoulist")) {
            d.add("secondoulist", new JsonArray());
        }
        return d;
    }

    private static String fullName(StubServer s, JsonObject ou) {
        JsonObject parent = findOu(s, str(ou, "parentouguid"));
        return parent == null ? str(ou, "ouname") : fullName(s, parent) + "/" + str(ou, "ouname");
    }

    /** whether department ouguid is parent or below it */
    private static boolean within(StubServer s, String ouguid, String parent) {
        JsonObject ou = findOu(s, ouguid);
        while (ou != null) {
            if (parent.equals(str(ou, "ouguid"))) {
                return true;
            }
            ou = findOu(s, str(ou, "parentouguid"));
        }
        return false;
    }

    private static JsonObject findOu(StubServer s, String ouguid) {
        for (JsonObject ou : ous(s)) {
            if (str(ou, "ouguid").equals(ouguid)) {
                return ou;
            }
        }
        return null;
    }

    private static JsonObject findUser(StubServer s, String key, String value) {
        for (JsonObject u : users(s)) {
            if (value != null && value.equals(str(u, key))) {
                return u;
            }
        }
        return null;
    }

    /** departments that are not deleted */
    private static List<JsonObject> ous(StubServer s) {
        return live(arr(s.data, "ous"));
    }

    /** people that are not deleted */
    private static List<JsonObject> users(StubServer s) {
        return live(arr(s.data, "users"));
    }

    private static List<JsonObject> live(JsonArray items) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : items) {
            if (!e.getAsJsonObject().has("deletetime")) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** page currentpageindex (from 1) of pagesize; a pagesize below 1 gives all */
    private static JsonArray page(List<JsonElement> all, StubServer.Call c) {
        int index = c.param("currentpageindex") == null ? 1 : Integer.parseInt(c.param("currentpageindex"));
        int size = c.param("pagesize") == null ? -1 : Integer.parseInt(c.param("pagesize"));
        JsonArray r = new JsonArray();
        int from = size < 1 ? 0 : (Math.max(index, 1) - 1) * size;
        int to = size < 1 ? all.size() : Math.min(all.size(), from + size);
        for (int i = from; i < to; i++) {
            r.add(all.get(i));
        }
        return r;
    }

    private static List<String> split(String joined) {
        List<String> list = new ArrayList<>();
        for (String p : nz(joined).split(";")) {
            if (!p.trim().isEmpty()) {
                list.add(p.trim());
            }
        }
        return list;
    }

    private static JsonArray arr(JsonElement o, String name) {
        JsonObject obj = o.getAsJsonObject();
        if (!obj.has(name) || !obj.get(name).isJsonArray()) {
            obj.add(name, new JsonArray());
        }
        return obj.getAsJsonArray(name);
    }

    private static String str(JsonElement o, String name) {
        JsonElement e = o.getAsJsonObject().get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String nz(String v) {
        return v == null ? "" : v;
    }
}
