/*
 * Runs an Android service that keeps one MQTT client, built from MessageModel's MQTT config.
 * onStartCommand creates and starts a client whenever there is none or the current one is
 * disconnected, force-stopping the old one first. Messages on topics that start with
 * "topic-common-message-" are posted on EventBus as MessageEvent 4099 and can also be shown as a
 * local notification. onDestroy shuts the client down on a background thread. The connection and
 * publish callbacks are empty.
 */
package com.quaralia.message.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.quaralia.core.db.FrmConfigKeys;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.core.util.device.NotificationUtil;
import com.quaralia.message.model.MessageModel;
import com.quaralia.mqttshell.EpointMqttClientService;
import com.quaralia.mqttshell.EpointMqttClientServiceCallback;
import com.quaralia.mqttshell.EpointMqttClientServiceImpl;
import com.quaralia.mqttshell.MqttConfig;
import com.quaralia.mqttshell.PublishMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.greenrobot.eventbus.EventBus;

public class MessageMqttService extends Service implements EpointMqttClientServiceCallback {
    /**
     * Shared by onStartCommand, onMessage and the teardown thread started in onDestroy; it is set
     * to null after a successful teardown.
     */
    EpointMqttClientService epointMqttClientService;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shutdown runs on its own thread, so the main thread that runs Service callbacks does
        // not wait for the disconnect.
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (epointMqttClientService != null) {
                    try {
                        // A connected client gets a normal stop; one that never connected or has
                        // dropped is stopped forcibly.
                        if (epointMqttClientService.isConnected()) {
                            epointMqttClientService.stop();
                        } else {
                            epointMqttClientService.stopForcibly();
                        }

                        // This line is reached only if stop did not throw; on an exception the
                        // field keeps the old client.
                        epointMqttClientService = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }).start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated start requests reuse a connected client instead of building a new one.
        if (epointMqttClientService == null || !epointMqttClientService.isConnected()) {
            try {
                MqttConfig mqttConfig = MessageModel.getInstance().getMqttConfig();
                // With no MQTT config nothing is started, but the service still returns
                // START_STICKY.
                if (mqttConfig != null) {
                    if (epointMqttClientService != null) {
                        try {
                            // A failure to stop the old client is only logged, so the replacement
                            // still gets built.
                            epointMqttClientService.stopForcibly();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    epointMqttClientService = new EpointMqttClientServiceImpl(mqttConfig, this);
                    if (!epointMqttClientService.isConnected()) {
                        epointMqttClientService.start();
                    }
                }
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
        // START_STICKY asks the system to recreate the service after killing it, which calls
        // onStartCommand again.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started and stopped through Intents.
        return null;
    }


    @Override
    public void onConnectSuccess() {
    }

    @Override
    public void onConnectFailure(Throwable exception) {
    }

    @Override
    public void disconnectSuccess() {
    }

    @Override
    public void disconnectFailure() {
    }

    @Override
    public void onPublishSuccess(PublishMessage message) {
    }

    @Override
    public void onPublishFailure(PublishMessage message) {
    }

    @Override
    public void subcribeSuccess() {
    }

    @Override
    public void subcribeFailure() {
    }

    @Override
    public void connectionLost(Throwable cause) {
    }


    @Override
    public void onMessage(String s, MqttMessage body) {
        // Messages on other topics, or meant for a client that does not match the current user,
        // are dropped.
        if (s.startsWith("topic-common-message-") && checkClientId()) {
            try {
                Map<String, Object> map = new HashMap<>();
                map.put("topic", s);
                map.put("message", body.toString());
                // Subscribers recognise the event by code 4099 and get the topic and the raw
                // payload string in the map.
                MessageEvent event = new MessageEvent(4099, map);
                EventBus.getDefault().post(event);
                if (CommonInfo.getInstance().isLocalNotifyEnable()) {
                    NotificationUtil notificationUtil = new NotificationUtil(this);
                    // The payload must be a JSON object with "title" and "typename". If it is not,
                    // the exception is caught after the EventBus post has already gone out, so the
                    // event is delivered but no notification is shown.
                    JsonObject jsonObject = new JsonParser().parse(body.toString()).getAsJsonObject();
                    String content = jsonObject.get("title").getAsString();
                    notificationUtil.setTitle(jsonObject.get("typename").getAsString());
                    notificationUtil.setText(content);
                    // The MQTT message id is passed as the notification id, together with the
                    // notification setting stored in the config database.
                    notificationUtil.showNotify(body.getId(), FrmDbUtil.getConfigValue(FrmConfigKeys.SET_Notification()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The check is a substring match, so the user's guid may appear anywhere within the client id.
     */
    public boolean checkClientId() {
        return epointMqttClientService.getClientId().contains(CommonInfo.getInstance().getUserInfo().optString("userguid"));
    }

    public static void startMqttService(Context context) {
        Intent intent = new Intent(context, MessageMqttService.class);
        // Each call delivers a new onStartCommand, which reconnects only if no client is
        // connected.
        context.startService(intent);
    }


    public static void stopMqttService(Context context) {
        Intent intent = new Intent(context, MessageMqttService.class);
        // Stopping the service triggers onDestroy, which tears the client down in the background.
        context.stopService(intent);
    }
}
