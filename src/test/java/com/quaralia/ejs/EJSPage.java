package com.quaralia.ejs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import com.quaralia.app.AppTestSupport;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.ejs.view.webview.EJSWebView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test helper: opens EJSWebLoader on an EJSBean and talks to it as a page does, through prompt()
 * on the activity's own WebChromeClient; reads what the Callback sent back to the page.
 */
public class EJSPage {

    private static final String PREFIX = "JSBridge._handleMessageFromNative(";

    public final EJSWebLoader activity;
    public final EJSWebView wv;

    private EJSPage(EJSWebLoader activity, EJSWebView wv) {
        this.activity = activity;
        this.wv = wv;
    }

    /** The page of a web view in another screen (a card of the home tab). */
    public static EJSPage on(EJSWebView webView) {
        return new EJSPage(null, webView);
    }

    /** Another web view of the same window (an EJSCardView's page). */
    public EJSPage of(EJSWebView webView) {
        return new EJSPage(activity, webView);
    }

    public static EJSPage open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EJSWebLoader.class);
        intent.putExtra("bean", new EJSBean(url));
        return open(intent);
    }

    public static EJSPage open(Intent intent) {
        EJSWebLoader activity = Robolectric.buildActivity(EJSWebLoader.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return new EJSPage(activity, activity.fragment == null ? null : activity.fragment.getEjsWebView());
    }

    public WebChromeClient chrome() {
        return shadowOf(wv).getWebChromeClient();
    }

    /** Sends a raw prompt message; returns what prompt() gives back to the page. */
    public String prompt(String message) {
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
            }
        });
        chrome().onJsPrompt(wv, wv.getUrl(), message, "", result);
        ShadowLooper.idleMainLooper();
        return result.getStringResult();
    }

    /** api.method(json) with callback id port, as the page's JS sends it. */
    public String call(String api, int port, String method, String json) {
        return prompt("EpointJSBridge://" + api + ":" + port + "/" + method + "?" + Uri.encode(json));
    }

    /** The last message sent to the page, or null. */
    public JSONObject last() {
        String js = shadowOf(wv).getLastEvaluatedJavascript();
        if (js == null || !js.startsWith(PREFIX)) {
            return null;
        }
        try {
            return new JSONObject(js.substring(PREFIX.length(), js.length() - 1));
        } catch (Exception e) {
            throw new AssertionError(js, e);
        }
    }

    /** Waits (bounded) until a message for port arrives; background threads answer through the main looper. */
    public JSONObject await(int port) throws Exception {
        AppTestSupport.waitFor("an answer on port " + port, 10000, false,
                () -> last() != null && String.valueOf(port).equals(last().optString("port")));
        return last();
    }

    /** Calls and waits for the answer on the same port. */
    public JSONObject callAndWait(String api, int port, String method, String json) throws Exception {
        String r = call(api, port, method, json);
        if (r != null) {
            throw new AssertionError("prompt returned " + r);
        }
        return await(port);
    }

    /** A shown TextView with this text in the activity's window, or null. */
    public TextView shownText(String text) {
        return AppTestSupport.find(activity.getWindow().getDecorView(), text);
    }
}
