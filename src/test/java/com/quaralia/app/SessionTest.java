package com.quaralia.app;

import static com.quaralia.app.AppTestSupport.confirmDialog;
import static com.quaralia.app.AppTestSupport.dialogTexts;
import static com.quaralia.app.AppTestSupport.follow;
import static com.quaralia.app.AppTestSupport.launchToMain;
import static com.quaralia.app.AppTestSupport.login;
import static com.quaralia.app.AppTestSupport.server;
import static com.quaralia.app.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.quaralia.app.view.MainActivity;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.util.common.CommonInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Back on the main page the session is checked (checkUser, then the sso token); codes
 * 1001-1003 show their text and log out, which clears the session and reopens the main page
 * logged out (the log out from the settings is in MeAreaTest).
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshProcess();
        launchToMain();
    }

    @Test
    public void refusedUserCodesShowTheirTextAndLogOut() throws Exception {
        JsonObject account = server().data.getAsJsonObject("accounts").getAsJsonObject("zhangsan");
        for (int code = 1001; code <= 1003; code++) {
            ActivityController<MainActivity> main = login("zhangsan", "111111");
            main.pause().resume();
            AppTestSupport.settle();
            assertTrue("still signed in", CommonInfo.getInstance().isLogin());

            account.addProperty("checkcode", code);
            account.addProperty("checkdesc", "账号状态异常" + code);
            try {
                main.pause().resume();
                final String desc = "账号状态异常" + code;
                waitFor("logout prompt", () -> dialogTexts().contains(desc));
            } finally {
                account.remove("checkcode");
                account.remove("checkdesc");
            }
            assertFalse(CommonInfo.getInstance().isLogin());
            confirmDialog();

            assertTrue(main.get().isFinishing());
            assertEquals("", CommonInfo.getInstance().getToken().optString("access_token"));
            assertEquals("0", FrmDbUtil.getConfigValue("ejs_key_isLogin"));
            assertEquals(0, follow(MainActivity.class).get().getIntent().getIntExtra("fromLogin", -1));
        }
    }
}
