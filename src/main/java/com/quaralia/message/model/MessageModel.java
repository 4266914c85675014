/*
 * Holds the push-message settings in one lazily created instance and turns them into an MqttConfig
 * for the current user. The constructor loads the bean through initConfig. getMqttConfig then
 * builds the MQTT settings once, from the bean, the logged-in user's userguid and the device id,
 * and caches them until setMqttConfig replaces them. A user switch needs the bean reloaded and the
 * cached MqttConfig cleared, or the previous user's topic and client id stay in use.
 */
package com.quaralia.message.model;

import android.text.TextUtils;

import com.quaralia.core.application.AppUtil;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.core.util.common.FileSavePath;
import com.quaralia.core.util.common.RegularUtil;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.message.bean.MessageConfigBean;
import com.quaralia.mqttshell.MqttConfig;
import com.quaralia.mqttshell.SubscibeModel;

import java.util.UUID;

public class MessageModel {

    /**
     * volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile MessageModel messageModel;
    private MessageConfigBean messageConfigBean;
    private MqttConfig mqttConfig;
    public static final String TOPIC_MESSAGE = "topic-common-message-";

    public static MessageModel getInstance() {
        if (messageModel == null) {
            synchronized (MessageModel.class) {
                // Second check inside the lock: two threads can both pass the first check, and
                // only the first to enter builds the instance.
                if (messageModel == null) {
                    messageModel = new MessageModel();
                }
            }
        }
        return messageModel;
    }

    private MessageModel() {
        initConfig();
    }

    /**
     * Builds a new bean on each call, reading the three server values from FrmDbUtil under fixed
     * keys, so changes there apply only after this runs again.
     */
    public void initConfig() {
        MessageConfigBean bean = new MessageConfigBean();
        bean.username = "MQTT_USERNAME";
        bean.password = "MQTT_PASSWORD";
        bean.channelid = FrmDbUtil.getConfigValue("message-channel-id");
        bean.messageresturl = FrmDbUtil.getConfigValue("message-rest-url");
        bean.mqttserveruri = FrmDbUtil.getConfigValue("message-mqtt-uri");
        setMessageConfig(bean);
    }


    /**
     * Returns null without caching anything when the bean, client id, server URI or userguid is
     * missing or invalid, so a later call tries again. For userguid "u1" the subscription is the
     * single topic "topic-common-message-u1" at QoS 1.
     */
    public MqttConfig getMqttConfig() {
        if (mqttConfig == null) {
            if (messageConfigBean == null) {
                return null;
            }
            //发送认证包时的客户端 Id，若设置为空或者相同的 一个 clientId 会导致客户端频繁断开连接
            String clientId = getClientId();
            if (TextUtils.isEmpty(clientId)) {
                return null;
            }
            String serverUri = messageConfigBean.mqttserveruri;
            if (!RegularUtil.isMqttUri(serverUri)) {
                return null;
            }
            String userguid = CommonInfo.getInstance().getUserInfo().optString("userguid");
            if (TextUtils.isEmpty(userguid)) {
                return null;
            }
            String username = messageConfigBean.username;
            String password = messageConfigBean.password;
            //消息订阅的topic
            String[] topic = {TOPIC_MESSAGE + userguid};
            int[] qos = {1};

            mqttConfig = new MqttConfig(serverUri, clientId, username, password);
            mqttConfig.setLogPath(FileSavePath.getLogFolder() +"mqtt/");
            mqttConfig.setDubug(true);
            mqttConfig.setSubscibeModel(new SubscibeModel(topic, qos));
        }
        return mqttConfig;
    }

    public void setMqttConfig(MqttConfig mqttConfig) {
        this.mqttConfig = mqttConfig;
    }

    public void setMessageConfig(MessageConfigBean messageConfigBean) {
        this.messageConfigBean = messageConfigBean;
    }

    /**
     * Falls back to a bean of empty strings only when the field is null, which happens only after
     * setMessageConfig(null), since the constructor always sets a bean.
     */
    public MessageConfigBean getMessageConfig() {
        if (messageConfigBean == null) {
            messageConfigBean = new MessageConfigBean();
            messageConfigBean.channelid = "";
            messageConfigBean.messageresturl = "";
            messageConfigBean.mqttserveruri = "";
            messageConfigBean.password = "";
            messageConfigBean.username = "";
        }
        return messageConfigBean;
    }

    private String getClientId() {
        String userguid = CommonInfo.getInstance().getUserInfo().optString("userguid");
        if (TextUtils.isEmpty(userguid)) {
            return null;
        }
        String deviceId = DeviceUtil.getDeviceId(AppUtil.getApplication());
        // Example: userguid "u1" with device id "d9" gives "u1_d9". With no device id a fresh
        // random UUID is used, so the id differs on each build.
        return userguid + "_" + (TextUtils.isEmpty(deviceId) ? UUID.randomUUID().toString() : deviceId);
    }
}
