package com.quaralia.ejs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.JsResult;

import com.google.gson.JsonObject;
import com.quaralia.app.AppTestSupport;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.plugin.router.PluginRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/**
 * A page opens in EJSWebLoader (directly or through ejs.provider.openNewPage), its title
 * shows in the nav bar; without a bean the activity says so and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class EJSWebLoaderTest {

    @Test
    public void opensPageAndShowsItsTitle() {
        EJSPage page = EJSPage.open("http://127.0.0.1:18089/page.html");

        assertEquals("http://127.0.0.1:18089/page.html", shadowOf(page.wv).getLastLoadedUrl());
        page.chrome().onReceivedTitle(page.wv, "待办事项");
        ShadowLooper.idleMainLooper();
        assertNotNull("title on the nav bar", page.shownText("待办事项"));

        // the page's confirm() waits for the user, and 确定 answers true
        final JsResult[] answered = {null};
        JsResult result = new JsResult(r -> answered[0] = r);
        page.chrome().onJsConfirm(page.wv, page.wv.getUrl(), "提交审批？", result);
        ShadowLooper.idleMainLooper();
        assertFalse(shadowOf(result).wasCancelled());
        AppTestSupport.click(AppTestSupport.dialog().getWindow().getDecorView(), "确定");
        assertTrue(answered[0].getResult());
    }

    @Test
    public void openNewPageRouteStartsTheLoader() {
        // routed from a screen that is showing, as the app's own callers do
        EJSPage from = EJSPage.open("http://127.0.0.1:18089/list.html");
        Map<String, String> params = new HashMap<>();
        params.put("pageurl", "http://127.0.0.1:18089/a.html?ejs_orientation=0");
        final boolean[] answered = {false};
        PluginRouter.getInstance().route(from.activity, "ejs.provider.openNewPage", params, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject o) {
                answered[0] = true;
            }

            @Override
            public void onFailure(int code, String msg, JsonObject o) {
                throw new AssertionError(msg);
            }
        });
        assertTrue(answered[0]);

        Intent started = shadowOf(from.activity).getNextStartedActivity();
        assertEquals(EJSWebLoader.class.getName(), started.getComponent().getClassName());
        EJSBean bean = (EJSBean) started.getSerializableExtra("bean");
        assertEquals(0, bean.orientation);

        EJSPage page = EJSPage.open(started);
        assertEquals("http://127.0.0.1:18089/a.html?ejs_orientation=0", shadowOf(page.wv).getLastLoadedUrl());
        assertEquals(0, page.activity.getRequestedOrientation());
    }

    @Test
    public void missingBeanShowsErrorAndFinishes() {
        EJSPage page = EJSPage.open(new Intent(RuntimeEnvironment.getApplication(), EJSWebLoader.class));

        assertTrue(page.activity.isFinishing());
        assertNull(page.activity.fragment);
        assertEquals(page.activity.getString(R.string.status_data_error), ShadowToast.getTextOfLatestToast());
    }
}
