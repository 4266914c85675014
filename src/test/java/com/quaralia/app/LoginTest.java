package com.quaralia.app;

import static com.quaralia.app.AppTestSupport.app;
import static com.quaralia.app.AppTestSupport.launchToMain;
import static com.quaralia.app.AppTestSupport.login;
import static com.quaralia.app.AppTestSupport.server;
import static com.quaralia.app.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.quaralia.app.view.LoginActivity;
import com.quaralia.app.view.MainActivity;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.ejs.EJSPage;
import com.quaralia.stubs.server.StubServer;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Log in on LoginActivity (sso token, contact user info, checkUser) opens the main page;
 * a wrong password, an empty field and a refused device each show their message; the web login
 * page does the same through tbejsapi.getToken / saveUserInfo.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshProcess();
        launchToMain();
    }

    @Test
    public void rightPasswordSignsInAndOpensMain() throws Exception {
        MainActivity main = login("ZhangSan ", "111111").get();

        assertEquals(1, main.getIntent().getIntExtra("fromLogin", 0));
        assertTrue(CommonInfo.getInstance().isLogin());
        String token = CommonInfo.getInstance().getToken().optString("access_token");
        assertEquals("zhangsan", server().tokens.get(token));
        assertEquals("zhangsan", CommonInfo.getInstance().getUserInfo().optString("loginid"));
        assertEquals("张三", CommonInfo.getInstance().getUserInfo().optString("displayname"));
    }

    @Test
    public void emptyFieldsWrongPasswordAndRefusedDeviceShowTheirMessages() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app(), LoginActivity.class)).setup().get();
        TextView id = login.findViewById(R.id.et_loginid);
        TextView pwd = login.findViewById(R.id.et_pwd);

        login.findViewById(R.id.btn_login).performClick();
        assertTrue(ShadowToast.showedToast(login.getString(R.string.login_id_empty)));
        id.setText("zhangsan");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(ShadowToast.showedToast(login.getString(R.string.login_pwd_empty)));

        pwd.setText("000000");
        login.findViewById(R.id.btn_login).performClick();
        waitFor("wrong password refused", () -> ShadowToast.showedToast("用户名或密码错误"));
        assertFalse(CommonInfo.getInstance().isLogin());

        JsonObject lisi = server().data.getAsJsonObject("accounts").getAsJsonObject("lisi");
        lisi.addProperty("checkcode", 1003);
        lisi.addProperty("checkdesc", "该设备未授权使用");
        try {
            id.setText("lisi");
            pwd.setText("111111");
            login.findViewById(R.id.btn_login).performClick();
            waitFor("device refused", () -> ShadowToast.showedToast("该设备未授权使用"));
        } finally {
            lisi.remove("checkcode");
            lisi.remove("checkdesc");
        }
        assertFalse(CommonInfo.getInstance().isLogin());
        assertNull(AppTestSupport.nextStarted());
    }

    @Test
    public void webLoginPageSignsInThroughTbejsapi() throws Exception {
        StubServer server = server();
        EJSPage page = EJSPage.open(server.url() + "h5/login.html");

        page.call("tbejsapi", 1, "getToken", "{\"loginId\":\"zhangsan\",\"pwd\":\"111111\"}");
        waitFor("signed in", () -> CommonInfo.getInstance().isLogin());
        assertEquals("zhangsan", server.tokens.get(CommonInfo.getInstance().getToken().optString("access_token")));

        page.call("tbejsapi", 1, "saveUserInfo", "{\"userInfo\":\"{\\\"loginid\\\":\\\"zhangsan\\\",\\\"displayname\\\":\\\"张三\\\"}\"}");
        assertEquals("张三", CommonInfo.getInstance().getUserInfo().optString("displayname"));

        // signing out answers the page
        assertEquals(1, page.callAndWait("tbejsapi", 2, "loginOut", "{}").getInt("code"));
        assertFalse(CommonInfo.getInstance().isLogin());
    }
}
