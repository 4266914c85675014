package com.quaralia.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaralia.app.AppTestSupport;
import com.quaralia.app.view.MainActivity;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Steps shared by the home and "me" tests: the app started from its launcher (the privacy
 * agreement accepted on an earlier start), a sign-in, the bottom tabs, clicks on shown texts and
 * the next screen the app opens.
 */
final class HomeTestSupport {

    static final String USER = "zhangsan";
    static final String PWD = "111111";

    private HomeTestSupport() {
    }

    /** A copy of the server's data, to put back after a test that changes it. */
    static JsonObject snapshot() {
        return AppTestSupport.server().data.deepCopy();
    }

    /** Puts the server's data back as it was in the snapshot. */
    static void restore(JsonObject snapshot) {
        JsonObject data = AppTestSupport.server().data;
        synchronized (data) {
            for (String key : new ArrayList<>(data.keySet())) {
                data.remove(key);
            }
            for (Map.Entry<String, JsonElement> e : snapshot.entrySet()) {
                data.add(e.getKey(), e.getValue());
            }
        }
    }

    /** From the launcher to the main page, logged out. */
    static ActivityController<MainActivity> startApp() throws Exception {
        AppTestSupport.freshProcess();
        AppTestSupport.server();
        FrmDbUtil.setConfigValue("secretagree", "1");
        // the user let the app use the camera when the main page asked
        shadowOf(AppTestSupport.app()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<MainActivity> main = AppTestSupport.launchToMain();
        idle();
        return main;
    }

    /** From the launcher, then signed in: the main page that the sign-in opens. */
    static ActivityController<MainActivity> startAppLoggedIn() throws Exception {
        startApp();
        ActivityController<MainActivity> main = AppTestSupport.login(USER, PWD);
        idle();
        return main;
    }

    /** Taps the bottom tab with this title and returns the fragment it shows. */
    static <T extends Fragment> T tab(ActivityController<MainActivity> main, String title, Class<T> type) throws Exception {
        click(main.get().getWindow().getDecorView(), title);
        final FragmentActivity act = main.get();
        AppTestSupport.waitFor("tab " + title, () -> shown(act, type) != null);
        return shown(act, type);
    }

    private static <T extends Fragment> T shown(FragmentActivity act, Class<T> type) {
        for (Fragment f : act.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null && f.isVisible()) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Lets the main looper run its due work. */
    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Lets time pass on the main looper (click locks, delays). */
    static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lays out a view tree again (lists create their rows in layout). */
    static void layout(View root) {
        root.requestLayout();
        idle();
        if (root.getWidth() == 0) {
            // not in a window: a phone-sized layout of its own
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, 1080, root.getMeasuredHeight());
        }
    }

    /** Every text of the shown views in a view tree, in order (scrolled out of sight or not). */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && !TextUtils.isEmpty(((TextView) v).getText())) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The shown view whose text is exactly this, or null. */
    static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && TextUtils.equals(text, ((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = find(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Taps the shown text (or the nearest clickable view holding it). */
    static void click(View root, String text) {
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
        idle();
    }

    /** Taps the first text of the navigation bar's right side. */
    static void clickNbRight(FrmBaseActivity act) {
        pass(600);
        act.getNbViewHolder().nbRightTvs[0].performClick();
        idle();
    }

    /** Taps the navigation bar's left text. */
    static void clickNbLeft(FrmBaseActivity act) {
        pass(600);
        act.getNbViewHolder().nbLeftTv1.performClick();
        idle();
    }

    /** The next screen the app opened, which must be of this class; built and shown. */
    static <T extends Activity> T open(Class<T> type) {
        Intent next = AppTestSupport.nextStarted();
        assertNotNull("no screen opened", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        T act = Robolectric.buildActivity(type, next).setup().get();
        idle();
        return act;
    }

    /** The next screen the app opened (not built), checked to be of this class. */
    static Intent opened(Class<?> type) {
        Intent next = AppTestSupport.nextStarted();
        assertNotNull("no screen opened", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The page address of a web container the app opened. */
    static String webPage(Intent intent) {
        return ((EJSBean) intent.getSerializableExtra("bean")).pageUrl;
    }

    /** The dialog showing that was shown last, or null. */
    static Dialog dialog() {
        Dialog showing = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                showing = d;
            }
        }
        return showing;
    }

    /** The texts of that dialog (empty when none shows). */
    static List<String> dialogTexts() {
        Dialog d = dialog();
        return d == null ? new ArrayList<String>() : texts(d.getWindow().getDecorView());
    }

    /** Presses the positive button of the alert showing. */
    static void confirmDialog() {
        AlertDialog d = (AlertDialog) dialog();
        assertNotNull("no alert showing", d);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits (idling the main looper) for a toast with this text. */
    static void waitToast(String text) throws Exception {
        AppTestSupport.waitFor("toast " + text, () -> TextUtils.equals(text, toast()));
    }
}
