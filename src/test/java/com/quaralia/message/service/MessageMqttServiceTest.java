package com.quaralia.message.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.quaralia.core.db.FrmConfigKeys;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.message.PushTestUser;
import com.quaralia.plugin.router.PluginRouter;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The message plug-in's registerMqttPush starts MessageMqttService, which connects to the
 * loopback broker and subscribes the user's topic; a published message is posted as EventBus 4099
 * and shown as a notification per the user's notification mode; unRegisterMqttPush (log out) stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageMqttServiceTest {

    private final PushTestUser.Events events = new PushTestUser.Events();
    private Application app;
    private ServiceController<MessageMqttService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PushTestUser.login();
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(events);
        // the notification mode back to its default for the next test
        FrmDbUtil.setConfigValue(FrmConfigKeys.SET_Notification(), "");
        if (service != null) {
            final MessageMqttService s = service.get();
            service.destroy();
            PushTestUser.await("client disconnected", () -> s.epointMqttClientService == null);
        }
    }

    @Test
    public void pushAfterLoginIsPostedAndNotifiedUntilLogout() throws Exception {
        // the user chose sound only
        FrmDbUtil.setConfigValue(FrmConfigKeys.SET_Notification(), "1");
        MessageMqttService s = register();
        String payload = "{\"typename\":\"通知公告\",\"title\":\"明天上午九点开会\"}";
        MessageEvent event = events.pushUntilReceived(PushTestUser.TOPIC, payload);
        assertEquals(4099, event.type);
        assertEquals(PushTestUser.TOPIC, event.data.get("topic"));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        PushTestUser.await("notification", () -> !shadowOf(nm).getAllNotifications().isEmpty());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("通知公告", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("明天上午九点开会", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // each mode has a channel of its own, which decides sound and vibration: "1" sounds only,
        // "2" vibrates only
        NotificationChannel soundOnly = channel(nm, "明天上午九点开会");
        assertNotNull(soundOnly.getSound());
        assertFalse(soundOnly.shouldVibrate());
        FrmDbUtil.setConfigValue(FrmConfigKeys.SET_Notification(), "2");
        events.pushUntilReceived(PushTestUser.TOPIC, "{\"typename\":\"通知公告\",\"title\":\"下午停电\"}");
        PushTestUser.await("vibrate-only notification", () -> channel(nm, "下午停电") != null);
        assertNull(channel(nm, "下午停电").getSound());
        assertTrue(channel(nm, "下午停电").shouldVibrate());

        // log out: the service is stopped and its client disconnects
        route("unRegisterMqttPush");
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(MessageMqttService.class.getName(), stopped.getComponent().getClassName());
        service.destroy();
        service = null;
        PushTestUser.await("client disconnected", () -> s.epointMqttClientService == null);
    }

    @Test
    public void notificationModeOffStillRefreshesButShowsNothing() throws Exception {
        FrmDbUtil.setConfigValue(FrmConfigKeys.SET_Notification(), "-1");
        register();
        events.pushUntilReceived(PushTestUser.TOPIC, "{\"typename\":\"待办事项\",\"title\":\"静默模式下的待办\"}");
        Thread.sleep(300);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertTrue("no notification when the mode is off: " + shown.size(), shown.isEmpty());
    }

    private MessageMqttService register() throws Exception {
        route("registerMqttPush");
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("registerMqttPush starts the push service", started);
        assertEquals(MessageMqttService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(MessageMqttService.class, started).create().startCommand(0, 1);
        final MessageMqttService s = service.get();
        PushTestUser.await("connects to " + FrmDbUtil.getConfigValue("message-mqtt-uri"),
                () -> s.epointMqttClientService != null && s.epointMqttClientService.isConnected());
        return s;
    }

    /** The channel of the shown notification with this text, or null. */
    private static NotificationChannel channel(NotificationManager nm, String text) {
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return nm.getNotificationChannel(n.getChannelId());
            }
        }
        return null;
    }

    private void route(String method) {
        Map<String, String> param = new HashMap<>();
        param.put("method", method);
        PluginRouter.getInstance().route(app, "message.provider.serverOperation", param, null);
    }
}
