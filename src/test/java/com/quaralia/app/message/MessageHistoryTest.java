package com.quaralia.app.message;

import static com.quaralia.app.AppTestSupport.clickMenu;
import static com.quaralia.app.AppTestSupport.row;
import static com.quaralia.app.AppTestSupport.texts;
import static com.quaralia.message.PushTestUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;

import com.google.gson.JsonObject;
import com.quaralia.app.R;
import com.quaralia.app.view.MessageHistoryActivity;
import com.quaralia.app.view.MessageSetActivity;
import com.quaralia.app.AppTestSupport;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.message.PushTestUser;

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
 * A type's history (MessageHistoryActivity) pages through the server's messages,
 * drops a message found handled when the user comes back from it, deletes one message; its
 * settings (MessageSetActivity) show pin and mute from the server and send changes to it.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageHistoryTest {
    private ActivityController<MessageHistoryActivity> controller;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        PushTestUser.login();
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
        message("notice-22").getAsJsonObject("pushinfo").addProperty("url", "https://127.0.0.1/h5/notice/22.html");
        open("notice", "通知公告");
        await("page 1", () -> shows("通知第22期"));
        // page 1: 20 messages and the "load more" footer
        assertEquals(21, list.getAdapter().getItemCount());

        // a message handled on its page leaves the list when the user comes back
        row(list, "通知第21期").findViewById(R.id.ll_content).performClick();
        message("notice-21").addProperty("status", 1);
        controller.pause().resume();
        await("handled message gone", () -> !shows("通知第21期"));
        // one still open stays; its secure link opens in a page
        row(list, "通知第22期").findViewById(R.id.ll_content).performClick();
        assertEquals("https://127.0.0.1/h5/notice/22.html",
                ((EJSBean) AppTestSupport.opened(EJSWebLoader.class).getSerializableExtra("bean")).pageUrl);
        controller.pause().resume();
        Thread.sleep(300);
        assertTrue(shows("通知第22期"));

        // delete one message from its menu
        row(list, "通知第20期").findViewById(R.id.ll_content).performLongClick();
        clickMenu("删除");
        await("message deleted", () -> !shows("通知第20期"));
        assertNull("deleted on the server", message("notice-20"));

        // scrolling to the footer loads page 2; the last page removes the footer
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        await("page 2 loaded", () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return list.getAdapter().getItemCount() == 19;
        });
        await("the last page", () -> shows("通知第1期"));
    }

    @Test
    public void settingsShowAndSendPinAndMute() throws Exception {
        PushTestUser.putSetting("todo", 1, 1);

        open("todo", "待办事项");
        await("the type's messages", () -> shows("采购申请待审批"));
        controller.get().getNbViewHolder().nbRightTvs[0].performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(MessageSetActivity.class.getName(), intent.getComponent().getClassName());
        MessageSetActivity setActivity = Robolectric.buildActivity(MessageSetActivity.class, intent).setup().get();
        CompoundButton top = setActivity.findViewById(R.id.tb_message_top);
        CompoundButton noDisturb = setActivity.findViewById(R.id.tb_message_nodisturb);
        await("pinned on the server", top::isChecked);
        assertFalse(noDisturb.isChecked());

        noDisturb.performClick();
        await("todo muted on the server", () -> PushTestUser.setting("todo").get("isenable").getAsInt() == 0);
        top.performClick();
        await("todo unpinned on the server", () -> PushTestUser.setting("todo").get("istop").getAsInt() == 0);
        assertFalse(top.isChecked());
        assertTrue(noDisturb.isChecked());
        // and heard again
        noDisturb.performClick();
        await("todo heard again on the server", () -> PushTestUser.setting("todo").get("isenable").getAsInt() == 1);
    }

    private JsonObject message(String guid) {
        return AppTestSupport.serverRecord("messages", "messageguid", guid);
    }
}
