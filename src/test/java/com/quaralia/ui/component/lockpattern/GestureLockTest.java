package com.quaralia.ui.component.lockpattern;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.quaralia.ui.R;
import com.quaralia.ui.component.lockpattern.activity.CreateGestureActivity;
import com.quaralia.ui.component.lockpattern.activity.GestureLoginActivity;
import com.quaralia.ui.component.lockpattern.util.LockPatternUtil;
import com.quaralia.ui.component.lockpattern.util.cache.ACache;
import com.quaralia.ui.component.lockpattern.widget.LockPatternView;

import com.quaralia.app.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static com.quaralia.app.AppTestSupport.drawPattern;
import static com.quaralia.app.AppTestSupport.dialogTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

    @Before
    public void appStarted() {
        AppTestSupport.appStarted();
    }

    private static final int[] PATTERN = {0, 1, 2, 5, 8};

    private CreateGestureActivity setPattern() {
        CreateGestureActivity act = Robolectric.buildActivity(CreateGestureActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        LockPatternView view = act.findViewById(R.id.lockPatternView);
        drawPattern(view, PATTERN);
        assertEquals(act.getString(R.string.gesture_create_correct), message(act));
        drawPattern(view, PATTERN);
        return act;
    }

    private static String message(Activity act) {
        return ((TextView) act.findViewById(R.id.messageTv)).getText().toString();
    }

    private GestureLoginActivity startUnlock() {
        Intent intent = new Intent();
        ActivityController<GestureLoginActivity> c = Robolectric.buildActivity(GestureLoginActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return c.get();
    }

    @Test
    public void setPatternTwiceThenUnlockWithIt() {
        CreateGestureActivity create = setPattern();
        assertTrue(create.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        assertNotNull(ACache.get(create).getAsBinary(LockPatternUtil.getUserGestureKey()));

        GestureLoginActivity unlock = startUnlock();
        assertEquals(unlock.getString(R.string.gesture_default), message(unlock));
        drawPattern(unlock.findViewById(R.id.lockPatternView), PATTERN);
        assertTrue(unlock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
    }

    @Test
    public void createRejectsShortAndMismatchedPatterns() {
        CreateGestureActivity act = Robolectric.buildActivity(CreateGestureActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        LockPatternView view = act.findViewById(R.id.lockPatternView);
        drawPattern(view, 0, 1, 2);
        assertEquals(act.getString(R.string.gesture_create_less_error), message(act));
        // a straight line over a cell takes the middle one too: 0 -> 2 -> 8 is 0,1,2,5,8
        drawPattern(view, 0, 2, 8);
        assertEquals(act.getString(R.string.gesture_create_correct), message(act));
        drawPattern(view, 6, 7, 8, 5);
        assertEquals(act.getString(R.string.gesture_create_confirm_error), message(act));
        assertFalse(act.isFinishing());
        drawPattern(view, PATTERN);
        assertTrue(act.isFinishing());
    }

    @Test
    public void wrongPatternsCountDownThenAskToLogInAgain() {
        setPattern();
        GestureLoginActivity unlock = startUnlock();
        LockPatternView view = unlock.findViewById(R.id.lockPatternView);
        drawPattern(view, 0, 3, 6, 7);
        assertEquals(unlock.getString(R.string.gesture_error, 4), message(unlock));
        for (int i = 0; i < 3; i++) {
            drawPattern(view, 0, 3, 6, 7);
        }
        assertEquals(unlock.getString(R.string.gesture_error, 1), message(unlock));
        assertFalse(dialogTexts().contains(unlock.getString(R.string.gesture_error_relogin)));
        drawPattern(view, 0, 3, 6, 7);
        assertTrue(dialogTexts().toString(), dialogTexts().contains(unlock.getString(R.string.gesture_error_relogin)));
        assertFalse(unlock.isFinishing());
    }

    @Test
    public void noStoredPatternNeverUnlocks() {
        assertNull(ACache.get(RuntimeEnvironment.getApplication()).getAsBinary(LockPatternUtil.getUserGestureKey()));
        GestureLoginActivity unlock = startUnlock();
        drawPattern(unlock.findViewById(R.id.lockPatternView), PATTERN);
        assertFalse(unlock.isFinishing());
        assertEquals(unlock.getString(R.string.gesture_error, 4), message(unlock));
    }
}
