package com.quaralia.app.tencent.zb.utils;

import com.tencent.ilivesdk.data.ILivePushRes;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播界面回调
 */
public interface LiveView {

    void enterRoomComplete(int error, boolean bCameraOn);

    void quiteRoomComplete(int error, boolean bQuit, LiveInfoJson liveInfo);

    void forceQuitRoom(String reason);

    void showInviteDialog();

    void hideInviteDialog();

    void cancelInviteView(String id);

    void startRecordCallback(boolean isSucc);

    void stopRecordCallback(boolean isSucc, List<String> files);

    void refreshMember(ArrayList<MemberID> list);

    boolean showInviteView(String id);

    void cancelMemberView(String id);

    void changeCtrlView(boolean bFullScreen);

    void refreshThumbUp();

    void refreshText(String text, String name);

    void memberJoin(String id, String name);

    void hostLeave(String id, String name);

    void hostBack(String id, String name);

    void pushStreamSucc(ILivePushRes res);

    void stopStreamSucc();

    void linkRoomReq(String id, String name);

    void linkRoomAccept(String hostId, String roomId);
}
