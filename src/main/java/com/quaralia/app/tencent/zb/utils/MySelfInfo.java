package com.quaralia.app.tencent.zb.utils;

import com.tencent.ilivesdk.core.ILiveLoginManager;

/**
 * 当前用户在直播间中的身份
 */
public class MySelfInfo {
    /** 身份：主播 */
    public static final int HOST = 1;
    /** 身份：观众 */
    public static final int MEMBER = 0;

    private static final MySelfInfo instance = new MySelfInfo();
    private int idStatus = MEMBER;
    private boolean joinRoomWay;

    public static MySelfInfo getInstance() {
        return instance;
    }

    public String getId() {
        return ILiveLoginManager.getInstance().getMyUserId();
    }

    public int getIdStatus() {
        return idStatus;
    }

    public void setIdStatus(int status) {
        idStatus = status;
    }

    public void setJoinRoomWay(boolean way) {
        joinRoomWay = way;
    }
}
