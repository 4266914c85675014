package com.quaralia.ui.widget.popmenu;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.ui.R;

/**
 * 从底部弹出的选项菜单: 提示语、若干选项和取消
 */
public class ActionSheet implements View.OnClickListener {

    public interface ItemClickListener {
        void onItemClick(int position, View itemView);
    }

    private Activity activity;
    private String prompt;
    private String[] items = new String[0];
    private ItemClickListener itemClickListener;
    private Dialog dialog;

    public ActionSheet(Activity activity) {
        this.activity = activity;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    /**
     * 设置选项, 替换之前的选项
     */
    public void addItems(String... items) {
        this.items = items == null ? new String[0] : items;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void show() {
        View root = LayoutInflater.from(activity).inflate(R.layout.frm_action_sheet, null);
        TextView tvPrompt = root.findViewById(R.id.tv_prompt);
        tvPrompt.setText(prompt);
        tvPrompt.setVisibility(TextUtils.isEmpty(prompt) ? View.GONE : View.VISIBLE);
        LinearLayout llItems = root.findViewById(R.id.ll_items);
        for (int i = 0; i < items.length; i++) {
            TextView item = (TextView) LayoutInflater.from(activity).inflate(R.layout.frm_action_sheet_item, llItems, false);
            item.setText(items[i]);
            item.setTag(i);
            item.setOnClickListener(this);
            llItems.addView(item);
        }
        root.findViewById(R.id.tv_cancel).setOnClickListener(this);

        dialog = new Dialog(activity, R.style.FrmActionSheet);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() != R.id.tv_cancel && itemClickListener != null) {
            itemClickListener.onItemClick((int) v.getTag(), v);
        }
    }
}
