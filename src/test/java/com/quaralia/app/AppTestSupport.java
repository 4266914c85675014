package com.quaralia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaralia.app.view.InitActivity;
import com.quaralia.app.view.LoginActivity;
import com.quaralia.app.view.MainActivity;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.stubs.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Shared steps of the start-path tests: the server stand-in, the launcher start, following the
 * activity the app starts next, and reading screens and dialogs.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /**
     * Robolectric makes a new Application for every test but keeps the classes, so the app's
     * singletons would still hold the previous test's Application, databases and session. This
     * drops them, as a new process would, and hands the current Application to FrmApplication.
     */
    public static void freshProcess() throws Exception {
        setStatic("com.quaralia.core.application.FrmApplication", "instance", null);
        com.quaralia.core.application.FrmApplication.initInstance((com.quaralia.core.application.FrmApplication) app());
        for (String helper : new String[]{"com.quaralia.core.util.common.CommonInfo", "com.quaralia.core.db.FrmDbOpenHelper",
                "com.quaralia.app.db.ModuleDbOpenHelper", "com.quaralia.contact.db.ContactDbOpenHelper",
                "com.quaralia.message.db.MessageDbOpenHelper"}) {
            setStatic(helper, "instance", null);
        }
        setStatic("com.quaralia.app.db.ModuleDbOpenHelper", "loginid", "share");
        for (String cached : new String[]{"ip", "loginUrl", "imageUrl", "settingPageUrl"}) {
            setStatic("com.quaralia.app.util.TBPageConfig", cached, null);
        }
        setStatic("org.greenrobot.eventbus.EventBus", "defaultInstance", null);
    }

    private static void setStatic(String className, String field, Object value) throws Exception {
        java.lang.reflect.Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    public static StubServer server() {
        return StubServer.start();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, its clock in step with real time, until the condition holds (at most 10 s). */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")");
            }
            step();
        }
    }

    /** Runs the main looper for a second, its clock in step with real time. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            step();
        }
    }

    /** 20 ms, the main looper's clock in step with real time. */
    private static void step() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Lets the launch screen's fixed delay pass. */
    public static void passLaunchDelay() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** The manifest's launcher intent, as the home screen sends it. */
    public static Intent launcherIntent() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertNotNull("launcher activity in the manifest", intent);
        return intent;
    }

    /** Starts the launcher with storage permission granted and waits for the app parameters. */
    public static InitActivity launch() throws Exception {
        server();
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launcher = launcherIntent();
        assertEquals(InitActivity.class.getName(), launcher.getComponent().getClassName());
        InitActivity init = Robolectric.buildActivity(InitActivity.class, launcher).setup().get();
        waitFor("app parameters", () -> !TextUtils.isEmpty(CommonInfo.getInstance().getBusinessRestUrl()));
        return init;
    }

    /** From the launcher to the main page: the launch screen opens MainActivity after 3 s. */
    public static ActivityController<MainActivity> launchToMain() throws Exception {
        launch();
        passLaunchDelay();
        return follow(MainActivity.class);
    }

    /** Signs in on the login page with these words and waits for the main page it opens. */
    public static ActivityController<MainActivity> login(String loginId, String pwd) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app(), LoginActivity.class)).setup().get();
        ((TextView) login.findViewById(R.id.et_loginid)).setText(loginId);
        ((TextView) login.findViewById(R.id.et_pwd)).setText(pwd);
        login.findViewById(R.id.btn_login).performClick();
        waitFor("main page after login", () -> {
            Intent next = shadowOf(app()).peekNextStartedActivity();
            return next != null && next.getComponent() != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
        });
        return follow(MainActivity.class);
    }

    /** Builds and shows the activity that the app started last, which must be of this class. */
    public static <T extends Activity> ActivityController<T> follow(Class<T> type) {
        Intent next = nextStarted();
        assertNotNull("no activity started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** The activity the app started last, or null; the system's permission requests are passed over. */
    public static Intent nextStarted() {
        Intent next = shadowOf(app()).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(app()).getNextStartedActivity();
        }
        return next;
    }

    /** Every text showing on the screen in a view tree (pages scrolled out of sight left out). */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        if (v instanceof TextView && !TextUtils.isEmpty(((TextView) v).getText())) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** The dialog showing last, or null. */
    public static Dialog shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The dialog of this class showing last, or null. */
    public static <T extends Dialog> T shown(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
                return type.cast(dialogs.get(i));
            }
        }
        return null;
    }

    /** The texts of the alert showing last (empty when none shows). */
    public static List<String> dialogTexts() {
        Dialog d = shown(AlertDialog.class);
        return d == null ? new ArrayList<String>() : texts(d.getWindow().getDecorView());
    }

    /** Presses the positive button of the alert showing last. */
    public static void confirmDialog() {
        AlertDialog d = shown(AlertDialog.class);
        assertNotNull("no alert showing", d);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }
}
