/*
 * Builds and drives the settings page. The model supplies groups of item maps, and each group is
 * drawn as a card of rows with divider lines. Every row's button is tagged with its ITEM_TAG or,
 * failing that, its ITEM_TEXT. One onClick, registered on every row, compares that tag with
 * localized strings to open notification or incoming-call settings, clear caches, route to the
 * chat plugin, or confirm logout. Clearing caches sizes the image and temp caches for the prompt,
 * deletes them along with the app cache dir and two WebView databases, then refreshes the row's
 * tip found by its "_tip" tag.
 */
package com.quaralia.app.presenter;

import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.app.impl.ISetting;
import com.quaralia.app.model.SettingModel;
import com.quaralia.app.view.ComingCallSettingActivity;
import com.quaralia.app.view.NotificationSettingActivity;
import com.quaralia.core.application.AppUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.common.FileSavePath;
import com.quaralia.core.util.io.FileUtil;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.quaralia.ui.widget.dialog.DialogUtil;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置
 */
public class SettingPresenter implements ISetting.IPresenter, View.OnClickListener {
    private IPageControl pageControl;
    private ISetting.IView settingView;
    private ISetting.IModel model;
    /**
     * padding is the left inset of the short dividers; margin is the gap below each card. Both are
     * in pixels from dimension resources.
     */
    private int padding;
    private int margin;


    public SettingPresenter(IPageControl pageControl, ISetting.IView settingView) {
        this.pageControl = pageControl;
        this.settingView = settingView;
        model = new SettingModel(pageControl.getContext());
        padding = pageControl.getContext().getResources().getDimensionPixelSize(R.dimen.wpl_personal_item_marginlr);
        margin = pageControl.getContext().getResources().getDimensionPixelSize(R.dimen.wpl_card_item_spacing);
    }

    @Override
    public void start() {
        settingView.addItemView(model.getItemLists());
    }

    @Override
    public void addItemView(LinearLayout layout, List<List<Map<String, String>>> list) {
        // A null list is ignored. Each inner list becomes one card in order, and addView skips
        // null or empty inner lists.
        if (list == null) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            addView(layout, list.get(i));
        }
    }

    @Override
    public void clearCahce() {
        // Sizes are read before the dialog, so the prompt shows what will be freed; String.format
        // fills them in as image size first, then temp size.
        String imgCacheSize = FileUtil.formetFileSize(FileUtil.getDirSize(ImageLoader.getInstance().getDiskCache().getDirectory()));
        String tmpCacheSize = FileSavePath.getTempFileSize();
        DialogUtil.showConfirmDialog(pageControl.getContext(), pageControl.getContext().getString(R.string.set_clear_cache_confirm),
                String.format(pageControl.getContext().getString(R.string.set_clear_cache_prompt), imgCacheSize, tmpCacheSize),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        ImageLoader.getInstance().clearMemoryCache();
                        ImageLoader.getInstance().clearDiskCache();

                        FileSavePath.clearTempFile();

                        // Besides the image and temp caches, this removes the app's cache
                        // directory and the two WebView database files.
                        FileUtil.deleteFile(new File(pageControl.getContext().getCacheDir().getAbsolutePath()));
                        pageControl.getContext().deleteDatabase("webview.db");
                        pageControl.getContext().deleteDatabase("webviewCache.db");
                        pageControl.toast(pageControl.getContext().getString(R.string.set_clear_cache_success));

                        // The tip view is found through the tag addView gives it, the clear-cache
                        // item's text plus "_tip". Such a view is tagged only when that item has a
                        // non-empty ITEM_TIP.
                        TextView tip = (TextView) pageControl.getBaseContent().findViewWithTag(pageControl.getContext().getString(R.string.set_clear_cache) + "_tip");

                        // Adds the remaining image disk-cache size to the temp file size and
                        // formats the sum for the tip.
                        tip.setText(FileUtil.formetFileSize(FileUtil.getDirSize(ImageLoader.getInstance().getDiskCache().getDirectory()) + FileSavePath.getTempFileSizeL()));
                    }
                }, null);
    }

    @Override
    public void onClick(View v) {
        // The tag holds ITEM_TAG or ITEM_TEXT as set in addView. A match against a localized
        // string therefore needs an item with no ITEM_TAG, or one whose ITEM_TAG equals that text.
        String text = (String) v.getTag();
        if (TextUtils.equals(text, pageControl.getContext().getString(R.string.set_notification))) {
            NotificationSettingActivity.go(pageControl.getContext());
        } else if (TextUtils.equals(text, pageControl.getContext().getString(R.string.coming_call_title))) {
            ComingCallSettingActivity.go(pageControl.getContext());
        } else if (TextUtils.equals(text, pageControl.getContext().getString(R.string.set_clear_cache))) {
            clearCahce();
        } else if (TextUtils.equals(text, pageControl.getContext().getString(R.string.set_im_chat))) {
            Map<String, String> param = new HashMap<>();
            // Asks the chat plugin's "provider" to open a new page with method "goSetting"; only
            // failure gives feedback, and success does nothing here.
            param.put("method", "goSetting");
            PluginRouter.getInstance().route(pageControl.getContext(), model.getIMPluginName(), "provider", "openNewPage", param, new SimpleCallBack<JsonObject>() {
                @Override
                public void onResponse(JsonObject t) {

                }

                @Override
                public void onFailure(int errorCode, @Nullable String msg, @Nullable JsonObject errorData) {
                    pageControl.toast(msg);
                }
            });
        } else if (TextUtils.equals(text, pageControl.getContext().getString(R.string.user_btn_logout))) {
            DialogUtil.showConfirmDialog(pageControl.getContext(), pageControl.getContext().getString(R.string.prompt), pageControl.getContext().getString(R.string.user_quit), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    AppUtil.getApplication().quitLogin(pageControl.getContext());
                }
            }, null);

        }
    }

    /**
     * 添加一组卡片式设置项
     */
    private void addView(LinearLayout parent, List<Map<String, String>> items) {
        // A null or empty group adds no card at all, not even its divider lines.
        if (items == null || items.isEmpty()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(pageControl.getContext());
        LinearLayout llCard = new LinearLayout(pageControl.getContext());
        // Cards stack vertically, each with a bottom margin that separates it from the next.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, margin);
        llCard.setOrientation(LinearLayout.VERTICAL);
        llCard.setLayoutParams(lp);
        // A full-width line goes at top and bottom, with an indented line between rows. Two rows
        // give: full line, row, indented line, row, full line.
        llCard.addView(getLine(true));
        for (int i = 0; i < items.size(); i++) {
            Map<String, String> map = items.get(i);
            View root = inflater.inflate(R.layout.wpl_card_item_adapter, null);
            if (i != 0) {
                llCard.addView(getLine(false));
            }
            String textStr = map.get("ITEM_TEXT");
            TextView tvText = (TextView) root.findViewById(R.id.tv_text);
            tvText.setText(textStr);
            // The logout row is drawn as a centred red label with its right arrow hidden.
            if (TextUtils.equals(pageControl.getContext().getString(R.string.user_btn_logout), textStr)) {
                tvText.setTextColor(0xffff0000);
                root.findViewById(R.id.iv_right).setVisibility(View.GONE);
                ((RelativeLayout.LayoutParams) tvText.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
            }
            // A tip is shown only when non-empty, and it is tagged so clearCahce can find it
            // later.
            if (!TextUtils.isEmpty(map.get("ITEM_TIP"))) {
                TextView tvTips = (TextView) root.findViewById(R.id.tv_tips);
                tvTips.setText(map.get("ITEM_TIP"));
                tvTips.setTag(map.get("ITEM_TEXT") + "_tip");
            }
            View btn = root.findViewById(R.id.rl_btn);
            if (!TextUtils.isEmpty(map.get("ITEM_TAG"))) {
                btn.setTag(map.get("ITEM_TAG"));
            } else {
                btn.setTag(map.get("ITEM_TEXT"));
            }
            // All rows share this presenter as listener, and onClick tells them apart only by the
            // button's tag.
            btn.setOnClickListener(this);
            btn.setBackgroundResource(R.drawable.frm_click_listitem_bg);
            llCard.addView(root);

        }
        llCard.addView(getLine(true));
        parent.addView(llCard);
    }

    private View getLine(boolean isFullLine) {
        LinearLayout line = new LinearLayout(pageControl.getContext());
        // Each divider is 1 px tall; short lines are indented on the left by padding.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        if (!isFullLine) {
            lp.setMargins(padding, 0, 0, 0);
        }
        line.setLayoutParams(lp);
        line.setBackgroundResource(R.color.line);
        return line;
    }
}
