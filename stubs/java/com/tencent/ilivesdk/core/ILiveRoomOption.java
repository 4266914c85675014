/*
 * Stand-in for the Tencent live video SDK (a video service and renderer that cannot be had here;
 * see README): a plain replacement with only the members the app calls, that lets its code run.
 */
package com.tencent.ilivesdk.core;

public class ILiveRoomOption {
    public final String hostId;
    public String imGroupId;
    public String controlRole;
    public boolean autoCamera = true;
    public boolean autoMic = true;
    public long authBits;
    public int videoRecvMode;

    public ILiveRoomOption(String hostId) {
        this.hostId = hostId;
    }

    public ILiveRoomOption imGroupId(String id) {
        imGroupId = id;
        return this;
    }

    public ILiveRoomOption autoCamera(boolean on) {
        autoCamera = on;
        return this;
    }

    public ILiveRoomOption controlRole(String role) {
        controlRole = role;
        return this;
    }

    public ILiveRoomOption authBits(long bits) {
        authBits = bits;
        return this;
    }

    public ILiveRoomOption videoRecvMode(int mode) {
        videoRecvMode = mode;
        return this;
    }

    public ILiveRoomOption autoMic(boolean on) {
        autoMic = on;
        return this;
    }
}
