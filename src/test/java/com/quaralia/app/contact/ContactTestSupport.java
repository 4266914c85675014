package com.quaralia.app.contact;

import static com.quaralia.app.AppTestSupport.click;
import static com.quaralia.app.AppTestSupport.find;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaralia.app.AppTestSupport;
import com.quaralia.app.R;
import com.quaralia.app.view.ContactFragment;
import com.quaralia.app.view.MainActivity;
import com.quaralia.stubs.server.StubServer;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Steps of the contact screen tests: the app started and signed in as zhangsan (the server's
 * contact data back to its seed), the contact tab and its pages, and texts awaited on a screen
 * laid out at phone size.
 */
public final class ContactTestSupport {

    private ContactTestSupport() {
    }

    /** From the launcher, signed in on the login page: the main page. */
    static ActivityController<MainActivity> signIn() throws Exception {
        resetServer();
        return AppTestSupport.startAppSignedIn("zhangsan", "111111");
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
    public static JsonObject serverUser(String guid) {
        JsonObject user = AppTestSupport.serverRecord("users", "userguid", guid);
        if (user == null) {
            throw new AssertionError(guid);
        }
        return user;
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
        List<Fragment> all = new ArrayList<>(act.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            Fragment f = all.get(i);
            if (cls.isInstance(f) && f.getView() != null
                    && (type < 0 || f.getArguments().getInt("type", -1) == type)) {
                return cls.cast(f);
            }
            if (f.isAdded()) {
                all.addAll(f.getChildFragmentManager().getFragments());
            }
        }
        throw new AssertionError("no " + cls.getSimpleName() + " " + type);
    }

    /** Lays out a view tree the size of a phone screen, so lists create their rows. */
    static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();
    }

    /** Waits (laying out and idling) until the text shows. */
    static TextView waitText(final View root, final String text) throws Exception {
        AppTestSupport.waitFor("\"" + text + "\" on screen", () -> {
            layout(root);
            return find(root, text) != null;
        });
        return find(root, text);
    }
}
