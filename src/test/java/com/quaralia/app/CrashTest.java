package com.quaralia.app;

import static com.quaralia.app.AppTestSupport.follow;
import static com.quaralia.app.AppTestSupport.server;
import static com.quaralia.app.AppTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Process;
import android.support.v7.app.AlertDialog;

import com.quaralia.app.crash.CrashActivity;
import com.quaralia.core.db.FrmDbUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

/**
 * An uncaught exception reaches CrashHandler (set up by the Application), which stores the
 * log, opens CrashActivity and ends the process; CrashActivity shows the report and uploads it.
 * (The upload of the stored log at the next launch is in LaunchTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class CrashTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshProcess();
    }

    @Test
    public void uncaughtExceptionIsStoredShownAndUploaded() throws Exception {
        server();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("列表数据为空"));

        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(FrmDbUtil.getErrorLog().contains("IllegalStateException: 列表数据为空"));

        CrashActivity crash = follow(CrashActivity.class).get();
        AlertDialog dialog = AppTestSupport.shown(AlertDialog.class);
        String report = String.join("\n", AppTestSupport.texts(dialog.getWindow().getDecorView()));
        assertTrue(report, report.contains(crash.getString(R.string.error_message)));
        assertTrue(report, report.contains("列表数据为空"));
        waitFor("report uploaded", () -> AppTestSupport.uploadedLogs().contains("列表数据为空"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(crash.isFinishing());
    }
}
