package com.quaralia.message.bean;

/**
 * 消息推送的配置：MQTT 用户名密码、渠道id、消息接口地址、MQTT 服务器地址
 */
public class MessageConfigBean {
    public String username;
    public String password;
    public String channelid;
    public String messageresturl;
    public String mqttserveruri;
}
