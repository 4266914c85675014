package com.quaralia.app.tencent.zb.utils;

import android.content.Context;

import com.quaralia.ejs.jsbridge.Callback;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.core.ILiveRoomOption;
import com.tencent.livesdk.ILVLiveManager;

import java.util.Observable;
import java.util.Observer;

/**
 * 直播间操作：进房、退房、上麦、下麦、群命令；结果交给直播界面或网页回调
 */
public class LiveHelper implements Observer {
    /** 观众角色 */
    public static final String ROLE_GUEST = "LiveGuest";
    /** 上麦后的角色 */
    public static final String ROLE_VIDEO_MEMBER = "LiveMaster";
    /** 群命令：连麦请求 */
    public static final int CMD_LINK_ROOM_REQ = 2;

    private LiveView mLiveView;
    private Callback mCallback;

    public LiveHelper(Context context, LiveView view) {
        this(context, view, null);
    }

    public LiveHelper(Context context, LiveView view, Callback callback) {
        mLiveView = view;
        mCallback = callback;
        MessageEvent.getInstance().addObserver(this);
    }

    /**
     * 按当前直播信息进入房间（观众身份不自动开摄像头和麦克风）
     */
    public void startEnterRoom() {
        final boolean isHost = MySelfInfo.getInstance().getIdStatus() == MySelfInfo.HOST;
        ILiveRoomOption option = new ILiveRoomOption(CurLiveInfo.getHostID())
                .imGroupId(String.valueOf(CurLiveInfo.getRoomNum()))
                .controlRole(isHost ? ROLE_VIDEO_MEMBER : ROLE_GUEST)
                .autoCamera(isHost)
                .autoMic(isHost);
        ILiveRoomManager.getInstance().joinRoom(CurLiveInfo.getRoomNum(), option, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                if (mLiveView != null) {
                    mLiveView.enterRoomComplete(0, isHost);
                }
                if (mCallback != null) {
                    mCallback.applySuccess();
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                roomFailed(errCode, errMsg);
            }
        });
    }

    /**
     * 退出房间
     */
    public void startExitRoom() {
        ILiveRoomManager.getInstance().quitRoom(new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                LiveInfoJson info = new LiveInfoJson();
                info.hostId = CurLiveInfo.getHostID();
                info.roomNum = CurLiveInfo.getRoomNum();
                info.members = CurLiveInfo.getMembers();
                info.admires = CurLiveInfo.getAdmires();
                if (mLiveView != null) {
                    mLiveView.quiteRoomComplete(0, true, info);
                }
                if (mCallback != null) {
                    mCallback.applySuccess();
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                roomFailed(errCode, errMsg);
            }
        });
    }

    /**
     * 进房或退房失败
     */
    private void roomFailed(int errCode, String errMsg) {
        if (mLiveView != null) {
            mLiveView.quiteRoomComplete(errCode, false, null);
        }
        if (mCallback != null) {
            mCallback.applyFail(errMsg);
        }
    }

    /**
     * 发送群自定义命令
     */
    public void sendGroupCmd(int cmd, String param) {
        ILVLiveManager.getInstance().sendGroupCustomCmd(cmd, param, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                if (mCallback != null) {
                    mCallback.applyFail(errMsg);
                }
            }
        });
    }

    /**
     * 跨房连麦：进入对方主播的房间
     */
    public void linkRoom(String hostIdType, String hostId, String roomId) {
        CurLiveInfo.setHostID(hostId);
        CurLiveInfo.setRoomNum(Integer.parseInt(roomId));
        startEnterRoom();
    }

    /**
     * 上麦：换为可发视频的角色，打开摄像头和麦克风
     */
    public void uptoVidoMember() {
        changeRole(ROLE_VIDEO_MEMBER, true);
    }

    /**
     * 下麦：换回观众角色，关闭摄像头和麦克风
     */
    public void downToNorMember() {
        changeRole(ROLE_GUEST, false);
    }

    private void changeRole(String role, final boolean on) {
        ILiveRoomManager.getInstance().changeRole(role, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                ILiveRoomManager.getInstance().enableCamera(0, on);
                ILiveRoomManager.getInstance().enableMic(on);
                if (mLiveView != null) {
                    mLiveView.changeCtrlView(on);
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });
    }

    /**
     * 群命令：连麦请求交给界面
     */
    @Override
    public void update(Observable o, Object arg) {
        Object[] msg = (Object[]) arg;
        if (mLiveView != null && (Integer) msg[0] == CMD_LINK_ROOM_REQ) {
            mLiveView.linkRoomReq((String) msg[2], (String) msg[1]);
        }
    }

    /**
     * 界面关闭：还在房间中时退出房间，不再通知界面
     */
    public void onDestory() {
        if (ILiveRoomManager.getInstance().isEnterRoom()) {
            ILiveRoomManager.getInstance().quitRoom(new ILiveCallBack() {
                @Override
                public void onSuccess(Object data) {
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                }
            });
        }
        MessageEvent.getInstance().deleteObserver(this);
        mLiveView = null;
        mCallback = null;
    }
}
