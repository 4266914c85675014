package com.quaralia.app;

import static com.quaralia.app.AppTestSupport.app;
import static com.quaralia.app.AppTestSupport.confirmDialog;
import static com.quaralia.app.AppTestSupport.dialogTexts;
import static com.quaralia.app.AppTestSupport.follow;
import static com.quaralia.app.AppTestSupport.launch;
import static com.quaralia.app.AppTestSupport.launcherIntent;
import static com.quaralia.app.AppTestSupport.nextStarted;
import static com.quaralia.app.AppTestSupport.passLaunchDelay;
import static com.quaralia.app.AppTestSupport.server;
import static com.quaralia.app.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.gson.JsonObject;
import com.quaralia.app.view.InitActivity;
import com.quaralia.app.view.MainActivity;
import com.quaralia.core.db.FrmConfigKeys;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.stubs.server.StubServer;
import com.quaralia.ui.component.lockpattern.activity.GestureLoginActivity;
import com.quaralia.ui.component.lockpattern.util.LockPatternUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/**
 * The launcher. The Application registers the plug-ins; the launch screen asks for storage,
 * fetches the app parameters, uploads a stored crash log and opens the main page (or the unlock
 * screen, or the page of the app-init-jump-url parameter) after 3 s; with no server and no stored config it warns and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshProcess();
    }

    @Test
    public void launcherAsksForStorageFetchesParamsUploadsCrashLogAndOpensMain() throws Exception {
        for (String domain : new String[]{"sso", "contact", "message", "ejs", "workplatform"}) {
            assertTrue(domain + " registered", PluginRouter.getInstance().isRegister(domain, "provider"));
        }
        StubServer server = server();
        FrmDbUtil.setErrorLog("java.lang.IllegalStateException: 上次的崩溃");
        // not the first start: the intro (IntroTest) was seen before
        FrmDbUtil.setConfigValue(FrmConfigKeys.USER_IsFirst, "1");

        InitActivity init = Robolectric.buildActivity(InitActivity.class, launcherIntent()).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(init).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        shadowOf(app()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        init.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

        waitFor("app parameters", () -> !CommonInfo.getInstance().getBusinessRestUrl().isEmpty());
        assertEquals(server.url() + "rest/", FrmDbUtil.getConfigValue("business-rest-url"));
        assertTrue(FrmDbUtil.getConfigValue("bottom-tab").startsWith("["));
        waitFor("crash log uploaded", () -> FrmDbUtil.getErrorLog().isEmpty());
        assertTrue(AppTestSupport.uploadedLogs().contains("上次的崩溃"));

        assertNull("nothing opens before the delay", nextStarted());
        assertFalse(init.isFinishing());
        passLaunchDelay();
        assertTrue(init.isFinishing());
        follow(MainActivity.class);
    }

    @Test
    public void jumpUrlParameterOpensThatPageInsteadOfMain() throws Exception {
        JsonObject common = server().data.getAsJsonObject("appparams").getAsJsonObject("commonparams");
        common.addProperty("app-init-jump-url", "{url}h5/portal.html");
        try {
            InitActivity init = launch();
            passLaunchDelay();

            Intent page = nextStarted();
            assertEquals(EJSWebLoader.class.getName(), page.getComponent().getClassName());
            assertEquals(server().url() + "h5/portal.html", ((EJSBean) page.getSerializableExtra("bean")).pageUrl);
            assertTrue(init.isFinishing());
        } finally {
            common.remove("app-init-jump-url");
        }
    }

    @Test
    public void gestureLockOpensUnlockScreenInsteadOfMain() throws Exception {
        CommonInfo.getInstance().setUserInfo("{\"loginid\":\"zhangsan\"}");
        LockPatternUtil.setLockpatterOpen();

        launch();
        passLaunchDelay();

        assertEquals(GestureLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void noServerAndNoStoredConfigShowsExitWarning() throws Exception {
        // the platform_url setting pointed at a port where nothing listens
        CommonInfo.getInstance().setPlatformUrl("http://127.0.0.1:9/");
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        InitActivity init = Robolectric.buildActivity(InitActivity.class, launcherIntent()).setup().get();
        passLaunchDelay();

        assertTrue(dialogTexts().contains(init.getString(R.string.init_exit)));
        assertNull(nextStarted());
        assertFalse(init.isFinishing());
        confirmDialog();
        assertTrue(init.isFinishing());
    }
}
