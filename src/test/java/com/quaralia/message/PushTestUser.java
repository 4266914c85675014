package com.quaralia.message;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quaralia.app.AppTestSupport;
import com.quaralia.app.model.InitModel;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.message.db.MessageDbOpenHelper;
import com.quaralia.stubs.server.MqttBroker;
import com.quaralia.stubs.server.StubServer;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.greenrobot.eventbus.Subscribe;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Test helper for the message tests: the signed-in state that login leaves (user info, token,
 * the message settings fetched from getAppParams), the stand-in server and the loopback broker,
 * a publisher that plays the push server and the events the app posts for what arrives.
 */
public final class PushTestUser {
    public static final String LOGINID = "msguser";
    public static final String USERGUID = "guid-msguser";
    public static final String TOPIC = "topic-common-message-" + USERGUID;

    private PushTestUser() {
    }

    private static JsonArray seedMessages;

    /** Signs in and resets the server's messages to the seed (pin and mute to their defaults). */
    public static StubServer login() throws Exception {
        StubServer server = StubServer.start();
        synchronized (server.data) {
            if (seedMessages == null) {
                seedMessages = server.data.getAsJsonArray("messages").deepCopy();
            }
            server.data.add("messages", seedMessages.deepCopy());
            server.data.remove("messagesettings");
        }
        // the message settings (rest url, broker, channel id) come from the app parameters, fetched as the launcher does
        List<JsonObject> fetched = new ArrayList<>();
        new InitModel().requestAppConfig(AppTestSupport.app(), AppTestSupport.answerInto(fetched));
        AppTestSupport.waitFor("app parameters", () -> !fetched.isEmpty() && !TextUtils.isEmpty(FrmDbUtil.getConfigValue("message-channel-id")));
        MqttBroker.start();
        MessageDbOpenHelper.cleanInstance();
        AppTestSupport.signedIn(LOGINID, USERGUID, "消息测试");
        return server;
    }

    /** The server's pin and mute setting of a message type for this user, or null. */
    public static JsonObject setting(String typeid) {
        JsonObject data = AppTestSupport.server().data;
        synchronized (data) {
            JsonObject all = data.getAsJsonObject("messagesettings");
            JsonObject mine = all == null ? null : all.getAsJsonObject(LOGINID);
            return mine == null ? null : mine.getAsJsonObject(typeid);
        }
    }

    /** Stores on the server this user's setting of a message type (the only one set). */
    public static void putSetting(String typeid, int istop, int isenable) {
        JsonObject set = new JsonObject();
        set.addProperty("istop", istop);
        set.addProperty("isenable", isenable);
        JsonObject mine = new JsonObject();
        mine.add(typeid, set);
        JsonObject all = new JsonObject();
        all.add(LOGINID, mine);
        AppTestSupport.server().data.add("messagesettings", all);
    }

    /** Publishes as the push server does (QoS 1). */
    public static void publish(String topic, String payload) throws Exception {
        MqttClient client = new MqttClient(MqttBroker.uri(), "test-pub-" + UUID.randomUUID(), new MemoryPersistence());
        client.connect();
        try {
            client.publish(topic, new MqttMessage(payload.getBytes(StandardCharsets.UTF_8)));
        } finally {
            client.disconnect();
            client.close();
        }
    }

    /** Idles the main looper (its clock held) until the condition holds, at most 15 s. */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        AppTestSupport.waitFor(what, 15000, false, condition);
    }

    /** The events the app posts on its EventBus (register it there). */
    public static class Events {
        public final BlockingQueue<MessageEvent> got = new LinkedBlockingQueue<>();

        @Subscribe
        public void on(MessageEvent event) {
            got.add(event);
        }

        /** Publishes until the subscription (made after connecting) delivers this payload; its event. */
        public MessageEvent pushUntilReceived(String topic, String payload) throws Exception {
            for (int i = 0; i < 30; i++) {
                publish(topic, payload);
                MessageEvent e;
                while ((e = got.poll(500, TimeUnit.MILLISECONDS)) != null) {
                    if (e.data != null && payload.equals(e.data.get("message"))) {
                        return e;
                    }
                }
            }
            throw new AssertionError("pushed message not received");
        }
    }
}
