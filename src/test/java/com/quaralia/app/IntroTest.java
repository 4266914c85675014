package com.quaralia.app;

import static com.quaralia.app.AppTestSupport.follow;
import static com.quaralia.app.AppTestSupport.nextStarted;
import static com.quaralia.app.AppTestSupport.passLaunchDelay;
import static com.quaralia.app.AppTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.quaralia.app.view.InitActivity;
import com.quaralia.app.view.IntroActivity;
import com.quaralia.app.view.LoginActivity;
import com.quaralia.app.view.MainActivity;
import com.quaralia.app.widget.dialog.SecretDialog;
import com.quaralia.core.application.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * On a fresh install the launcher opens the intro instead of the main page; the intro shows
 * its pages, a tap on the last page opens the login page in its place (with the update check), and
 * the sign-in leaves only the main page; later starts go straight to the main page.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshProcess();
    }

    /** Starts the launcher and lets its delay pass. */
    private static void start() throws Exception {
        InitActivity init = AppTestSupport.launchAsIs();
        passLaunchDelay();
        assertTrue(init.isFinishing());
    }

    @Test
    public void firstStartShowsIntroWhoseLastPageLeadsToLoginAndLaterStartsGoToMain() throws Exception {
        start();
        IntroActivity intro = follow(IntroActivity.class).get();
        ViewPager vp = intro.findViewById(R.id.vp);
        assertEquals(3, vp.getAdapter().getCount());

        vp.getChildAt(0).performClick();
        assertNull("the first page only shows", nextStarted());

        vp.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        lastPage(vp).performClick();
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("needCheckUpdate", false));
        assertTrue(intro.isFinishing());
        AppTestSupport.login(login, "zhangsan", "111111");
        // only the main page is left, so declining the privacy agreement there closes the app
        shown(SecretDialog.class).findViewById(R.id.bt_cancel).performClick();
        for (Activity a : AppUtil.getApplication().getStackActivityList()) {
            assertTrue(a.getClass().getSimpleName(), a.isFinishing());
        }

        start();
        follow(MainActivity.class);
    }

    /** The page added last (the current last page after setCurrentItem). */
    private static android.view.View lastPage(ViewPager vp) {
        return vp.getChildAt(vp.getChildCount() - 1);
    }
}
