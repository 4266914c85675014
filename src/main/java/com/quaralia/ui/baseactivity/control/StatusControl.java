package com.quaralia.ui.baseactivity.control;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.ui.R;

/**
 * 状态页(空数据、请求失败、加载超时等): 一张图和一行提示
 */
public class StatusControl {
    /**
     * showStatus(int) 的类型: 请求失败、页面加载超时、页面加载出错
     */
    public static final int STATUS_REQUEST_ERROR = 1;
    public static final int STATUS_TIMEOUT = 2;
    public static final int STATUS_PAGE_ERROR = 3;

    protected IPageControl pageControl;
    protected View rootView;
    protected ImageView ivStatus;
    protected TextView tvStatus;

    public StatusControl(IPageControl pageControl) {
        this.pageControl = pageControl;
        rootView = LayoutInflater.from(pageControl.getContext()).inflate(R.layout.frm_status_view, null);
        ivStatus = rootView.findViewById(R.id.iv_status);
        tvStatus = rootView.findViewById(R.id.tv_status);
    }

    public View getRootView() {
        return rootView;
    }

    public void setStatusIcon(int iconRes) {
        if (iconRes != 0) {
            ivStatus.setImageResource(iconRes);
            ivStatus.setVisibility(View.VISIBLE);
        } else {
            ivStatus.setVisibility(View.GONE);
        }
    }

    public void setStatusInfo(String info) {
        tvStatus.setText(info);
    }

    public void showStatus(int iconRes, String info) {
        setStatusIcon(iconRes);
        setStatusInfo(info);
        rootView.setVisibility(View.VISIBLE);
    }

    /**
     * 按类型显示默认的图和提示
     */
    public void showStatus(int type) {
        int info;
        switch (type) {
            case STATUS_REQUEST_ERROR:
                info = R.string.status_request_error;
                break;
            case STATUS_TIMEOUT:
                info = R.string.status_page_timeout;
                break;
            case STATUS_PAGE_ERROR:
                info = R.string.status_page_error;
                break;
            default:
                info = R.string.status_data_error;
                break;
        }
        showStatus(R.mipmap.img_status_error, pageControl.getContext().getString(info));
    }

    public void hideStatus() {
        rootView.setVisibility(View.GONE);
    }
}
