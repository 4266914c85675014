package com.quaralia.app;

import static com.quaralia.app.AppTestSupport.app;
import static com.quaralia.app.AppTestSupport.launchToMain;
import static com.quaralia.app.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.quaralia.app.view.IntroActivity;
import com.quaralia.app.view.LoginActivity;
import com.quaralia.core.util.common.CommonInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 7: the intro shows its pages; a tap on the last page leaves it, to the login page while
 * logged out (with the update check) and back to the main page while logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshProcess();
        launchToMain();
    }

    @Test
    public void pagesShowAndLastPageLeadsToLoginOrBack() throws Exception {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, new Intent(app(), IntroActivity.class)).setup().get();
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
        assertFalse(intro.isFinishing());

        CommonInfo.getInstance().setLoginState(true);
        lastPage(vp).performClick();
        assertTrue(intro.isFinishing());
        assertNull(nextStarted());
    }

    /** The page added last (the current last page after setCurrentItem). */
    private static android.view.View lastPage(ViewPager vp) {
        return vp.getChildAt(vp.getChildCount() - 1);
    }
}
