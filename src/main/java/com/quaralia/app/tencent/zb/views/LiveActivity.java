/*
 * Runs a live room screen. On creation it asks for any missing camera and audio permissions on API
 * 23 and above, fills the static CurLiveInfo from the "userid" and "roomid" intent extras, sets up
 * the AVRootView layout and asks LiveHelper to enter the room. Room events come back through the
 * overridden callbacks. A link request is confirmed in a dialog; GetLinkSignHelper then fetches a
 * signature, and onGetSignRsp passes it to LiveHelper.linkRoom. Pause and resume are forwarded to
 * ILiveRoomManager, and onDestroy clears the CurLiveInfo counters before releasing LiveHelper.
 */
package com.quaralia.app.tencent.zb.views;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaralia.app.R;
import com.quaralia.app.tencent.zb.utils.CurLiveInfo;
import com.quaralia.app.tencent.zb.utils.GetLinkSigView;
import com.quaralia.app.tencent.zb.utils.GetLinkSignHelper;
import com.quaralia.app.tencent.zb.utils.LiveHelper;
import com.quaralia.app.tencent.zb.utils.LiveInfoJson;
import com.quaralia.app.tencent.zb.utils.LiveView;
import com.quaralia.app.tencent.zb.utils.LoginHelper;
import com.quaralia.app.tencent.zb.utils.MemberID;
import com.quaralia.app.tencent.zb.utils.MySelfInfo;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.data.ILivePushRes;
import com.tencent.ilivesdk.view.AVRootView;

import java.util.ArrayList;
import java.util.List;


/**
 * Serves as the view for both helpers: LiveHelper and GetLinkSignHelper are built with this
 * activity and report results through its overridden methods, most of which are empty here.
 */
public class LiveActivity extends Activity implements LiveView, GetLinkSigView {
    private LiveHelper mLiveHelper;
    private AVRootView mRootView;
    private LoginHelper mLoginHelper;
    private GetLinkSignHelper mLinkHelper;
    private String backGroundId;
    //权限申请
    private final int REQUEST_PHONE_PERMISSIONS = 0;

    private boolean bInAvRoom = false;
    private boolean bSlideUp = false;
    private boolean bDelayQuit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        ButterKnife.bind(this);
        // The permission request is asynchronous, so the code below, including startEnterRoom,
        // runs without waiting for the user's answer.
        checkPermission();
        // The screen stays on and the activity goes fullscreen for as long as it is showing.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //初始化房间功能管理类
        mLiveHelper = new LiveHelper(this, this);
        //初始化会话签名管理器
        mLinkHelper = new GetLinkSignHelper(this);
        //初始化当前直播信息
        CurLiveInfo.setHostID(getIntent().getExtras().get("userid").toString());
        // The extras bundle must hold "userid" and "roomid": a missing bundle or key throws
        // NullPointerException, and a roomid that is not an integer throws NumberFormatException.
        CurLiveInfo.setRoomNum(Integer.parseInt(getIntent().getExtras().get("roomid").toString()));
        // The host name is filled from the same "userid" extra as the host id.
        CurLiveInfo.setHostName(getIntent().getExtras().get("userid").toString());
        CurLiveInfo.setHostAvator("");
        MySelfInfo.getInstance().setIdStatus(0);
        MySelfInfo.getInstance().setJoinRoomWay(false);
        // initView must come before startEnterRoom, because enterRoomComplete reads mRootView,
        // which is only assigned in initView.
        initView();
        backGroundId = CurLiveInfo.getHostID();
        mLiveHelper.startEnterRoom();
    }

    /**
     * Finds the AVRootView and sizes and places its small sub-windows from dimension resources, so
     * their margins, spacing and size can be changed per screen through resources.
     */
    public void initView() {
        mRootView = (AVRootView) findViewById(R.id.av_root_view);
        mRootView.setLocalFullScreen(false);
        //小窗口的对齐方式
        mRootView.setGravity(2);
        mRootView.setSubMarginY(getResources().getDimensionPixelSize(R.dimen.small_area_margin_top));
        mRootView.setSubMarginX(getResources().getDimensionPixelSize(R.dimen.small_area_marginright));
        mRootView.setSubPadding(getResources().getDimensionPixelSize(R.dimen.small_area_marginbetween));
        mRootView.setSubWidth(getResources().getDimensionPixelSize(R.dimen.small_area_width));
        mRootView.setSubHeight(getResources().getDimensionPixelSize(R.dimen.small_area_height));
    }


    /* 摄像头与录音权限判断. */
    @TargetApi(23)
    void checkPermission() {
        List<String> permissions = new ArrayList<String>();
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }
            if (checkSelfPermission(Manifest.permission.WAKE_LOCK)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WAKE_LOCK);
            }

            if (checkSelfPermission(Manifest.permission.MODIFY_AUDIO_SETTINGS)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);
            }
            if (permissions.size() != 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]),
                        REQUEST_PHONE_PERMISSIONS);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the activity lifecycle to the shared room manager so the room's media follows
        // the screen's foreground state.
        ILiveRoomManager.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ILiveRoomManager.getInstance().onPause();
    }

    /**
     * 进房结果
     */
    @Override
    public void enterRoomComplete(int error, boolean bCameraOn) {
        // Shows the first video view in the root view and marks the activity as inside the room.
        // With the camera on, it calls changeCtrlView(false), which is empty here, and sends group
        // command 1 with empty text.
        mRootView.getViewByIndex(0).setVisibility(View.VISIBLE);
        bInAvRoom = true;
        bDelayQuit = true;
        if (bCameraOn) {
            changeCtrlView(false);
            mLiveHelper.sendGroupCmd(1, "");
        }
    }


    @Override
    public void linkRoomAccept(String hostId, String roomId) {
        // Asks the user to accept a link from hostId. Only the positive button continues, by
        // requesting a link signature; the result arrives later in onGetSignRsp. Cancel has no
        // listener and just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.live_btn_link);
        builder.setMessage("[" + hostId + "]" + getString(R.string.str_link_start_tips));
        builder.setPositiveButton(R.string.btn_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mLinkHelper.getLinkSign(hostId, roomId);
            }
        });
        builder.setNegativeButton(R.string.btn_cancel, null);
        builder.show();
    }

    @Override
    public void onGetSignRsp(String hostIdType, String hostId, String roomId) {
        // Second step of linking: the signature response is passed unchanged to LiveHelper to join
        // the other room.
        mLiveHelper.linkRoom(hostIdType, hostId, roomId);
    }

    /**
     * 退房结果
     */
    @Override
    public void quiteRoomComplete(int error, boolean bQuit, LiveInfoJson liveInfo) {
    }


    @Override
    public void forceQuitRoom(String reason) {
    }

    @OnClick({R.id.bt_shangma, R.id.bt_xiamai})
    public void onViewClicked(View view) {
        // Bound by the generated LiveActivity_ViewBinding. bt_shangma calls uptoVidoMember,
        // bt_xiamai calls downToNorMember, and any other id is ignored.
        switch (view.getId()) {
            case R.id.bt_shangma:
                mLiveHelper.uptoVidoMember();
                break;
            case R.id.bt_xiamai:
                mLiveHelper.downToNorMember();
                break;
        }
    }

    /******************生命周期***********************************/

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // CurLiveInfo is static and outlives this activity, so its member, admire and request
        // counts are zeroed here so they do not carry over into the next room.
        CurLiveInfo.setMembers(0);
        CurLiveInfo.setAdmires(0);
        CurLiveInfo.setCurrentRequestCount(0);
        mLiveHelper.onDestory();
    }




    /********************
     *主播界面change函数
     *
     **************************/

    @Override
    public void showInviteDialog() {
    }

    @Override
    public void hideInviteDialog() {

    }

    @Override
    public void cancelInviteView(String id) {
    }


    //开启录制回调
    @Override
    public void startRecordCallback(boolean isSucc) {
    }

    @Override
    public void stopRecordCallback(boolean isSucc, List<String> files) {
    }

    /********************
     *观众列表change函数
     *
     **************************/

    @Override
    public void refreshMember(ArrayList<MemberID> list) {
    }

    @Override
    public boolean showInviteView(String id) {
        // Always returns false.
        return false;
    }

    @Override
    public void cancelMemberView(String id) {
    }

    @Override
    public void changeCtrlView(boolean bFullScreen) {
    }

    @Override
    public void refreshThumbUp() {
    }

    @Override
    public void refreshText(String text, String name) {
    }

    @Override
    public void memberJoin(String id, String name) {

    }

    @Override
    public void hostLeave(String id, String name) {

    }

    @Override
    public void hostBack(String id, String name) {

    }

    @Override
    public void pushStreamSucc(ILivePushRes res) {

    }

    @Override
    public void stopStreamSucc() {

    }

    @Override
    public void linkRoomReq(String id, String name) {

    }
}
