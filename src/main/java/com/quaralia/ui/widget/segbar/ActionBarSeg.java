package com.quaralia.ui.widget.segbar;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.ui.R;

/**
 * 导航栏中的分段标题, 点选一段时回调它的下标
 */
public class ActionBarSeg implements View.OnClickListener {

    public interface SegActionCallBack {
        void segAction(int index);
    }

    private Activity activity;
    private String[] titles;
    private SegActionCallBack callBack;
    private TextView[] segs;

    public ActionBarSeg(Activity activity, String[] titles, SegActionCallBack callBack) {
        this.activity = activity;
        this.titles = titles == null ? new String[0] : titles;
        this.callBack = callBack;
    }

    /**
     * 生成分段视图, 默认选中第一段
     */
    public View create() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        int padding = DensityUtil.dip2px(activity, 10);
        segs = new TextView[titles.length];
        for (int i = 0; i < titles.length; i++) {
            TextView tv = new TextView(activity);
            tv.setText(titles[i]);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(padding, padding / 2, padding, padding / 2);
            tv.setTag(i);
            tv.setOnClickListener(this);
            segs[i] = tv;
            layout.addView(tv);
        }
        select(0);
        return layout;
    }

    private void select(int index) {
        for (int i = 0; i < segs.length; i++) {
            boolean selected = i == index;
            segs[i].setSelected(selected);
            segs[i].setBackgroundColor(selected ? ContextCompat.getColor(activity, R.color.nbbar_bg_blue) : 0);
            segs[i].setTextColor(ContextCompat.getColor(activity, selected ? R.color.white : R.color.nbbar_bg_blue));
        }
    }

    @Override
    public void onClick(View v) {
        int index = (int) v.getTag();
        select(index);
        if (callBack != null) {
            callBack.segAction(index);
        }
    }
}
