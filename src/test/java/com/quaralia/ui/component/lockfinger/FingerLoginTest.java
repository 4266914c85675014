package com.quaralia.ui.component.lockfinger;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.TextView;

import com.quaralia.ui.R;
import com.quaralia.ui.component.lockfinger.activity.FingerLoginActivity;
import com.quaralia.ui.component.lockpattern.util.constant.Constant;

import com.quaralia.app.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadow.api.Shadow;

import static com.quaralia.app.AppTestSupport.dialogTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FingerLoginTest {

    @Before
    public void device() {
        AppTestSupport.appStarted();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
    }

    private FingerLoginActivity start(Integer requestCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FingerLoginActivity.class);
        if (requestCode != null) {
            intent.putExtra("requestCode", requestCode);
        }
        FingerLoginActivity act = Robolectric.buildActivity(FingerLoginActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return act;
    }

    private static ShadowFingerprintManager sensor(Activity act) {
        return Shadow.extract(act.getSystemService(FingerprintManager.class));
    }

    private static String message(Activity act) {
        return ((TextView) act.findViewById(R.id.messageTv)).getText().toString();
    }

    @Test
    public void matchingFingerUnlocksWithResultOk() {
        FingerLoginActivity act = start(null);
        sensor(act).authenticationSucceeds();
        ShadowLooper.idleMainLooper();
        assertEquals(act.getString(R.string.finger_success), message(act));
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
    }

    @Test
    public void fiveMismatchesInCheckModeAskToLogInAgain() {
        FingerLoginActivity act = start(null);
        sensor(act).authenticationFails();
        ShadowLooper.idleMainLooper();
        assertEquals(act.getString(R.string.finger_error), message(act));
        for (int i = 0; i < 4; i++) {
            sensor(act).authenticationFails();
            ShadowLooper.idleMainLooper();
        }
        assertEquals(act.getString(R.string.gesture_error_relogin), message(act));
        assertTrue(dialogTexts().contains(act.getString(R.string.gesture_error_relogin)));
        assertFalse(act.isFinishing());
    }

    @Test
    public void fiveMismatchesWhileSettingReturnErrorCode() {
        FingerLoginActivity act = start(Constant.RequestCodeSetFinger);
        for (int i = 0; i < 5; i++) {
            assertFalse(act.isFinishing());
            sensor(act).authenticationFails();
            ShadowLooper.idleMainLooper();
        }
        assertTrue(act.isFinishing());
        assertEquals(FingerLoginActivity.ErrorCode, shadowOf(act).getResultCode());
    }
}
