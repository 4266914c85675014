/*
 * Bridge handlers registered under "card" drive an ICardView from its embedded page instead of a
 * fragment. Most calls pass their parameters to one view method and report success at once.
 * addActionBtns and setTitleBtn instead report success on each button click, so one call can
 * answer the page several times, and not at all before a click.
 */
package com.quaralia.ejs.api;

import android.view.View;
import android.webkit.WebView;

import com.quaralia.core.util.common.JsonUtil;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ui.widget.cardview.CardView;
import com.quaralia.ui.widget.cardview.ICardView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardApi implements IBridgeImpl {

    public static String RegisterName = "card";

    public static void hide(
            final ICardView cardView,
            WebView wv,
            JSONObject params,
            final Callback callback
    ) {
        cardView.hihe();
        callback.applySuccess();
    }

    public static void setTitle(final ICardView cardView, WebView wv, JSONObject params, final Callback callback) {
        // A missing text or imageUrl reaches setTitle as an empty string through optString.
        String text = params.optString("text");
        String imageUrl = params.optString("imageUrl");
        cardView.setTitle(text, imageUrl);
        callback.applySuccess();
    }

    public static void hideTitleBar(final ICardView cardView, WebView wv, JSONObject params, final Callback callback) {
        cardView.hideTitleBar();
        callback.applySuccess();
    }

    public static void addActionBtns(final ICardView cardView, WebView wv, JSONObject params, final Callback callback) {
        JSONArray buttonTexts = params.optJSONArray("buttonTexts");
        String[] texts = JsonUtil.parseJSONArray(buttonTexts, (String[]) null);
        // Fails when "buttonTexts" is absent or JsonUtil cannot turn it into a string array.
        if (buttonTexts == null || texts == null) {
            callback.applyFail("按钮添加失败");
            return;
        }
        cardView.addActionBtns(texts, new CardView.ActionBtnClickListener() {
            @Override
            public void onBtnClickListener(View view, int tag) {
                Map<String, Object> result = new HashMap<>();
                // The tag the card view passes for the clicked button is returned as "which".
                result.put("which", tag);
                callback.applySuccess(result);
            }
        });
    }

    public static void hideActionBar(final ICardView cardView, WebView wv, JSONObject params, final Callback callback) {
        cardView.hideActionBar();
        callback.applySuccess();
    }

    public static void showTip(final ICardView cardView, WebView wv, JSONObject params, final Callback callback) {
        String tip = params.optString("tip");
        cardView.showTip(tip);
        callback.applySuccess();
    }

    public static void hideTip(final ICardView cardView, WebView wv, JSONObject params, final Callback callback) {
        cardView.hideTip();
        callback.applySuccess();
    }

    public static void setTitleBtn(final ICardView cardView, WebView wv, JSONObject params, final Callback callback) {
        String text = params.optString("text");
        cardView.addTitleBtn(text, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Success carries no data; the page learns only that the button was pressed.
                callback.applySuccess();
            }
        });
    }

    public static void setContentHeight(final ICardView cardView, WebView wv, JSONObject params, final Callback callback) {
        // The height value arrives as text under the "unit" key.
        String unit = params.optString("unit");
        float height = 0;
        // A string that does not parse leaves height at 0, which the check below rejects. Example:
        // "1.5" sets 1.5, while "abc", "0" or "-2" fail with 参数不合法.
        try {
            height = Float.parseFloat(unit);
        } catch (Exception e) {

        }
        if (height <= 0) {
            callback.applyFail("参数不合法");
        } else {
            cardView.setContentHeightByUnit(height);
            callback.applySuccess();
        }
    }
}
