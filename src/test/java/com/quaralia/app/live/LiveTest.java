package com.quaralia.app.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.quaralia.app.AppTestSupport;
import com.quaralia.app.R;
import com.quaralia.app.tencent.zb.utils.LiveHelper;
import com.quaralia.app.tencent.zb.views.LiveActivity;
import com.quaralia.app.tencent.zb.views.LivePlayer;
import com.quaralia.ejs.EJSPage;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.rtmp.TXLivePlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/**
 * A page's tbejsapi.gotoLiveActivity opens LivePlayer, which plays the stream
 * through the live SDK (a stand-in player here); the live room page enters a room after the page
 * signed in to the live service, goes on and off the mic, and leaves the room when it closes.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    private EJSPage page;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshProcess();
        AppTestSupport.launch();
        page = EJSPage.open("http://127.0.0.1:18089/h5/live.html");
    }

    @Test
    public void pageOpensThePlayerWhichPlaysTheStream() throws Exception {
        String stream = "rtmp://127.0.0.1/live/kaibiao_2026";
        assertEquals(1, page.callAndWait("tbejsapi", 61, "gotoLiveActivity",
                new JSONObject().put("url", stream).toString()).getInt("code"));
        Intent open = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(LivePlayer.class.getName(), open.getComponent().getClassName());

        ActivityController<LivePlayer> controller = Robolectric.buildActivity(LivePlayer.class, open).setup();
        Field field = LivePlayer.class.getDeclaredField("mLivePlayer");
        field.setAccessible(true);
        TXLivePlayer player = (TXLivePlayer) field.get(controller.get());
        assertTrue(player.isPlaying());
        assertEquals(stream, player.getPlayUrl());

        controller.pause().stop().destroy();
        assertFalse(player.isPlaying());
    }

    @Test
    public void liveRoomEntersGoesOnTheMicAndLeaves() throws Exception {
        // the page signs in to the live service (and joins its question room), then leaves that room
        JSONObject signIn = new JSONObject().put("userid", "zhangsan").put("usersig", "sig-zhangsan")
                .put("zcruserid", "host01").put("roomid", "1001");
        assertEquals(1, page.callAndWait("tbejsapi", 62, "voiceQuestion", signIn.toString()).getInt("code"));
        assertEquals(1001, ILiveRoomManager.getInstance().getRoomId());
        assertEquals(1, page.callAndWait("tbejsapi", 63, "voiceQuestionOut", "{}").getInt("code"));
        assertFalse(ILiveRoomManager.getInstance().isEnterRoom());

        Intent intent = new Intent(AppTestSupport.app(), LiveActivity.class).putExtra("userid", "host02").putExtra("roomid", "2002");
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class, intent).setup();
        LiveActivity live = controller.get();
        ShadowLooper.idleMainLooper();
        assertEquals(2002, ILiveRoomManager.getInstance().getRoomId());
        assertEquals(LiveHelper.ROLE_GUEST, ILiveRoomManager.getInstance().getRole());
        AVRootView root = live.findViewById(R.id.av_root_view);
        assertEquals(View.VISIBLE, root.getViewByIndex(0).getVisibility());

        live.findViewById(R.id.bt_shangma).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(LiveHelper.ROLE_VIDEO_MEMBER, ILiveRoomManager.getInstance().getRole());
        assertTrue(ILiveRoomManager.getInstance().isCameraOn() && ILiveRoomManager.getInstance().isMicOn());
        live.findViewById(R.id.bt_xiamai).performClick();
        ShadowLooper.idleMainLooper();
        assertSame(LiveHelper.ROLE_GUEST, ILiveRoomManager.getInstance().getRole());
        assertFalse(ILiveRoomManager.getInstance().isCameraOn() || ILiveRoomManager.getInstance().isMicOn());

        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        assertFalse(ILiveRoomManager.getInstance().isEnterRoom());
    }
}
