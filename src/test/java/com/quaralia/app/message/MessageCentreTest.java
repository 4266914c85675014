package com.quaralia.app.message;

import static com.quaralia.app.AppTestSupport.clickMenu;
import static com.quaralia.app.AppTestSupport.row;
import static com.quaralia.app.AppTestSupport.texts;
import static com.quaralia.message.PushTestUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quaralia.app.R;
import com.quaralia.app.view.MainActivity;
import com.quaralia.app.view.MainMessageFragment;
import com.quaralia.app.AppTestSupport;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.message.PushTestUser;
import com.quaralia.message.bean.MessageBean;
import com.quaralia.message.bean.PushInfoBean;
import com.quaralia.message.db.MessageDbUtil;
import com.quaralia.message.service.MessageMqttService;
import com.quaralia.stubs.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * From the message tab of MainActivity: the centre lists the stored rows
 * first, then the server's latest message of each type; a type is pinned, muted and deleted from
 * its long-press menu; a message pushed through the broker refreshes the list.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {
    private StubServer server;
    private MainActivity activity;
    private RecyclerView list;
    private ServiceController<MessageMqttService> service;

    @Before
    public void setUp() throws Exception {
        server = PushTestUser.login();
        // the launcher (InitActivity) ran in this process
        AppTestSupport.appStarted();
        FrmDbUtil.setConfigValue("secretagree", "1");
        FrmDbUtil.setConfigValue("bottom-tab", "[{\"title\":\"消息\",\"needLogin\":\"1\",\"ish5\":\"0\","
                + "\"fragment\":\"com.quaralia.app.view.MainMessageFragment\"}]");
        // a row left from the last session
        MessageBean stored = new MessageBean();
        stored.messageguid = "local-1";
        stored.typeid = "old";
        stored.typename = "上次的消息";
        stored.sendtime = "2026-10-01 08:00:00";
        stored.pushinfo = new PushInfoBean();
        stored.pushinfo.title = "本地保存的一条";
        MessageDbUtil.updateMessage(Collections.singletonList(stored));
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            service.destroy();
            Thread.sleep(300);
        }
    }

    private void open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("fromLogin", 1);
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        MainMessageFragment fragment = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainMessageFragment) {
                fragment = (MainMessageFragment) f;
            }
        }
        assertTrue("the message tab is shown", fragment != null && fragment.getView() != null);
        list = fragment.getView().findViewById(R.id.rv_module);
    }

    private boolean shows(String text) {
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return texts(list).contains(text);
    }

    @Test
    public void storedRowsFirstThenServerLatestOfEachType_pinMuteDelete() throws Exception {
        open();
        await("stored row first: " + texts(list), () -> shows("本地保存的一条"));

        // 500 ms after the main page resumes it asks for a refresh (EventBus 4098): the server's list
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        await("the server's list", () -> shows("通知第22期"));
        assertTrue(shows("请假申请已办结"));
        assertFalse(shows("本地保存的一条"));
        List<String> shown = texts(list);
        assertTrue("newest type first: " + shown, shown.indexOf("待办事项") < shown.indexOf("通知公告"));
        assertEquals("unread count of the notices", "2",
                ((android.widget.TextView) row(list, "通知公告").findViewById(R.id.tv_tips)).getText().toString());

        // pin the notices: they move to the top, the server keeps it
        row(list, "通知公告").findViewById(R.id.lay_root).performLongClick();
        clickMenu("置顶");
        await("notices pinned to the top", () -> { shows("通知公告"); List<String> t = texts(list); return t.indexOf("通知公告") < t.indexOf("待办事项"); });
        assertEquals(View.VISIBLE, row(list, "通知公告").findViewById(R.id.iv_overhead).getVisibility());
        assertEquals(1, PushTestUser.setting("notice").get("istop").getAsInt());

        // mute the to-dos
        row(list, "待办事项").findViewById(R.id.lay_root).performLongClick();
        clickMenu("关闭通知");
        await("to-dos muted on the server", () -> PushTestUser.setting("todo") != null && PushTestUser.setting("todo").get("isenable").getAsInt() == 0);
        shows("待办事项");
        row(list, "待办事项").findViewById(R.id.lay_root).performLongClick();
        clickMenu("删除");
        await("to-dos deleted", () -> !shows("待办事项"));
        assertEquals(0, count("todo"));
    }

    @Test
    public void pushedMessageRefreshesTheCentre() throws Exception {
        open();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        await("the server's list", () -> shows("通知第22期"));

        // registerMqttPush (from the centre's start) started the push service
        Intent started = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (MessageMqttService.class.getName().equals(i.getComponent().getClassName())) {
                started = i;
            }
        }
        assertTrue("push service started", started != null);
        service = Robolectric.buildService(MessageMqttService.class, started).create().startCommand(0, 1);

        // the server stores a new to-do and pushes it
        JsonObject msg = new JsonObject();
        msg.addProperty("messageguid", "todo-push");
        msg.addProperty("typeid", "todo");
        msg.addProperty("sendtime", "2026-12-17 18:00:00");
        msg.addProperty("fromusername", "审批中心");
        msg.addProperty("status", 0);
        JsonObject info = new JsonObject();
        info.addProperty("title", "新的报销单待审批");
        msg.add("pushinfo", info);
        synchronized (server.data) {
            server.data.getAsJsonArray("messages").add(msg);
        }
        String payload = "{\"typename\":\"待办事项\",\"title\":\"新的报销单待审批\"}";
        boolean shown = false;
        for (int i = 0; i < 20 && !shown; i++) {
            PushTestUser.publish(PushTestUser.TOPIC, payload);
            long end = System.currentTimeMillis() + 700;
            while (!shown && System.currentTimeMillis() < end) {
                shown = shows("新的报销单待审批");
                Thread.sleep(20);
            }
        }
        assertTrue("pushed message shown: " + texts(list), shown);
    }

    private int count(String typeid) {
        int n = 0;
        synchronized (server.data) {
            for (JsonElement m : server.data.getAsJsonArray("messages")) {
                if (typeid.equals(m.getAsJsonObject().get("typeid").getAsString())) {
                    n++;
                }
            }
        }
        return n;
    }
}
