package com.quaralia.app.home;

import static com.quaralia.app.AppTestSupport.click;
import static com.quaralia.app.AppTestSupport.confirmDialog;
import static com.quaralia.app.AppTestSupport.dialog;
import static com.quaralia.app.AppTestSupport.dialogTexts;
import static com.quaralia.app.home.HomeTestSupport.clickNbRight;
import static com.quaralia.app.AppTestSupport.find;
import static com.quaralia.app.AppTestSupport.idle;
import static com.quaralia.app.AppTestSupport.layout;
import static com.quaralia.app.AppTestSupport.follow;
import static com.quaralia.app.AppTestSupport.opened;
import static com.quaralia.app.AppTestSupport.pass;
import static com.quaralia.app.home.HomeTestSupport.tab;
import static com.quaralia.app.AppTestSupport.toast;
import static com.quaralia.app.AppTestSupport.waitToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quaralia.app.AppTestSupport;
import com.quaralia.app.R;
import com.quaralia.app.files.DownloadFileTest;
import com.quaralia.app.view.AboutActivity;
import com.quaralia.app.view.ChangePwdActivity;
import com.quaralia.app.view.ComingCallSettingActivity;
import com.quaralia.app.view.ConfigActivity;
import com.quaralia.app.view.FeedbackActivity;
import com.quaralia.app.view.FileManageActivity;
import com.quaralia.app.view.LoginActivity;
import com.quaralia.app.view.MainActivity;
import com.quaralia.app.view.MainSettingFragment;
import com.quaralia.app.view.NotificationSettingActivity;
import com.quaralia.app.view.PersonalInfoActivity;
import com.quaralia.app.view.PersonalInfoEditActivity;
import com.quaralia.app.view.SecuritySettingActivity;
import com.quaralia.app.view.SettingActivity;
import com.quaralia.core.application.AppUtil;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.core.util.common.FileSavePath;
import com.quaralia.ejs.EJSPage;
import com.quaralia.ui.component.lockfinger.activity.FingerLoginActivity;
import com.quaralia.ui.component.lockfinger.util.FingerPrintUtil;
import com.quaralia.ui.component.lockpattern.activity.CreateGestureActivity;
import com.quaralia.ui.component.lockpattern.activity.GestureLoginActivity;
import com.quaralia.ui.component.lockpattern.util.LockPatternUtil;
import com.quaralia.testtool.floatview.FloatWindow;
import com.quaralia.testtool.floatview.TestToolFloatView;
import com.quaralia.ui.widget.SwitchButton;
import com.quaralia.ui.widget.dialog.loading.FrmProgressDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

/**
 * The "me" tab and the screens it opens (about and update, the hidden config page,
 * feedback, personal info, password, security locks, settings), each against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MeAreaTest {

    private final JsonObject seed = HomeTestSupport.snapshot();

    @After
    public void restoreServer() {
        HomeTestSupport.restore(seed);
        // the locks are settings of this device, which the next start would meet
        LockPatternUtil.setLockpatterClose();
        FingerPrintUtil.setFingerClose();
    }

    private static MainSettingFragment me(ActivityController<MainActivity> main) throws Exception {
        return tab(main, "我的", MainSettingFragment.class);
    }

    /** Taps a row of the "me" tab and returns the screen it opens. */
    private static <T extends Activity> T fromMe(ActivityController<MainActivity> main, String row, Class<T> type) throws Exception {
        click(me(main).getView(), row);
        return follow(type).get();
    }

    private static void tap(Activity act, int id) {
        pass(600);
        act.findViewById(id).performClick();
        idle();
    }

    private static List<String> items(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return out;
    }

    @Test
    public void aboutChecksForUpdates() throws Exception {
        ActivityController<MainActivity> main = HomeTestSupport.startAppLoggedIn();
        AboutActivity about = fromMe(main, "关于", AboutActivity.class);
        JsonObject update = AppTestSupport.server().data.getAsJsonObject("appupdate");

        // the server has this very version
        tap(about, R.id.rl_update);
        waitToast(about.getString(R.string.about_noupdate));
        assertNull(dialog());

        // a newer one is offered and can be put off
        update.addProperty("versionname", "2.0.0");
        update.addProperty("message", "修复已知问题");
        tap(about, R.id.rl_update);
        AppTestSupport.waitFor("update dialog", () -> dialogTexts().contains(about.getString(R.string.update_now)));
        List<String> texts = dialogTexts();
        assertTrue(texts.toString(), texts.contains(about.getString(R.string.about_hasnew) + ":V2.0.0"));
        assertTrue(texts.contains("修复已知问题"));
        assertTrue(texts.contains(about.getString(R.string.update_now)));
        Dialog dialog = dialog();
        assertTrue(shadowOf(dialog).isCancelable());
        dialog.dismiss();
        idle();

        // a forced one can't be cancelled
        update.addProperty("must", 1);
        tap(about, R.id.rl_update);
        AppTestSupport.waitFor("forced update dialog", () -> dialog() != dialog && dialogTexts().contains(about.getString(R.string.update_now)));
        assertTrue(dialogTexts().contains(about.getString(R.string.update_now)));
        assertFalse(shadowOf(dialog()).isCancelable());

        // at the next start the main page's own check offers it; the package (1.62M) downloads
        // with its size and percent showing and opens in the installer
        byte[] apk = new byte[1700000];
        new Random(1).nextBytes(apk);
        CountDownLatch held = new CountDownLatch(1);
        HttpServer files = DownloadFileTest.rangeServer(apk, held);
        try {
            update.addProperty("url", "http://127.0.0.1:" + files.getAddress().getPort() + "/app.apk");
            MainActivity next = AppTestSupport.startApp().get();
            AppTestSupport.freshOkDownload();
            AppTestSupport.waitFor("update dialog", () -> dialogTexts().contains(next.getString(R.string.update_now)));
            click(dialog().getWindow().getDecorView(), next.getString(R.string.update_now));
            FrmProgressDialog progress = AppTestSupport.shown(FrmProgressDialog.class);
            TextView number = progress.findViewById(R.id.progress_number);
            TextView percent = progress.findViewById(R.id.progress_percent);
            AppTestSupport.waitFor("progress", () -> number.getText().toString().endsWith("/1.62M")
                    && !"0%".equals(percent.getText().toString()));
            held.countDown();
            AppTestSupport.waitFor("installer", () -> !progress.isShowing());
            Intent install = shadowOf(next).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            File file = new File(FileSavePath.getUpgradeFolder(), "2.0.0.apk");
            assertEquals(file.getName(), install.getData().getLastPathSegment());
            assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        } finally {
            held.countDown();
            files.stop(0);
        }
    }

    @Test
    public void tenQuickTapsOpenConfigWhoseSwitchRunsTheTestTool() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<MainActivity> main = HomeTestSupport.startAppLoggedIn();
        AboutActivity about = fromMe(main, "关于", AboutActivity.class);
        View icon = about.findViewById(R.id.iv_icon);
        while (AppTestSupport.nextStarted() != null) {
            // screens asked for earlier (permissions) are behind us
        }
        for (int i = 0; i < 9; i++) {
            icon.performClick();
            idle();
        }
        assertNull(shadowOf(AppTestSupport.app()).peekNextStartedActivity());
        icon.performClick();
        idle();
        ConfigActivity config = follow(ConfigActivity.class).get();

        List<String> platform = items((ListView) config.findViewById(R.id.lv_platform));
        assertTrue(platform.get(0), platform.get(0).endsWith(config.getString(R.string.platform_url)));
        assertTrue(platform.get(1), platform.get(1).endsWith(config.getString(R.string.app_key)));
        assertTrue(platform.get(3), platform.get(3).endsWith(CommonInfo.getInstance().getBusinessRestUrl()));
        String plugins = items((ListView) config.findViewById(R.id.lv_plugin)).toString();
        assertTrue(plugins, plugins.contains("组件名：contact") && plugins.contains("组件名：message"));

        SwitchButton debug = config.findViewById(R.id.tb_debug);
        assertFalse(debug.isChecked());
        tap(config, R.id.btn_debug);
        assertTrue("test tool opened", debug.isChecked());
        tap(config, R.id.btn_debug);
        // the system runs the close request the app sent to the tool's window service
        Intent service;
        while ((service = shadowOf(AppTestSupport.app()).getNextStartedService()) != null) {
            if (FloatWindow.ACTION_CLOSE_ALL.equals(service.getAction())) {
                Robolectric.buildService(TestToolFloatView.class, service).create().startCommand(0, 1);
            }
        }
        idle();
        assertFalse("test tool closed", debug.isChecked());
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
        ActivityController<MainActivity> main = HomeTestSupport.startAppLoggedIn();
        FeedbackActivity feedback = fromMe(main, "意见反馈", FeedbackActivity.class);

        ((EditText) feedback.findViewById(R.id.et_content)).setText("   ");
        clickNbRight(feedback);
        assertEquals(feedback.getString(R.string.feedback_is_empty), toast());
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.et_content)).setText("首页卡片很好用");
        clickNbRight(feedback);
        waitToast(feedback.getString(R.string.feedback_thanks));
        assertTrue(feedback.isFinishing());
        JsonArray sent = AppTestSupport.server().data.getAsJsonArray("feedbacks");
        assertEquals("首页卡片很好用", sent.get(sent.size() - 1).getAsJsonObject().get("content").getAsString());

        // a page reaches the feedback and the notification settings through ztbejsapi
        EJSPage page = EJSPage.open(AppTestSupport.server().url() + "h5/setting.html");
        assertNull(page.call("ztbejsapi", 81, "goFeedbackActivity", "{}"));
        opened(FeedbackActivity.class);
        assertNull(page.call("ztbejsapi", 82, "goNotificationSettingActivity", "{}"));
        opened(NotificationSettingActivity.class);
        // and clears the web cache, hearing back when it is done
        File cached = new File(AppTestSupport.app().getCacheDir(), "webviewCache/page.bin");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[] {1});
        assertEquals(1, page.callAndWait("ztbejsapi", 83, "clearWebViewCache", "{}").getInt("code"));
        assertFalse(cached.exists());
    }

    @Test
    public void personalInfoShowsEditsAFieldAndChangesThePhoto() throws Exception {
        ActivityController<MainActivity> main = HomeTestSupport.startAppLoggedIn();
        tap(me(main).getActivity(), R.id.ll_edit_info);
        final PersonalInfoActivity info = follow(PersonalInfoActivity.class).get();
        final View rows = info.findViewById(R.id.ll_parent);
        AppTestSupport.waitFor("server detail", () -> "部门经理".equals(text(info, R.id.tv_title)) && find(rows, "13800000001") != null);
        assertEquals("张三", text(info, R.id.tv_name));
        assertEquals("男", text(info, R.id.tv_sex));

        click(rows, "13800000001");
        Intent request = opened(PersonalInfoEditActivity.class);
        PersonalInfoEditActivity edit = Robolectric.buildActivity(PersonalInfoEditActivity.class, request).setup().get();
        EditText field = edit.findViewById(R.id.et);
        assertEquals("13800000001", field.getText().toString());
        field.setText("12345");
        clickNbRight(edit);
        assertEquals(edit.getString(R.string.user_mobile_format_error), toast());
        assertFalse(edit.isFinishing());
        field.setText("13900000009");
        clickNbRight(edit);
        waitToast(edit.getString(R.string.toast_save_success));
        assertTrue(edit.isFinishing());
        shadowOf(info).receiveResult(request, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        idle();
        assertNotNull(find(rows, "13900000009"));

        // the server kept it: the page opened again shows it
        tap(me(main).getActivity(), R.id.ll_edit_info);
        final PersonalInfoActivity again = follow(PersonalInfoActivity.class).get();
        AppTestSupport.waitFor("edited value from the server", () -> find(again.findViewById(R.id.ll_parent), "13900000009") != null);

        // a picture from the album that can't be read: the loading ends with the answer
        Intent pick = pickFromAlbum(again);
        File gone = new File(again.getCacheDir(), "gone.jpg");
        shadowOf(again).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gone)));
        waitToast(again.getString(R.string.file_not_found));

        // a new photo from the album
        pick = pickFromAlbum(again);
        File png = new File(again.getCacheDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(again).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        waitToast(again.getString(R.string.user_change_success));
        assertTrue(CommonInfo.getInstance().getUserInfo().optString("photourl").contains("getphoto"));
    }

    /** Asks the photo dialog for the album and returns the request to the system's picker. */
    private static Intent pickFromAlbum(PersonalInfoActivity info) {
        tap(info, R.id.rl_head);
        click(dialog().getWindow().getDecorView(), info.getString(R.string.album));
        // the system's picker, which has no component of the app
        Intent pick = shadowOf(AppTestSupport.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        return pick;
    }

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    @Test
    public void changePasswordChecksThenTheNewOneLogsIn() throws Exception {
        ActivityController<MainActivity> main = HomeTestSupport.startAppLoggedIn();
        SecuritySettingActivity security = fromMe(main, "账号与安全", SecuritySettingActivity.class);
        tap(security, R.id.rl_pwd);
        ChangePwdActivity change = follow(ChangePwdActivity.class).get();

        clickNbRight(change);
        assertEquals(change.getString(R.string.pwd_input_old), toast());
        fill(change, "111111", "222222", "333333");
        assertEquals(change.getString(R.string.pwd_notsame_error), toast());
        fill(change, "111111", "111111", "111111");
        assertEquals(change.getString(R.string.pwd_same_error), toast());
        fill(change, "999999", "222222", "222222");
        waitToast("原密码不正确");
        assertNull(dialog());

        fill(change, HomeTestSupport.PWD, "222222", "222222");
        AppTestSupport.waitFor("success dialog", () -> dialogTexts().contains(change.getString(R.string.pwd_change_success)));
        click(dialog().getWindow().getDecorView(), change.getString(R.string.pwd_change_confirm));
        assertFalse(CommonInfo.getInstance().isLogin());
        opened(MainActivity.class);

        // the old one no longer signs in; the new one does
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(AppTestSupport.app(), LoginActivity.class)).setup().get();
        ((TextView) login.findViewById(R.id.et_loginid)).setText(HomeTestSupport.USER);
        ((TextView) login.findViewById(R.id.et_pwd)).setText(HomeTestSupport.PWD);
        login.findViewById(R.id.btn_login).performClick();
        AppTestSupport.settle();
        assertFalse(CommonInfo.getInstance().isLogin());
        assertNull(AppTestSupport.nextStarted());
        AppTestSupport.login(HomeTestSupport.USER, "222222");
        assertTrue(CommonInfo.getInstance().isLogin());
    }

    @Test
    public void anInitialPasswordIsChangedWhenTheSignInAsksAndNotAskedAgain() throws Exception {
        MainActivity main = AppTestSupport.startAppSignedIn("sunba", "111111").get();
        assertTrue(dialogTexts().toString(), dialogTexts().contains(main.getString(R.string.user_modify_init_pwd)));
        confirmDialog();
        ChangePwdActivity change = follow(ChangePwdActivity.class).get();
        // a page name the plug-in doesn't know is answered as bad parameters
        assertEquals("-1 参数错误", AppTestSupport.route(main, "contact.intent.openPage", "activity", "Unknown").get("fail").getAsString());
        fill(change, "111111", "222222", "222222");
        AppTestSupport.waitFor("success dialog", () -> dialogTexts().contains(change.getString(R.string.pwd_change_success)));
        click(dialog().getWindow().getDecorView(), change.getString(R.string.pwd_change_confirm));
        opened(MainActivity.class);

        AppTestSupport.login("sunba", "222222");
        assertFalse(dialogTexts().contains(main.getString(R.string.user_modify_init_pwd)));
    }

    private static void fill(ChangePwdActivity act, String old, String pwd, String confirm) {
        ((EditText) act.findViewById(R.id.et_oldpwd)).setText(old);
        ((EditText) act.findViewById(R.id.et_newpwd)).setText(pwd);
        ((EditText) act.findViewById(R.id.et_confirmnewpwd)).setText(confirm);
        clickNbRight(act);
    }

    private static final int[] PATTERN = {0, 3, 6, 7, 8};

    @Test
    public void gestureAndFingerprintLocksGuardTheReturnAfterThirtySeconds() throws Exception {
        shadowOf(AppTestSupport.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(AppTestSupport.app().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        ActivityController<MainActivity> main = HomeTestSupport.startAppLoggedIn();
        SecuritySettingActivity security = fromMe(main, "账号与安全", SecuritySettingActivity.class);
        SwitchButton pattern = security.findViewById(R.id.tb_lockpattern);
        SwitchButton finger = security.findViewById(R.id.tb_lockfinger);
        assertFalse(pattern.isChecked());
        assertEquals(View.VISIBLE, security.findViewById(R.id.ll_lockfinger).getVisibility());

        // gesture on: drawn twice on the create screen
        tap(security, R.id.tb_lockpattern_btn);
        Intent request = opened(CreateGestureActivity.class);
        CreateGestureActivity create = Robolectric.buildActivity(CreateGestureActivity.class, request).setup().get();
        draw(create);
        draw(create);
        assertTrue(create.isFinishing());
        shadowOf(security).receiveResult(request, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        assertTrue(pattern.isChecked());
        assertTrue(LockPatternUtil.isLockpatternOpen());
        assertEquals(View.VISIBLE, security.findViewById(R.id.rl_resetlockpattern).getVisibility());

        // the fingerprint lock can't be turned on beside it
        tap(security, R.id.tb_lockfinger_btn);
        assertEquals(security.getString(R.string.set_toast_lockpattern_close), toast());

        // back after 31 s in the background: the unlock screen
        backAfter(security, 31);
        opened(GestureLoginActivity.class);
        // back after 10 s: no lock
        backAfter(security, 10);
        assertNull(AppTestSupport.nextStarted());

        // gesture off: the pattern is asked for once more
        tap(security, R.id.tb_lockpattern_btn);
        request = opened(GestureLoginActivity.class);
        GestureLoginActivity check = Robolectric.buildActivity(GestureLoginActivity.class, request).setup().get();
        draw(check);
        assertTrue(check.isFinishing());
        shadowOf(security).receiveResult(request, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
        assertFalse(pattern.isChecked());
        assertFalse(LockPatternUtil.isLockpatternOpen());

        // fingerprint on, then the return after 31 s asks for it; then off again
        fingerSwitch(security, sensor);
        assertTrue(finger.isChecked());
        assertTrue(FingerPrintUtil.isFingerOpen());
        backAfter(security, 31);
        opened(FingerLoginActivity.class);

        fingerSwitch(security, sensor);
        assertFalse(finger.isChecked());
        assertFalse(FingerPrintUtil.isFingerOpen());
    }

    /** Taps the fingerprint switch; the finger screen it opens is passed with a matching finger and hands its result back. */
    private static void fingerSwitch(SecuritySettingActivity security, ShadowFingerprintManager sensor) {
        tap(security, R.id.tb_lockfinger_btn);
        Intent request = opened(FingerLoginActivity.class);
        FingerLoginActivity finger = Robolectric.buildActivity(FingerLoginActivity.class, request).setup().get();
        sensor.authenticationSucceeds();
        idle();
        shadowOf(security).receiveResult(request, shadowOf(finger).getResultCode(), shadowOf(finger).getResultIntent());
    }

    /** Draws PATTERN on the lock view of a gesture screen. */
    private static void draw(Activity act) {
        layout(act.getWindow().getDecorView());
        AppTestSupport.drawPattern(act.findViewById(R.id.lockPatternView), PATTERN);
        pass(2000);
    }

    /**
     * Every screen of the app goes to the background; the user comes back to this one after this
     * many seconds. The app's clock is the wall clock, so the time it noted on leaving is set back
     * by that much instead of waiting.
     */
    private static void backAfter(Activity top, int seconds) throws Exception {
        Instrumentation host = ShadowInstrumentation.getInstrumentation();
        for (Activity a : new ArrayList<>(AppUtil.getApplication().getStackActivityList())) {
            host.callActivityOnPause(a);
            host.callActivityOnStop(a);
        }
        Field left = FrmApplication.class.getDeclaredField("lastActiveTime");
        left.setAccessible(true);
        left.setLong(AppUtil.getApplication(), System.currentTimeMillis() - seconds * 1000L);
        host.callActivityOnStart(top);
        host.callActivityOnResume(top);
        idle();
    }

    @Test
    public void settingsClearTheCacheOpenTheirPagesAndLogOut() throws Exception {
        ActivityController<MainActivity> main = HomeTestSupport.startAppLoggedIn();
        // the "me" tab shows the user and opens the downloaded files (its other rows open the screens of the tests above)
        MainSettingFragment me = me(main);
        assertEquals("张三", ((TextView) me.getView().findViewById(R.id.tv_name)).getText().toString());
        click(me.getView(), "我的文件");
        opened(FileManageActivity.class);

        File temp = new File(FileSavePath.getTempFolder(), "cached.tmp");
        temp.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(temp)) {
            out.write(new byte[200 * 1024]);
        }
        SettingActivity settings = fromMe(main, "设置", SettingActivity.class);
        String clear = settings.getString(R.string.set_clear_cache);
        TextView tip = (TextView) settings.getWindow().getDecorView().findViewWithTag(clear + "_tip");
        String before = tip.getText().toString();
        assertTrue(before, before.endsWith("K") && Double.parseDouble(before.replace("K", "")) >= 200);

        click(settings.getWindow().getDecorView(), clear);
        // the sizes before clearing: the temporary files among them
        assertTrue(dialogTexts().toString(), dialogTexts().toString().contains("200.00K"));
        confirmDialog();
        assertEquals(settings.getString(R.string.set_clear_cache_success), toast());
        assertFalse(temp.exists());
        String after = tip.getText().toString();
        assertFalse(after, after.endsWith("K") && Double.parseDouble(after.replace("K", "")) >= 200);

        click(settings.getWindow().getDecorView(), settings.getString(R.string.set_notification));
        opened(NotificationSettingActivity.class);

        click(settings.getWindow().getDecorView(), settings.getString(R.string.coming_call_title));
        ComingCallSettingActivity call = follow(ComingCallSettingActivity.class).get();
        tap(call, R.id.tb_btn);
        assertEquals(call.getString(R.string.coming_call_no_syn), toast());
        assertFalse(((SwitchButton) call.findViewById(R.id.tb)).isChecked());

        // log out: the session is cleared and the main page opens again, logged out
        click(settings.getWindow().getDecorView(), settings.getString(R.string.user_btn_logout));
        confirmDialog();
        assertFalse(CommonInfo.getInstance().isLogin());
        assertTrue(main.get().isFinishing());
        assertTrue(settings.isFinishing());
        assertEquals("", FrmDbUtil.getConfigValue("key_userToken"));
        assertEquals("", FrmDbUtil.getConfigValue("ejs_userguid"));
        assertEquals(0, follow(MainActivity.class).get().getIntent().getIntExtra("fromLogin", -1));
    }
}
