/*
 * Carries an integer event type and an optional map of extra data between components. The type
 * constants fall into numeric blocks: main-page, push, MQTT and download events in one, IM history
 * and group changes in another, and a separate QIM type.
 */
package com.quaralia.core.receiver;

import java.util.Map;

/**
 * 事件传递类
 */
public class MessageEvent {
    public static final int TYPE_MAIN_PAGE_SHOW = 4097;
    public static final int TYPE_MAIN_ONRESUME = 4098;
    public static final int TYPE_PUSH_RECEIVE = 4099;
    public static final int TYPE_MQTT_CONNECT_STATE = 4100;
    public static final int TYPE_DOWNLOAD_PROGRESS = 4101;
    public static final int TYPE_IM_HISTORY_CLEAR = 8193;
    public static final int TYPE_IM_GROUP_DISSOLUTION = 8194;//群解散
    public static final int TYPE_IM_GROUP_QUIT = 8195;//群退出
    public static final int TYPE_IM_GROUP_EDIT = 8196;//群编辑（成员信息有变动）
    public static final int TYPE_IM_GROUP_CREATE = 8197;//群创建
    public static final int TYPE_IM_GROUP_JOIN = 8198;//群加入
    public static final int TYPE_QIM = 8448;
    /**
     * Stays null when the event is built with the type-only constructor, so receivers check it
     * before reading.
     */
    public Map<String, Object> data;
    public int type;

    public MessageEvent(int type) {
        this.type = type;
    }

    public MessageEvent(int type, Map<String, Object> data) {
        this.type = type;
        this.data = data;
    }
}
