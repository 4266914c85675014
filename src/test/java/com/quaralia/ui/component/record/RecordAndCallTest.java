package com.quaralia.ui.component.record;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.quaralia.core.util.device.RecordUtil;
import com.quaralia.ui.R;
import com.quaralia.ui.component.call.CallPhone;

import com.quaralia.app.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordAndCallTest {

    @Before
    public void appStarted() {
        AppTestSupport.appStarted();
    }

    private final String[] finished = new String[2];

    private RecordDialog showDialog() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        RecordDialog dialog = new RecordDialog(act);
        dialog.setOnFinishListener(new OnFinishListener() {
            @Override
            public void finish(String path, int duration) {
                finished[0] = path;
                finished[1] = String.valueOf(duration);
            }
        });
        dialog.show();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void recordStopAndEndHandsPathAndDuration() {
        RecordDialog dialog = showDialog();
        View end = dialog.findViewById(R.id.btn_end);
        assertTrue(end.getVisibility() != View.VISIBLE);

        dialog.findViewById(R.id.btn_record).performClick();
        assertTrue(RecordUtil.getInstance().isRecording());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        dialog.findViewById(R.id.btn_record).performClick();
        assertFalse(RecordUtil.getInstance().isRecording());
        assertEquals(View.VISIBLE, end.getVisibility());

        end.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(RecordUtil.getInstance().getFilePath(), finished[0]);
        assertEquals("2", finished[1]);
    }

    @Test
    public void cancelWhileRecordingDiscardsTheRecording() {
        RecordDialog dialog = showDialog();
        dialog.findViewById(R.id.btn_record).performClick();
        String path = RecordUtil.getInstance().getFilePath();
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(RecordUtil.getInstance().isRecording());
        assertFalse(new File(path).exists());
        assertNull(finished[0]);
    }

    @Test
    public void callAsksPhonePermissionThenStartsTheCall() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        CallPhone.callPhone(act, "10086");
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(act).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(act).getNextStartedActivity().getAction());
        assertNull(shadowOf(act).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE);
        CallPhone.callPhone(act, "10086");
        Intent call = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:10086"), call.getData());
    }
}
