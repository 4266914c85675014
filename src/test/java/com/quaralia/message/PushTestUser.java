package com.quaralia.message;

import com.google.gson.JsonArray;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.message.db.MessageDbOpenHelper;
import com.quaralia.stubs.server.MqttBroker;
import com.quaralia.stubs.server.StubServer;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Test helper for the message tests: the signed-in state that login leaves (user info, token,
 * the message settings that getAppParams hands out), the stand-in server and the loopback broker,
 * and a publisher that plays the push server.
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
        FrmDbUtil.setConfigValue("message-rest-url", server.url());
        FrmDbUtil.setConfigValue("message-mqtt-uri", MqttBroker.start());
        FrmDbUtil.setConfigValue("message-channel-id", "app");
        MessageDbOpenHelper.cleanInstance();
        CommonInfo info = CommonInfo.getInstance();
        info.setUserInfo(new JSONObject().put("loginid", LOGINID).put("userguid", USERGUID)
                .put("displayname", "消息测试").toString());
        info.setToken(new JSONObject().put("access_token", server.newToken(LOGINID)));
        info.setLoginState(true);
        return server;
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

    /** Idles the main looper until the condition holds (at most 15 s). */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (Boolean.TRUE.equals(condition.call())) {
                return true;
            }
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        return Boolean.TRUE.equals(condition.call());
    }
}
