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
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quaralia.app.R;
import com.quaralia.app.view.MessageHistoryActivity;
import com.quaralia.app.view.MessageSetActivity;
import com.quaralia.app.AppTestSupport;
import com.quaralia.message.PushTestUser;
import com.quaralia.stubs.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Job 2 of issue 8: a type's history (MessageHistoryActivity) pages through the server's messages,
 * drops a message found handled when the user comes back from it, deletes one message; its
 * settings (MessageSetActivity) show pin and mute from the server and send changes to it.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageHistoryTest {
    private StubServer server;
    private ActivityController<MessageHistoryActivity> controller;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = PushTestUser.login();
        // the launcher (InitActivity) ran in this process
        AppTestSupport.appStarted();
    }

    private void open(String typeid, String typename) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageHistoryActivity.class);
        intent.putExtra("typeid", typeid);
        intent.putExtra("typename", typename);
        controller = Robolectric.buildActivity(MessageHistoryActivity.class, intent).setup();
        list = controller.get().findViewById(R.id.rv);
    }

    private boolean shows(String text) {
        ShadowLooper.idleMainLooper();
        return texts(list).contains(text);
    }

    @Test
    public void pagesStatusAndDeleteOfAType() throws Exception {
        open("notice", "通知公告");
        assertTrue(await(() -> shows("通知第22期")));
        // page 1: 20 messages and the "load more" footer
        assertEquals(21, list.getAdapter().getItemCount());

        // a message handled on its page leaves the list when the user comes back
        row(list, "通知第21期").findViewById(R.id.ll_content).performClick();
        message("notice-21").addProperty("status", 1);
        controller.pause().resume();
        assertTrue(await(() -> !shows("通知第21期")));
        // one still open stays
        row(list, "通知第22期").findViewById(R.id.ll_content).performClick();
        controller.pause().resume();
        Thread.sleep(300);
        assertTrue(shows("通知第22期"));

        // delete one message from its menu
        row(list, "通知第20期").findViewById(R.id.ll_content).performLongClick();
        clickMenu("删除");
        assertTrue(await(() -> !shows("通知第20期")));
        assertFalse("deleted on the server", has("notice-20"));

        // scrolling to the footer loads page 2; the last page removes the footer
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return list.getAdapter().getItemCount() == 19;
        }));
        assertTrue(await(() -> shows("通知第1期")));
    }

    @Test
    public void settingsShowAndSendPinAndMute() throws Exception {
        JsonObject set = new JsonObject();
        set.addProperty("istop", 1);
        set.addProperty("isenable", 1);
        JsonObject mine = new JsonObject();
        mine.add("todo", set);
        JsonObject all = new JsonObject();
        all.add(PushTestUser.LOGINID, mine);
        server.data.add("messagesettings", all);

        open("todo", "待办事项");
        assertTrue(await(() -> shows("采购申请待审批")));
        controller.get().getNbViewHolder().nbRightTvs[0].performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(MessageSetActivity.class.getName(), intent.getComponent().getClassName());
        MessageSetActivity setActivity = Robolectric.buildActivity(MessageSetActivity.class, intent).setup().get();
        CompoundButton top = setActivity.findViewById(R.id.tb_message_top);
        CompoundButton noDisturb = setActivity.findViewById(R.id.tb_message_nodisturb);
        assertTrue("pinned on the server", await(top::isChecked));
        assertFalse(noDisturb.isChecked());

        noDisturb.performClick();
        assertTrue(await(() -> setting("todo").get("isenable").getAsInt() == 0));
        top.performClick();
        assertTrue(await(() -> setting("todo").get("istop").getAsInt() == 0));
        assertFalse(top.isChecked());
        assertTrue(noDisturb.isChecked());
    }

    private JsonObject setting(String typeid) {
        return server.data.getAsJsonObject("messagesettings").getAsJsonObject(PushTestUser.LOGINID).getAsJsonObject(typeid);
    }

    private boolean has(String guid) {
        for (JsonElement m : server.data.getAsJsonArray("messages")) {
            if (guid.equals(m.getAsJsonObject().get("messageguid").getAsString())) {
                return true;
            }
        }
        return false;
    }

    private JsonObject message(String guid) {
        for (JsonElement m : server.data.getAsJsonArray("messages")) {
            if (guid.equals(m.getAsJsonObject().get("messageguid").getAsString())) {
                return m.getAsJsonObject();
            }
        }
        throw new AssertionError(guid);
    }
}
