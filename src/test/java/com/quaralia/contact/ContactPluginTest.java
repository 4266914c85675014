package com.quaralia.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quaralia.contact.bean.UserDetailBean;
import com.quaralia.contact.db.ContactDbUtil;
import com.quaralia.app.AppTestSupport;
import com.quaralia.app.contact.ContactTestSupport;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.core.util.common.DateUtil;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.stubs.server.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The contact plug-in's rules, through the router as the screens call it (contact.provider.*):
 * organisation sync (full, then incremental by the last sync time; one at a time), the local
 * search that the incoming-call lookup uses, paged server search, and recent contacts.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactPluginTest {

    private StubServer server;

    /** The signed-in state that login leaves, a fresh process and the server's seed data. */
    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshProcess();
        server = ContactTestSupport.resetServer();
        CommonInfo.getInstance().setBusinessRestUrl(server.url() + "rest/");
        AppTestSupport.signedIn("zhangsan", "u-zhangsan", null);
    }

    @Test
    public void fullSyncStoresTheOrganisationAndTheNextSyncOnlyAppliesChanges() throws Exception {
        assertNull(route("serverOperation", "method", "synOrganization", "issynall", "1").get("fail"));
        String firstSync = FrmDbUtil.getConfigValue("key_lastSynTime");
        assertFalse(TextUtils.isEmpty(firstSync));
        JsonObject user = first(route("localOperation", "method", "searchContactsWithKeyword", "keyword", "张三"));
        assertEquals("u-zhangsan", user.get("userguid").getAsString());
        assertEquals("示范集团", user.get("baseouname").getAsString());
        assertEquals("办公室", first(route("localOperation", "method", "getSecondOUList", "userguid", "u-zhangsan")).get("ouname").getAsString());

        // a row only this device has: a full sync would clear it, an incremental one leaves it
        UserDetailBean local = new UserDetailBean();
        local.userguid = "u-local";
        local.displayname = "本地";
        ContactDbUtil.updateUserList(Collections.singletonList(local), null, null);
        // since then, on the server: one new person, one changed, one gone
        String now = DateUtil.getCurrentTime();
        synchronized (server.data) {
            JsonObject added = ContactTestSupport.serverUser("u-wangwu").deepCopy();
            added.addProperty("userguid", "u-new");
            added.addProperty("displayname", "新同事");
            added.addProperty("createtime", now);
            server.data.getAsJsonArray("users").add(added);
            ContactTestSupport.serverUser("u-wangwu").addProperty("title", "架构师");
            ContactTestSupport.serverUser("u-wangwu").addProperty("modifytime", now);
            ContactTestSupport.serverUser("u-qianqi").addProperty("deletetime", now);
        }

        assertNull(route("serverOperation", "method", "synOrganization", "issynall", "0").get("fail"));
        assertNotNull(ContactDbUtil.getUserDetail("u-new"));
        assertEquals("架构师", ContactDbUtil.getUserDetail("u-wangwu").title);
        assertNull(ContactDbUtil.getUserDetail("u-qianqi"));
        assertNotNull(ContactDbUtil.getUserDetail("u-local"));
        assertTrue(FrmDbUtil.getConfigValue("key_lastSynTime").compareTo(firstSync) >= 0);
    }

    @Test
    public void aSyncAskedForWhileOneRunsIsRefused() throws Exception {
        final List<JsonObject> answers = new ArrayList<>();
        PluginRouter.getInstance().route(RuntimeEnvironment.getApplication(), "contact.provider.serverOperation",
                AppTestSupport.params("method", "synOrganization", "issynall", "1"), AppTestSupport.answerInto(answers));
        JsonObject second = route("serverOperation", "method", "synOrganization", "issynall", "1");
        assertEquals("-1 正在同步...", second.get("fail").getAsString());
        AppTestSupport.waitFor("the first sync", () -> !answers.isEmpty());
        assertNull(answers.get(0).get("fail"));
        assertEquals(5, names(route("localOperation", "method", "searchContactsWithKeyword", "keyword", "0000")).size());
    }

    @Test
    public void localSearchMatchesNamesAlwaysAndNumbersFromFourDigitsWithPages() throws Exception {
        route("serverOperation", "method", "synOrganization", "issynall", "1");

        assertEquals(Collections.singletonList("王五"), names(route("localOperation", "method", "searchContactsWithKeyword", "keyword", "ww")));
        assertEquals(Collections.emptyList(), names(route("localOperation", "method", "searchContactsWithKeyword", "keyword", "138")));
        assertEquals(2, names(route("localOperation", "method", "searchContactsWithKeyword", "keyword", "1380")).size());
        assertEquals(Collections.singletonList("李四"), names(route("localOperation", "method", "searchContactsWithKeyword", "keyword", "13800000002")));
        // the lookup the incoming-call overlay makes: one of the first page
        assertEquals(1, names(route("localOperation", "method", "searchContactsWithKeyword", "keyword", "0000",
                "currentpageindex", "1", "pagesize", "1")).size());
        assertEquals(1, names(route("localOperation", "method", "searchContactsWithKeyword", "keyword", "0000",
                "currentpageindex", "3", "pagesize", "2")).size());
        assertEquals("-1 参数错误", route("localOperation", "method", "searchContactsWithKeyword").get("fail").getAsString());
    }

    @Test
    public void serverSearchPagesAndCountsAllMatches() throws Exception {
        JsonObject page2 = route("serverOperation", "method", "searchContactsWithKeyword", "keyword", "1",
                "currentpageindex", "2", "pagesize", "2");
        assertEquals(2, names(page2).size());
        assertEquals(5, page2.get("usercount").getAsInt());
        assertEquals(Collections.singletonList("赵六"), names(route("serverOperation", "method", "searchContactsWithKeyword",
                "keyword", "zl", "currentpageindex", "1", "pagesize", "50")));
        assertEquals("-1 参数错误", route("serverOperation", "method", "searchContactsWithKeyword", "keyword", "").get("fail").getAsString());
    }

    @Test
    public void recentContactsBelongToTheSignedInUser() throws Exception {
        route("localOperation", "method", "addRecentContact", "userguid", "u-lisi", "displayname", "李四", "title", "办公室-主任");
        route("localOperation", "method", "addRecentContact", "userguid", "u-wangwu", "displayname", "王五");
        List<String> recent = names(route("localOperation", "method", "getRecentContacts"));
        Collections.sort(recent);
        assertEquals(java.util.Arrays.asList("李四", "王五"), recent);

        route("localOperation", "method", "deleteRecentContacts", "userguid", "u-lisi");
        assertEquals(Collections.singletonList("王五"), names(route("localOperation", "method", "getRecentContacts")));

        CommonInfo.getInstance().setUserInfo(new JSONObject().put("loginid", "lisi").put("userguid", "u-lisi").toString());
        assertEquals(Collections.emptyList(), names(route("localOperation", "method", "getRecentContacts")));
    }

    /** Routes contact.provider.&lt;action&gt; and waits for its answer ("fail": "code text" on failure). */
    private static JsonObject route(String action, String... kv) throws Exception {
        return AppTestSupport.route(RuntimeEnvironment.getApplication(), "contact.provider." + action, kv);
    }

    private static JsonObject first(JsonObject answer) {
        return answer.getAsJsonArray("infolist").get(0).getAsJsonObject();
    }

    private static List<String> names(JsonObject answer) {
        List<String> names = new ArrayList<>();
        JsonArray list = answer.getAsJsonArray("infolist");
        assertNotNull(answer.toString(), list);
        for (JsonElement e : list) {
            names.add(e.getAsJsonObject().get("displayname").getAsString());
        }
        return names;
    }
}
