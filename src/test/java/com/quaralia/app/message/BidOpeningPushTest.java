package com.quaralia.app.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.quaralia.app.service.MqttService;
import com.quaralia.app.AppTestSupport;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.ejs.EJSPage;
import com.quaralia.message.PushTestUser;
import com.quaralia.stubs.server.MqttBroker;
import com.quaralia.stubs.server.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.TimeUnit;

/**
 * A page calls ztbejsapi.startMqttService; MqttService subscribes
 * bidopeningapp_<id> for each id on the loopback broker and posts what arrives (EventBus 4099)
 * while the app is in front and signed in; stopMqttService stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class BidOpeningPushTest {

    private final PushTestUser.Events events = new PushTestUser.Events();
    private ServiceController<MqttService> service;

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(events);
        if (service != null) {
            service.destroy();
            Thread.sleep(300);
        }
    }

    @Test
    public void pageStartsBidOpeningPushAndPostsWhatArrives() throws Exception {
        StubServer server = PushTestUser.login();
        AppTestSupport.appStarted();
        EventBus.getDefault().register(events);
        Application app = RuntimeEnvironment.getApplication();

        EJSPage page = EJSPage.open(server.url() + "h5/bidopening.html");
        JSONObject args = new JSONObject().put("itemguid", "bd-1;bd-2").put("uri", MqttBroker.uri())
                .put("username", "bidder").put("pwd", "bidder");
        page.call("ztbejsapi", 31, "startMqttService", args.toString());
        assertEquals(1, page.last().getInt("code"));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MqttService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(MqttService.class, started).create().startCommand(0, 1);

        String payload = "{\"status\":\"开标开始\"}";
        MessageEvent event = events.pushUntilReceived("bidopeningapp_bd-2", payload);
        assertEquals(4099, event.type);
        assertEquals("bidopeningapp_bd-2", event.data.get("topic"));

        // signed out: what arrives is dropped
        CommonInfo.getInstance().setLoginState(false);
        events.got.clear();
        PushTestUser.publish("bidopeningapp_bd-1", payload);
        assertNull(events.got.poll(1, TimeUnit.SECONDS));

        page.call("ztbejsapi", 32, "stopMqttService", "{}");
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(MqttService.class.getName(), stopped.getComponent().getClassName());
    }
}
