package com.quaralia.app.message;

import static com.quaralia.app.AppTestSupport.row;
import static com.quaralia.app.AppTestSupport.texts;
import static com.quaralia.message.PushTestUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;

import com.quaralia.app.R;
import com.quaralia.app.view.NotificationSettingActivity;
import com.quaralia.app.AppTestSupport;
import com.quaralia.core.db.FrmConfigKeys;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.message.PushTestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * NotificationSettingActivity lists every message type with its do-not-disturb
 * switch read from the server and sends a change to it; the notification mode switches are kept
 * in the user's config ("-1" off hides the rest).
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingTest {

    @Test
    public void allTypesWithTheirDoNotDisturbSwitch() throws Exception {
        PushTestUser.login();
        AppTestSupport.appStarted();
        FrmDbUtil.setConfigValue(FrmConfigKeys.SET_Notification(), "");
        PushTestUser.putSetting("todo", 0, 0);

        final NotificationSettingActivity activity = Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
        final RecyclerView types = activity.findViewById(R.id.rv_msg_type);
        await("the message types", () -> texts(types).contains("开标提醒"));
        assertTrue(texts(types).containsAll(java.util.Arrays.asList("通知公告", "待办事项", "开标提醒")));
        assertTrue("muted on the server", nodisturb(types, "待办事项").isChecked());
        assertFalse(nodisturb(types, "通知公告").isChecked());

        nodisturb(types, "通知公告").performClick();
        await("notices muted on the server", () -> PushTestUser.setting("notice").get("isenable").getAsInt() == 0);
        nodisturb(types, "通知公告").performClick();
        await("notices heard again on the server", () -> PushTestUser.setting("notice").get("isenable").getAsInt() == 1);

        // the master switch off stores "-1" and hides the rest; on again turns voice and vibrate on
        CompoundButton master = activity.findViewById(R.id.tb_notification);
        CompoundButton voice = activity.findViewById(R.id.tb_voice);
        master.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("-1", FrmDbUtil.getConfigValue(FrmConfigKeys.SET_Notification()));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_msg_type).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_set).getVisibility());
        master.performClick();
        assertEquals("3", FrmDbUtil.getConfigValue(FrmConfigKeys.SET_Notification()));
        await("the types shown again", () -> activity.findViewById(R.id.ll_msg_type).getVisibility() == View.VISIBLE);
        // voice off keeps vibrate only; it reloads the list while a keyboard user has focus on a row,
        // so the redraw lays the rows out from there and reuses each at another position
        assertTrue(nodisturb(types, "待办事项").requestFocus());
        voice.performClick();
        assertEquals("2", FrmDbUtil.getConfigValue(FrmConfigKeys.SET_Notification()));
        // the redraw sends no do-not-disturb change for the types the user did not touch
        AppTestSupport.settle();
        assertEquals(0, PushTestUser.setting("todo").get("isenable").getAsInt());
        assertEquals(1, PushTestUser.setting("bidopen").get("isenable").getAsInt());
    }

    private static CompoundButton nodisturb(RecyclerView types, String typename) {
        ShadowLooper.idleMainLooper();
        return row(types, typename).findViewById(R.id.tb_msg_nodisturb);
    }
}
