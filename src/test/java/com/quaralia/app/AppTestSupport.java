package com.quaralia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.quaralia.app.view.InitActivity;
import com.quaralia.app.view.LoginActivity;
import com.quaralia.app.view.MainActivity;
import com.quaralia.core.application.AppUtil;
import com.quaralia.core.db.FrmConfigKeys;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.stubs.server.StubServer;

import com.liulishuo.okdownload.OkDownloadProvider;
import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The steps all the tests share: a fresh process, the server stand-in, the launcher start and
 * sign-in, following the activity the app starts next, routes through the plug-in router,
 * waiting with the main looper, and reading and tapping screens, dialogs and toasts.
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
        // FileProvider keeps the folders of the first process it served in a static
        ((Map<?, ?>) getStatic(FileProvider.class, "sCache")).clear();
    }

    /** okdownload as a new process has it, with its provider created and room on the device's storage. */
    public static void freshOkDownload() throws Exception {
        // okdownload keeps its Context and breakpoint store in a static; a new process has none
        setStatic("com.liulishuo.okdownload.OkDownload", "singleton", null);
        // a device creates the manifest's providers at start; okdownload takes its Context from its own
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.quaralia.app.com.liulishuo.okdownload");
        // the device's storage has room (okdownload checks the free space before writing)
        ShadowStatFs.registerStats(app().getExternalFilesDir(null), 1024, 1024, 1024);
    }

    private static void setStatic(String className, String field, Object value) throws Exception {
        java.lang.reflect.Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static Object getStatic(Class<?> type, String field) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    public static StubServer server() {
        return StubServer.start();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, its clock in step with real time, until the condition holds (at most 10 s). */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        waitFor(what, 10000, true, condition);
    }

    /**
     * Runs the main looper until the condition holds, at most this many milliseconds; with the
     * clock running its clock keeps step with real time, else only the work already due runs.
     */
    public static void waitFor(String what, long millis, boolean clockRuns, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")");
            }
            if (clockRuns) {
                step();
            } else {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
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

    /** Starts the launcher with storage permission granted and waits for the app parameters (the intro was seen on an earlier start). */
    public static InitActivity launch() throws Exception {
        FrmDbUtil.setConfigValue(FrmConfigKeys.USER_IsFirst, "1");
        return launchAsIs();
    }

    /** Starts the launcher with storage permission granted and waits for the app parameters, the intro's key as it stands. */
    public static InitActivity launchAsIs() throws Exception {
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
        return login(new Intent(app(), LoginActivity.class), loginId, pwd);
    }

    /** Signs in on the login page that this intent opens and waits for the main page it opens. */
    public static ActivityController<MainActivity> login(Intent page, String loginId, String pwd) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, page).setup().get();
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
        ActivityController<T> controller = Robolectric.buildActivity(type, opened(type)).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** The activity that the app started last (not built), which must be of this class. */
    public static Intent opened(Class<?> type) {
        Intent next = nextStarted();
        assertNotNull("no activity started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The activity the app started last, or null; the system's permission requests are passed over. */
    public static Intent nextStarted() {
        Intent next = shadowOf(app()).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(app()).getNextStartedActivity();
        }
        return next;
    }

    /** The app was opened from its launcher (a screen started on its own otherwise restarts the app). */
    public static void appStarted() {
        AppUtil.getApplication().setAppIsKilled(false);
    }

    /** The app started from its launcher to the main page, logged out (the privacy agreement accepted on an earlier start). */
    public static ActivityController<MainActivity> startApp() throws Exception {
        freshProcess();
        server();
        FrmDbUtil.setConfigValue("secretagree", "1");
        // the user let the app use the camera when the main page asked
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<MainActivity> main = launchToMain();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** The app started from its launcher, then signed in as this user: the main page that the sign-in opens. */
    public static ActivityController<MainActivity> startAppSignedIn(String loginId, String pwd) throws Exception {
        startApp();
        ActivityController<MainActivity> main = login(loginId, pwd);
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** The signed-in state that login leaves (user info, the server's token), set without the login page. */
    public static void signedIn(String loginId, String userGuid, String displayName) throws Exception {
        CommonInfo info = CommonInfo.getInstance();
        info.setUserInfo(new JSONObject().put("loginid", loginId).put("userguid", userGuid)
                .putOpt("displayname", displayName).toString());
        info.setToken(new JSONObject().put("access_token", server().newToken(loginId)));
        info.setLoginState(true);
    }

    /** Routes a plug-in path as the app's pages do and waits for the answer ("fail": "code text" on failure). */
    public static JsonObject route(Context context, String path, String... kv) throws Exception {
        final List<JsonObject> answers = new ArrayList<>();
        PluginRouter.getInstance().route(context, path, params(kv), answerInto(answers));
        waitFor(path, () -> !answers.isEmpty());
        return answers.get(0);
    }

    /** A route's parameters from key, value, key, value ... */
    public static Map<String, String> params(String... kv) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            params.put(kv[i], kv[i + 1]);
        }
        return params;
    }

    /** A route's callback that adds the answer to the list ("fail": "code text" on failure). */
    public static SimpleCallBack<JsonObject> answerInto(final List<JsonObject> answers) {
        return new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject data) {
                answers.add(data == null ? new JsonObject() : data);
            }

            @Override
            public void onFailure(int code, @Nullable String message, @Nullable JsonObject response) {
                JsonObject fail = new JsonObject();
                fail.addProperty("fail", code + " " + message);
                answers.add(fail);
            }
        };
    }

    /** The record of the server's data array whose field has this value, or null. */
    public static JsonObject serverRecord(String array, String field, String value) {
        JsonObject data = server().data;
        synchronized (data) {
            if (data.has(array)) {
                for (JsonElement e : data.getAsJsonArray(array)) {
                    if (value.equals(e.getAsJsonObject().get(field).getAsString())) {
                        return e.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    /** All the error logs the server was sent, one after another. */
    public static String uploadedLogs() {
        StringBuilder all = new StringBuilder();
        JsonObject data = server().data;
        synchronized (data) {
            if (data.has("errorlogs")) {
                for (JsonElement log : data.getAsJsonArray("errorlogs")) {
                    all.append(log.getAsJsonObject().get("logcontent").getAsString());
                }
            }
        }
        return all.toString();
    }

    /** Lets the main looper run its due work. */
    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Lets time pass on the main looper (click locks, delays). */
    public static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lays out a view tree again (lists create their rows in layout); one in no window gets a phone-sized layout of its own. */
    public static void layout(View root) {
        root.requestLayout();
        ShadowLooper.idleMainLooper();
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, 1080, root.getMeasuredHeight());
        }
    }

    /** Every text of the shown views in a view tree, in order (scrolled out of sight or not). */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out, false);
        return out;
    }

    /** Like {@link #texts}, but only what lies on the screen (not the pager's other pages). */
    public static List<String> screenTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out, true);
        return out;
    }

    private static void collect(View v, List<String> out, boolean onScreen) {
        if (v == null || v.getVisibility() != View.VISIBLE || onScreen && !v.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        if (v instanceof TextView && !TextUtils.isEmpty(((TextView) v).getText())) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out, onScreen);
            }
        }
    }

    /** The shown text view whose text is exactly this, or null. */
    public static TextView find(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && TextUtils.equals(text, ((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView v = find(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The first view of this class in a view tree (the root included), or null. */
    public static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T v = first(((ViewGroup) root).getChildAt(i), type);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Taps the shown text, or the nearest clickable view holding it. */
    public static void click(View root, String text) {
        // a tapped view takes no second tap within 500 ms
        pass(600);
        View v = find(root, text);
        if (v == null) {
            layout(root);
            v = find(root, text);
        }
        assertNotNull("no \"" + text + "\" on screen: " + texts(root), v);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The row of a list (the child of a RecyclerView) that shows this text. */
    public static View row(View root, String text) {
        View v = find(root, text);
        assertNotNull("no row showing \"" + text + "\": " + texts(root), v);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Draws a pattern over a laid-out 3x3 view (cells 0..8, row by row), finger down to up. */
    public static void drawPattern(View view, int... cells) {
        float size = view.getWidth() / 3f;
        if (size <= 0) {
            throw new IllegalStateException("pattern view is not laid out");
        }
        long t = SystemClock.uptimeMillis();
        float x = 0;
        float y = 0;
        for (int i = 0; i < cells.length; i++) {
            x = (cells[i] % 3) * size + size / 2;
            y = (cells[i] / 3) * size + size / 2;
            MotionEvent e = MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
        MotionEvent up = MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(up);
        up.recycle();
        ShadowLooper.idleMainLooper();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits (idling the main looper) for a toast with this text. */
    public static void waitToast(String text) throws Exception {
        waitFor("toast " + text, () -> TextUtils.equals(text, toast()));
    }

    /** The dialog still showing that was shown last, or null. */
    public static Dialog dialog() {
        return shown(Dialog.class);
    }

    /** The dialog of this class still showing that was shown last, or null. */
    public static <T extends Dialog> T shown(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
                return type.cast(dialogs.get(i));
            }
        }
        return null;
    }

    /** The texts of that dialog (empty when none shows). */
    public static List<String> dialogTexts() {
        Dialog d = dialog();
        return d == null ? new ArrayList<String>() : texts(d.getWindow().getDecorView());
    }

    /** Presses the positive button of the alert showing last. */
    public static void confirmDialog() {
        AlertDialog d = shown(AlertDialog.class);
        assertNotNull("no alert showing", d);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Picks the item that reads this text in the list of the alert showing last (a long-press menu). */
    public static void clickMenu(String text) {
        AlertDialog dialog = shown(AlertDialog.class);
        assertNotNull("no menu showing", dialog);
        ListView lv = dialog.getListView();
        ListAdapter adapter = lv.getAdapter();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(String.valueOf(adapter.getItem(i)));
            if (text.equals(String.valueOf(adapter.getItem(i)))) {
                lv.performItemClick(adapter.getView(i, null, lv), i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no menu item " + text + " in " + items);
    }
}
