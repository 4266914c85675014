package com.quaralia.app.contact;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaralia.app.AppTestSupport;
import com.quaralia.app.R;
import com.quaralia.app.db.ModuleDbOpenHelper;
import com.quaralia.app.view.ContactFragment;
import com.quaralia.app.view.MainActivity;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.stubs.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Steps of the contact screen tests: the app started and signed in as zhangsan (the server's
 * contact data back to its seed), the contact tab and its pages, taps on shown texts and rows,
 * and the screen the app opens next.
 */
public final class ContactTestSupport {

    private ContactTestSupport() {
    }

    /** From the launcher, signed in on the login page: the main page. */
    static ActivityController<MainActivity> signIn() throws Exception {
        AppTestSupport.freshProcess();
        resetServer();
        FrmDbUtil.setConfigValue("secretagree", "1");
        ModuleDbOpenHelper.cleanInstance();
        ModuleDbOpenHelper.sharePersonalDb();
        AppTestSupport.launchToMain();
        ActivityController<MainActivity> main = AppTestSupport.login("zhangsan", "111111");
        idle();
        return main;
    }

    /** The server with its departments, people and address groups as in its seed file. */
    public static StubServer resetServer() {
        StubServer server = AppTestSupport.server();
        JsonObject seed = new JsonParser().parse(new InputStreamReader(
                StubServer.class.getResourceAsStream("/stubserver/contact.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        synchronized (server.data) {
            for (String k : new String[]{"ous", "users", "addressgroups"}) {
                server.data.add(k, seed.get(k));
            }
        }
        return server;
    }

    /** A seed person of the server's contact data. */
    static JsonObject serverUser(String guid) {
        for (JsonElement e : AppTestSupport.server().data.getAsJsonArray("users")) {
            if (guid.equals(e.getAsJsonObject().get("userguid").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError(guid);
    }

    /** Taps the bottom tab "通讯录". */
    static void contactTab(MainActivity main) {
        click(main.findViewById(R.id.ll_bottom), "通讯录");
        layout(main.getWindow().getDecorView());
    }

    /** The contact page of this type (0 organisation, 1 my department, 2 recent). */
    static ContactFragment page(FragmentActivity act, int type) {
        return fragment(act, ContactFragment.class, type);
    }

    static <T extends Fragment> T fragment(FragmentActivity act, Class<T> cls, int type) {
        for (Fragment f : act.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.getView() != null
                    && (type < 0 || f.getArguments().getInt("type", -1) == type)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName() + " " + type);
    }

    /** Routes a plug-in path as the app's pages do and waits for the answer (null on failure). */
    static JsonObject route(android.content.Context context, String path, String... kv) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        final List<JsonObject> answer = new ArrayList<>();
        PluginRouter.getInstance().route(context, path, map, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject data) {
                answer.add(data == null ? new JsonObject() : data);
            }

            @Override
            public void onFailure(int code, @Nullable String message, @Nullable JsonObject response) {
                answer.add(null);
            }
        });
        AppTestSupport.waitFor(path, () -> !answer.isEmpty());
        return answer.get(0);
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Lets time pass on the main looper (click locks, delays). */
    static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lays out a view tree the size of a phone screen, so lists create their rows. */
    static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        idle();
    }

    /** The shown text view whose text is exactly this, or null. */
    static TextView find(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && TextUtils.equals(text, ((TextView) root).getText().toString())) {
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

    /** Waits (laying out and idling) until the text shows. */
    static TextView waitText(final View root, final String text) throws Exception {
        AppTestSupport.waitFor("\"" + text + "\" on screen", () -> {
            layout(root);
            return find(root, text) != null;
        });
        return find(root, text);
    }

    /** Taps the shown text, or the nearest clickable view holding it. */
    static void click(View root, String text) {
        pass(600);
        View v = find(root, text);
        if (v == null) {
            layout(root);
            v = find(root, text);
        }
        assertNotNull("no \"" + text + "\" on screen: " + AppTestSupport.texts(root), v);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    /** The list row that shows this text. */
    static View row(View root, String text) {
        View v = find(root, text);
        assertNotNull("no \"" + text + "\" on screen: " + AppTestSupport.texts(root), v);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The next screen the app opened, which must be of this class; built and shown. */
    static <T extends Activity> T open(Class<T> type) {
        Intent next = AppTestSupport.nextStarted();
        assertNotNull("no screen opened", next);
        org.junit.Assert.assertEquals(type.getName(), next.getComponent().getClassName());
        T act = Robolectric.buildActivity(type, next).setup().get();
        idle();
        return act;
    }

    static void waitToast(final String text) throws Exception {
        AppTestSupport.waitFor("toast " + text, () -> TextUtils.equals(text, ShadowToast.getTextOfLatestToast()));
    }
}
