/*
 * Stand-in for the Tencent live video SDK (a video service and renderer that cannot be had here;
 * see README): a plain replacement with only the members the app calls, that lets its code run.
 */
package com.tencent.ilivesdk.core;

import android.os.Handler;
import android.os.Looper;

import com.tencent.ilivesdk.ILiveCallBack;

/** Keeps the room that was joined and the role, camera and mic state; answers on the main thread. */
public class ILiveRoomManager {
    private static final ILiveRoomManager INSTANCE = new ILiveRoomManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int roomId = -1;
    private String role;
    private boolean camera;
    private boolean mic;

    public static ILiveRoomManager getInstance() {
        return INSTANCE;
    }

    public void init(ILiveRoomConfig config) {
    }

    @SuppressWarnings("unchecked")
    public void joinRoom(final int roomId, final ILiveRoomOption option, final ILiveCallBack callBack) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ILiveLoginManager.getInstance().getMyUserId() == null) {
                    callBack.onError("ILiveRoom", 8051, "not logged in");
                    return;
                }
                ILiveRoomManager.this.roomId = roomId;
                role = option.controlRole;
                camera = option.autoCamera;
                mic = option.autoMic;
                callBack.onSuccess(null);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void quitRoom(final ILiveCallBack callBack) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (roomId < 0) {
                    callBack.onError("ILiveRoom", 8052, "not in a room");
                    return;
                }
                roomId = -1;
                camera = false;
                mic = false;
                callBack.onSuccess(null);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void changeRole(final String role, final ILiveCallBack callBack) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ILiveRoomManager.this.role = role;
                callBack.onSuccess(null);
            }
        });
    }

    public void enableCamera(int cameraId, boolean on) {
        camera = on;
    }

    public void enableMic(boolean on) {
        mic = on;
    }

    public boolean isEnterRoom() {
        return roomId >= 0;
    }

    public int getRoomId() {
        return roomId;
    }

    public String getRole() {
        return role;
    }

    public boolean isCameraOn() {
        return camera;
    }

    public boolean isMicOn() {
        return mic;
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
