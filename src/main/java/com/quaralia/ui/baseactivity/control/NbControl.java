package com.quaralia.ui.baseactivity.control;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quaralia.ui.R;
import com.quaralia.ui.widget.NbImageView;
import com.quaralia.ui.widget.NbTextView;

/**
 * 普通样式(pageStyle 1)的顶部导航栏: 返回、左侧文字/图标、标题、右侧两个按钮
 */
public class NbControl implements INbControl, View.OnClickListener {
    public static final int STYLE = 1;

    protected Context context;
    public View rootView;
    protected ViewHolder holder;
    protected INbOnClick clickListener;

    public NbControl(Context context, INbOnClick listener) {
        this.context = context;
        this.clickListener = listener;
        initView();
    }

    public void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.frm_nb_style1, null);
        holder = new ViewHolder();
        holder.nbRoot = rootView.findViewById(R.id.nbRoot);
        holder.line = rootView.findViewById(R.id.line);
        holder.nbBack = rootView.findViewById(R.id.nbLeftIv1);
        holder.nbBack.setOnClickListener(this);
        holder.nbLeftTv1 = rootView.findViewById(R.id.nbLeftTv1);
        holder.nbLeftTv1.setOnClickListener(this);
        holder.nbLeftTv2 = rootView.findViewById(R.id.nbLeftTv2);
        holder.nbLeftTv2.setOnClickListener(this);
        holder.nbLeftIv2 = rootView.findViewById(R.id.nbLeftIv2);
        holder.nbLeftIv2.setOnClickListener(this);

        holder.titleParent = rootView.findViewById(R.id.nbTitleParent);
        holder.nbTitle = rootView.findViewById(R.id.nbTitle);
        holder.nbSubTitle = rootView.findViewById(R.id.nbSubTitle);
        holder.ivTitleArrow = rootView.findViewById(R.id.nbTitleArrow);
        holder.nbCustomTitleLayout = rootView.findViewById(R.id.nbCustomTitle);

        holder.nbRightIvs = new NbImageView[2];
        holder.nbRightIvs[0] = rootView.findViewById(R.id.nbRightIv1);
        holder.nbRightIvs[1] = rootView.findViewById(R.id.nbRightIv2);
        holder.nbRightTvs = new NbTextView[2];
        holder.nbRightTvs[0] = rootView.findViewById(R.id.nbRightTv1);
        holder.nbRightTvs[1] = rootView.findViewById(R.id.nbRightTv2);
        for (int i = 0; i < 2; i++) {
            holder.nbRightIvs[i].setOnClickListener(this);
            holder.nbRightTvs[i].setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (clickListener == null) {
            return;
        }
        if (v == holder.nbBack) {
            clickListener.onNbBack();
        } else if (v == holder.nbLeftTv1 || v == holder.nbLeftTv2 || v == holder.nbLeftIv2) {
            clickListener.onNbLeft(v);
        } else if (v == holder.titleParent) {
            clickListener.onNbTitle(v);
        } else {
            for (int i = 0; holder.nbRightIvs != null && i < holder.nbRightIvs.length; i++) {
                if (v == holder.nbRightIvs[i]) {
                    clickListener.onNbRight(v, i);
                    return;
                }
            }
            for (int i = 0; holder.nbRightTvs != null && i < holder.nbRightTvs.length; i++) {
                if (v == holder.nbRightTvs[i]) {
                    clickListener.onNbRight(v, i);
                    return;
                }
            }
        }
    }

    @Override
    public ViewHolder getViewHolder() {
        return holder;
    }

    @Override
    public void hide() {
        holder.nbRoot.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        holder.nbRoot.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNbBack() {
        holder.nbBack.setVisibility(View.GONE);
    }

    @Override
    public void showNbBack() {
        holder.nbBack.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLine() {
        if (holder.line != null) {
            holder.line.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTheme(ThemeBean theme) {
        if (theme == null) {
            return;
        }
        // topbarBackground 为颜色资源 id 或 "#hex" 颜色串
        if (theme.topbarBackground instanceof Integer) {
            holder.nbRoot.setBackgroundColor(ContextCompat.getColor(context, (Integer) theme.topbarBackground));
        } else if (theme.topbarBackground instanceof String) {
            holder.nbRoot.setBackgroundColor(Color.parseColor((String) theme.topbarBackground));
        }
        if (theme.topbarBackImage != 0) {
            holder.nbBack.setImageResource(theme.topbarBackImage);
        }
        if (theme.topbarButtonTextColor != 0) {
            int color = ContextCompat.getColor(context, theme.topbarButtonTextColor);
            setTextColor(holder.nbLeftTv1, color);
            setTextColor(holder.nbLeftTv2, color);
            if (holder.nbRightTvs != null) {
                for (TextView tv : holder.nbRightTvs) {
                    setTextColor(tv, color);
                }
            }
        }
        if (theme.topbarTitleTextColor != 0) {
            int color = ContextCompat.getColor(context, theme.topbarTitleTextColor);
            setTextColor(holder.nbTitle, color);
            setTextColor(holder.nbSubTitle, color);
        }
    }

    private void setTextColor(TextView tv, int color) {
        if (tv != null) {
            tv.setTextColor(color);
        }
    }

    @Override
    public void setNbTitle(String title, String subTitle) {
        if (holder.nbTitle == null) {
            return;
        }
        holder.nbTitle.setText(title);
        if (holder.nbSubTitle != null) {
            holder.nbSubTitle.setText(subTitle);
            holder.nbSubTitle.setVisibility(TextUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void setTitleClickable(boolean clickable, int arrowRes) {
        if (holder.titleParent == null) {
            return;
        }
        if (clickable) {
            holder.titleParent.setOnClickListener(this);
            if (arrowRes != 0) {
                holder.ivTitleArrow.setImageResource(arrowRes);
                holder.ivTitleArrow.setVisibility(View.VISIBLE);
            }
        } else {
            holder.titleParent.setOnClickListener(null);
            holder.titleParent.setClickable(false);
            holder.ivTitleArrow.setVisibility(View.GONE);
        }
    }

    @Override
    public void addNbCustomTitleView(View view) {
        if (holder.nbCustomTitleLayout == null) {
            return;
        }
        holder.nbCustomTitleLayout.removeAllViews();
        if (holder.titleParent != null) {
            holder.titleParent.setVisibility(View.GONE);
        }
        holder.nbCustomTitleLayout.addView(view);
        holder.nbCustomTitleLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public String getCondition() {
        return "";
    }
}
