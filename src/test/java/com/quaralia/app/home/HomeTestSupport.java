package com.quaralia.app.home;

import static com.quaralia.app.AppTestSupport.click;
import static com.quaralia.app.AppTestSupport.pass;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.quaralia.app.AppTestSupport;
import com.quaralia.app.view.MainActivity;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * Steps shared by the home and "me" tests: the user they sign in as, the server's data put back,
 * the bottom tabs, the navigation bar and the web page a tap opens.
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

    /** From the launcher, then signed in as USER: the main page that the sign-in opens. */
    static ActivityController<MainActivity> startAppLoggedIn() throws Exception {
        return AppTestSupport.startAppSignedIn(USER, PWD);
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

    /** Taps the first text of the navigation bar's right side. */
    static void clickNbRight(FrmBaseActivity act) {
        pass(600);
        act.getNbViewHolder().nbRightTvs[0].performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The page address of a web container the app opened. */
    static String webPage(Intent intent) {
        return ((EJSBean) intent.getSerializableExtra("bean")).pageUrl;
    }
}
