/*
 * Runs a started Android service that keeps one MQTT client subscribed to topics derived from ids
 * in its start intent, and relays incoming messages over EventBus. startMqttService packs the ids,
 * broker URI and credentials into the intent. onStartCommand turns them into an MqttConfig through
 * getConfig and starts a new client only when none is connected. Messages are posted only while
 * the app is in the foreground and logged in. stopMqttService leads to onDestroy, which stops the
 * client.
 */
package com.quaralia.app.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.core.application.AppUtil;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.core.util.common.RuntimeUtil;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.mqttshell.EpointMqttClientService;
import com.quaralia.mqttshell.EpointMqttClientServiceCallback;
import com.quaralia.mqttshell.EpointMqttClientServiceImpl;
import com.quaralia.mqttshell.MqttConfig;
import com.quaralia.mqttshell.PublishMessage;
import com.quaralia.mqttshell.SubscibeModel;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.greenrobot.eventbus.EventBus;

/**
 * 开启paho mqtt服务
 */
public class MqttService extends Service implements EpointMqttClientServiceCallback {
    EpointMqttClientService epointMqttClientService;
    MqttConfig config;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only, so it cannot be bound.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // A connected client is stopped normally and any other client is force-stopped. Any
            // exception is printed, and the field then stays set, because the reset to null comes
            // after the stop call.
            if (epointMqttClientService.isConnected()) {
                epointMqttClientService.stop();
            } else {
                epointMqttClientService.stopForcibly();
            }
            epointMqttClientService = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // While a client is connected, repeated starts are ignored. New ids or credentials in a
        // later intent take effect only after the connection drops or the service is stopped.
        if (epointMqttClientService == null || !epointMqttClientService.isConnected()) {
            try {
                config = getConfig(intent);
                if (config != null) {
                    if (epointMqttClientService != null) {
                        try {
                            // The old unconnected client is force-stopped before it is replaced,
                            // and a failure here does not block creating the new client.
                            epointMqttClientService.stopForcibly();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    epointMqttClientService = new EpointMqttClientServiceImpl(config, this);
                    epointMqttClientService.start();
                }
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed. The recreated
        // start can get a null intent, for which getConfig returns null and no client starts.
        return START_STICKY;
    }

    @Override
    public void onConnectSuccess() {

    }

    @Override
    public void onConnectFailure(Throwable cause) {

    }

    @Override
    public void disconnectSuccess() {

    }

    @Override
    public void disconnectFailure() {

    }

    @Override
    public void subcribeSuccess() {

    }

    @Override
    public void subcribeFailure() {

    }

    @Override
    public void onMessage(String topic, MqttMessage message) {
        // Messages that arrive while the app is in the background or logged out are dropped, not
        // queued.
        if (checkConnect()) {
            try {
                Map<String, Object> map = new HashMap<>();
                map.put("topic", topic);
                map.put("message", message.toString());
                // Listeners receive a MessageEvent with code 4099 whose map holds the topic under
                // topic and the message text under message.
                MessageEvent event = new MessageEvent(4099, map);
                EventBus.getDefault().post(event);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void connectionLost(Throwable cause) {

    }

    @Override
    public void onPublishSuccess(PublishMessage message) {

    }

    @Override
    public void onPublishFailure(PublishMessage message) {

    }

    /**
     * 检查app是否在前台且已登录
     */
    private boolean checkConnect() {
        return RuntimeUtil.isRunningForeground(AppUtil.getApplication()) && CommonInfo.getInstance().isLogin();
    }

    /**
     * 获取mqtt config配置
     */
    private MqttConfig getConfig(Intent intent) {
        if (intent == null) {
            return null;
        }
        String biaodiguid = intent.getStringExtra("biaodiguid");
        String uri = intent.getStringExtra("uri");
        String username = intent.getStringExtra("username");
        String pwd = intent.getStringExtra("pwd");
        if (!TextUtils.isEmpty(biaodiguid)) {
            // Ids are separated by semicolons, so a;b yields topics bidopeningapp_a and
            // bidopeningapp_b. When only one id results, the whole input string follows the
            // prefix.
            String[] biaodiIds = biaodiguid.split(";");
            String[] topics;
            if (biaodiIds.length > 1) {
                topics = new String[biaodiIds.length];
                for (int i = 0; i < biaodiIds.length; i++) {
                    topics[i] = "bidopeningapp_" + biaodiIds[i];
                }
            } else {
                topics = new String[]{"bidopeningapp_" + biaodiguid};
            }

            // The client id joins the first id and the device id, so a;b on device D becomes a_D.
            String clientId = biaodiIds[0] + "_" + DeviceUtil.getDeviceId(AppUtil.getApplication());
            // Every topic is subscribed with QoS 1, one entry per id, which keeps the qos array
            // the same length as the topics array.
            int[] qos = new int[biaodiIds.length];
            for (int j = 0; j < biaodiIds.length; j++) {
                qos[j] = 1;
            }
            MqttConfig config = new MqttConfig(uri, clientId, username, pwd);
            config.setDubug(true);
            config.setSubscibeModel(new SubscibeModel(topics, qos));
            return config;
        }
        return null;
    }

    /**
     * 启动service
     */
    public static void startMqttService(Context context, String biaodiguid, String uri, String username,
                                        String pwd) {
        Intent intent = new Intent(context, MqttService.class);
        intent.putExtra("biaodiguid", biaodiguid);
        intent.putExtra("uri", uri);
        intent.putExtra("username", username);
        intent.putExtra("pwd", pwd);
        context.startService(intent);
    }

    /**
     * 停止service
     */
    public static void stopMqttService(Context context) {
        Intent intent = new Intent(context, MqttService.class);
        context.stopService(intent);
    }
}
