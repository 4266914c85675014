/*
 * Builds the personal settings screen. start pushes the signed-in user's display name, department
 * and avatar URL to the view, then hands the model's grouped item lists to it. addItemView turns
 * each inner list into a vertical card of inflated rows separated by 1-pixel divider strips, with
 * spacing below each card. Each row's button carries a string tag and uses this presenter as its
 * click listener. onClick matches that tag against localized titles to open the matching activity.
 */
package com.quaralia.app.presenter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.app.impl.IMainSetting;
import com.quaralia.app.model.MainSettingModel;
import com.quaralia.app.view.AboutActivity;
import com.quaralia.app.view.FeedbackActivity;
import com.quaralia.app.view.FileManageActivity;
import com.quaralia.app.view.SecuritySettingActivity;
import com.quaralia.app.view.SettingActivity;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.ui.baseactivity.control.IPageControl;

import java.util.List;
import java.util.Map;

public class MainSettingPresenter implements IMainSetting.IPresenter, View.OnClickListener {
    private IPageControl pageControl;
    private IMainSetting.IView settingView;
    private IMainSetting.IModel model;

    /**
     * Left inset, in pixels, for the divider lines between rows inside a card, so only a card's
     * top and bottom lines span the full width.
     */
    private int padding;
    /**
     * Bottom margin, in pixels, under each card to separate one group from the next.
     */
    private int margin;


    public MainSettingPresenter(IPageControl pageControl, IMainSetting.IView settingView) {
        this.pageControl = pageControl;
        this.settingView = settingView;
        model = new MainSettingModel(pageControl.getContext());

        padding = pageControl.getContext().getResources().getDimensionPixelSize(R.dimen.wpl_personal_item_marginlr);
        margin = pageControl.getContext().getResources().getDimensionPixelSize(R.dimen.wpl_card_item_spacing);
    }

    @Override
    public void start() {
        String personName = CommonInfo.getInstance().getUserInfo().optString("displayname");
        String userDept = CommonInfo.getInstance().getUserInfo().optString("ouname");
        String myHeadUrl = CommonInfo.getInstance().getMyHeadUrl();

        settingView.showMyInfo(personName, userDept, myHeadUrl);
        settingView.addItemView(model.getItemLists());
    }

    @Override
    public List<List<Map<String, String>>> getItemList() {

        return model.getItemLists();
    }

    @Override
    public void setItemList(List<List<Map<String, String>>> itemListList) {
        model.setItemList(itemListList);
    }

    @Override
    public void addItemView(LinearLayout rootView, List<List<Map<String, String>>> lists) {
        // A null outer list draws nothing. Null or empty inner lists are skipped inside addView,
        // so no empty card or stray dividers appear.
        if (lists != null) {
            for (int i = 0; i < lists.size(); i++) {
                addView(rootView, lists.get(i));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // addView sets the tag to ITEM_TAG when that is non-empty, otherwise to ITEM_TEXT, so
        // items without ITEM_TAG are matched by their display text.
        String textStr = (String) v.getTag();
        // The comparison uses the current locale's strings, so a tag must equal the localized
        // title exactly. A tag that matches none of the five titles is ignored.
        if (TextUtils.equals(textStr, pageControl.getContext().getString(R.string.set_myfile))) {
            FileManageActivity.go(pageControl.getContext());
        } else if (TextUtils.equals(textStr, pageControl.getContext().getString(R.string.set_account_save))) {
            SecuritySettingActivity.go(pageControl.getContext());
        } else if (TextUtils.equals(textStr, pageControl.getContext().getString(R.string.feedback_title))) {
            FeedbackActivity.go(pageControl.getContext());
        } else if (TextUtils.equals(textStr, pageControl.getContext().getString(R.string.about_title))) {
            AboutActivity.go(pageControl.getContext());
        } else if (TextUtils.equals(textStr, pageControl.getContext().getString(R.string.set_title))) {
            SettingActivity.go(pageControl.getContext());
        }
    }

    private void addView(LinearLayout rootView, List<Map<String, String>> listMaps) {
        if (listMaps == null || listMaps.isEmpty()) {
            return;
        }
        LayoutInflater layoutInflater = LayoutInflater.from(pageControl.getContext());
        LinearLayout linearLayout = new LinearLayout(pageControl.getContext());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, margin);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(params);

        // Layout for n rows: a full-width top line, then the rows with an indented line before
        // each row after the first, then a full-width bottom line. For 3 rows that gives 7
        // children.
        linearLayout.addView(getLine(true));
        for (int i = 0; i < listMaps.size(); i++) {
            Map<String, String> map = listMaps.get(i);
            // Inflated with a null parent, so the row root's XML layout params are not applied and
            // the LinearLayout supplies its defaults.
            View view = layoutInflater.inflate(R.layout.wpl_card_item_adapter, null);
            if (i != 0) {
                linearLayout.addView(getLine(false));
            }
            ImageView imageView = (ImageView) view.findViewById(R.id.icon);
            imageView.setVisibility(View.VISIBLE);
            // ITEM_ICON must hold a drawable resource id written as a decimal string.
            // Integer.parseInt throws NumberFormatException when it is missing or not numeric.
            imageView.setImageResource(Integer.parseInt(map.get("ITEM_ICON")));

            TextView tvText = (TextView) view.findViewById(R.id.tv_text);
            tvText.setText(map.get("ITEM_TEXT"));

            // The tip view keeps its layout text when ITEM_TIP is null or empty.
            if (!TextUtils.isEmpty(map.get("ITEM_TIP"))) {
                TextView tvTips = (TextView) view.findViewById(R.id.tv_tips);
                tvTips.setText(map.get("ITEM_TIP"));
            }

            View tvBtn = view.findViewById(R.id.rl_btn);
            if (!TextUtils.isEmpty(map.get("ITEM_TAG"))) {
                tvBtn.setTag(map.get("ITEM_TAG"));
            } else {
                tvBtn.setTag(map.get("ITEM_TEXT"));
            }
            // Only the rl_btn area is clickable. Every row shares this presenter as its listener,
            // and onClick dispatches on the tag.
            tvBtn.setOnClickListener(this);
            tvBtn.setBackgroundResource(R.drawable.frm_click_listitem_bg);

            linearLayout.addView(view);

        }
        linearLayout.addView(getLine(true));
        rootView.addView(linearLayout);
    }

    private View getLine(boolean lineBool) {
        LinearLayout linearLayout = new LinearLayout(pageControl.getContext());
        // A strip 1 pixel high, filled with the line colour, serves as the divider. lineBool true
        // gives a full-width line; false indents it on the left by padding.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        if (!lineBool) {
            params.setMargins(padding, 0, 0, 0);
        }
        linearLayout.setLayoutParams(params);
        linearLayout.setBackgroundResource(R.color.line);
        return linearLayout;
    }
}
