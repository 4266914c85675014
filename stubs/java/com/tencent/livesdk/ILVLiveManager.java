/*
 * Stand-in for the Tencent live video SDK (a video service and renderer that cannot be had here;
 * see README): a plain replacement with only the members the app calls, that lets its code run.
 */
package com.tencent.livesdk;

import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.core.ILiveRoomManager;

public class ILVLiveManager {
    private static final ILVLiveManager INSTANCE = new ILVLiveManager();
    private ILVLiveConfig config;

    public static ILVLiveManager getInstance() {
        return INSTANCE;
    }

    public void init(ILVLiveConfig config) {
        this.config = config;
        ILiveRoomManager.getInstance().init(config);
    }

    /** A custom command to the room's group: this single member receives it back. */
    @SuppressWarnings("unchecked")
    public void sendGroupCustomCmd(int cmd, String param, ILiveCallBack callBack) {
        if (!ILiveRoomManager.getInstance().isEnterRoom()) {
            callBack.onError("ILVLive", 8052, "not in a room");
            return;
        }
        if (config != null && config.getLiveMsgListener() != null) {
            config.getLiveMsgListener().onNewCustomMsg(cmd, param, ILiveLoginManager.getInstance().getMyUserId());
        }
        callBack.onSuccess(null);
    }
}
