/*
 * Stand-in for the Tencent live video SDK (a video service and renderer that cannot be had here;
 * see README): a plain replacement with only the members the app calls, that lets its code run.
 */
package com.tencent.livesdk;

import com.tencent.ilivesdk.core.ILiveRoomConfig;

public class ILVLiveConfig extends ILiveRoomConfig {
    /** Receives the room's custom group commands. */
    public interface ILVLiveMsgListener {
        void onNewCustomMsg(int cmd, String param, String identifier);
    }

    private ILVLiveMsgListener listener;

    public ILVLiveConfig setLiveMsgListener(ILVLiveMsgListener listener) {
        this.listener = listener;
        return this;
    }

    public ILVLiveMsgListener getLiveMsgListener() {
        return listener;
    }
}
