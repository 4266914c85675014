package com.quaralia.app.tencent.zb.utils;

import com.tencent.livesdk.ILVLiveConfig;

import java.util.Observable;

/**
 * 直播间消息分发：收到的群自定义命令转给观察者（LiveHelper）
 */
public class MessageEvent extends Observable implements ILVLiveConfig.ILVLiveMsgListener {
    private static final MessageEvent instance = new MessageEvent();

    public static MessageEvent getInstance() {
        return instance;
    }

    @Override
    public void onNewCustomMsg(int cmd, String param, String identifier) {
        setChanged();
        notifyObservers(new Object[]{cmd, param, identifier});
    }
}
