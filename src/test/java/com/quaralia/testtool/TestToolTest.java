package com.quaralia.testtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.quaralia.app.AppTestSupport;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.testtool.adapter.EpointLogAdapter;
import com.quaralia.testtool.floatview.FloatView;
import com.quaralia.testtool.floatview.FloatWindow;
import com.quaralia.testtool.floatview.TestToolFloatView;
import com.quaralia.testtool.logcat.Level;
import com.quaralia.testtool.plugin.OperationAction;
import com.quaralia.testtool.view.EpointTestLogActivity;
import com.quaralia.ui.baseactivity.control.NbControl_Search;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * The config page's route testtool.provider.operation (openTestTool, with the
 * overlay permission) shows the floating button; a tap opens the log viewer, which shows this
 * process's log lines (the device's logcat), filters them by keyword, copies and clears them;
 * the button's close mark removes it and tells the config page.
 */
@RunWith(RobolectricTestRunner.class)
public class TestToolTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private JsonObject opened;
    private boolean closedTold;

    private void route(Context host, String method, SimpleCallBack<JsonObject> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("method", method);
        PluginRouter.getInstance().route(host, "testtool.provider.operation", params, callBack);
        ShadowLooper.idleMainLooper();
    }

    private abstract static class Answer implements SimpleCallBack<JsonObject> {
        @Override
        public void onFailure(int code, @Nullable String msg, @Nullable JsonObject data) {
            throw new AssertionError(msg);
        }
    }

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private static boolean shows(EpointLogAdapter logs, String text) {
        for (com.quaralia.testtool.logcat.Log log : logs.getmLogList()) {
            if (log.getMessage().contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void floatingButtonOpensTheLogViewerWhichFiltersCopiesAndClears() throws Exception {
        AppTestSupport.freshProcess();
        // the app runs (started from its launcher); the route is the one the config page calls
        Activity config = AppTestSupport.launch();
        route(config, "setCloseCallBack", new Answer() {
            @Override
            public void onResponse(JsonObject response) {
                closedTold = true;
            }
        });
        ShadowSettings.setCanDrawOverlays(true);
        route(config, "openTestTool", new Answer() {
            @Override
            public void onResponse(JsonObject response) {
                opened = response;
            }
        });
        assertEquals(1, opened.get("isOpen").getAsInt());
        assertTrue(OperationAction.isOpenTestTool);

        // the floating button's service puts the button on the screen
        Intent show = shadowOf(app).getNextStartedService();
        assertEquals(TestToolFloatView.class.getName(), show.getComponent().getClassName());
        ServiceController<TestToolFloatView> service = Robolectric.buildService(TestToolFloatView.class, show).create()
                .startCommand(0, 1);
        FloatView button = service.get().getWindow(FloatWindow.DEFAULT_ID);
        assertNotNull(button);
        assertTrue(button.isAttachedToWindow());

        Log.d("OkHttp", "--> POST http://127.0.0.1/rest/getAppParams");
        Log.i("AppLog", "投标文件上传完成");
        Log.w("AppLog", "开标倒计时不足十分钟");

        // a tap on the button opens the log viewer
        tap(button.findViewById(R.id.btn_logs));
        Intent logsIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(EpointTestLogActivity.class.getName(), logsIntent.getComponent().getClassName());
        ActivityController<EpointTestLogActivity> viewer = Robolectric.buildActivity(EpointTestLogActivity.class, logsIntent)
                .setup();
        EpointTestLogActivity logs = viewer.get();
        RecyclerView list = logs.findViewById(R.id.activity_main_recyclerview);
        final EpointLogAdapter adapter = (EpointLogAdapter) list.getAdapter();

        // first keyword: OkHttp
        AppTestSupport.waitFor("OkHttp lines", () -> shows(adapter, "getAppParams"));
        assertFalse(shows(adapter, "投标文件上传完成"));

        // choose the AppLog keyword from the suggestions
        NbControl_Search bar = (NbControl_Search) logs.pageControl.getNbBar();
        bar.etKeyWord.performClick();
        assertEquals(View.VISIBLE, logs.findViewById(R.id.ll_prompt).getVisibility());
        RecyclerView tags = logs.findViewById(R.id.rv_module);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tags.getChildAt(2).performClick();
        assertEquals("AppLog", bar.etKeyWord.getText().toString());
        assertEquals(View.GONE, logs.findViewById(R.id.ll_prompt).getVisibility());
        AppTestSupport.waitFor("AppLog lines", () -> shows(adapter, "开标倒计时不足十分钟"));
        assertFalse(shows(adapter, "getAppParams"));
        for (com.quaralia.testtool.logcat.Log log : adapter.getmLogList()) {
            if (log.getMessage().contains("开标倒计时")) {
                assertEquals(Level.W, log.getLevel());
            } else if (log.getMessage().contains("上传完成")) {
                assertEquals(Level.I, log.getLevel());
            }
        }

        // long press a line, copy it
        int row = -1;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getmLogList().get(i).getMessage().contains("开标倒计时")) {
                row = i;
            }
        }
        final int shownRow = row;
        list.scrollToPosition(row);
        // lines keep arriving while the list lays out
        AppTestSupport.waitFor("line laid out", () -> list.findViewHolderForAdapterPosition(shownRow) != null);
        list.findViewHolderForAdapterPosition(row).itemView.performLongClick();
        assertEquals(View.VISIBLE, logs.findViewById(R.id.rl_select).getVisibility());
        logs.findViewById(R.id.btn_select_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.contains("开标倒计时不足十分钟") && !copied.contains("投标文件上传完成"));
        assertEquals(logs.getString(R.string.logs_details_copied), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, logs.findViewById(R.id.rl_select).getVisibility());

        // clear: the list empties and the device log too, so the old lines do not come back
        logs.pageControl.getNbBar().getViewHolder().nbRightTvs[0].performClick();
        assertEquals(0, adapter.getItemCount());
        AppTestSupport.waitToast("清除完成");
        viewer.pause();
        Log.i("AppLog", "清除之后的新日志");
        viewer.resume();
        AppTestSupport.waitFor("new line", () -> shows(adapter, "清除之后的新日志"));
        assertFalse(shows(adapter, "开标倒计时不足十分钟"));
        // after coming back one reader runs: a new line shows once, not once per reader
        AppTestSupport.settle();
        Log.i("AppLog", "回来之后的日志");
        AppTestSupport.waitFor("line after coming back", () -> shows(adapter, "回来之后的日志"));
        AppTestSupport.settle();
        assertEquals(1, adapter.getmLogList().stream().filter(l -> l.getMessage().contains("回来之后的日志")).count());
        viewer.pause().stop().destroy();

        // the button's close mark takes it away and tells the config page
        button.findViewById(R.id.btn_hide).performClick();
        AppTestSupport.waitFor("button removed", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !button.isAttachedToWindow();
        });
        assertTrue(closedTold);
        assertFalse(OperationAction.isOpenTestTool);
    }
}
