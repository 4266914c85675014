/*
 * A floating button view hosted by a FloatWindow service. It inflates a layout holding a log
 * button and a hide button, and passes every touch on the log button to the service's drag-or-tap
 * handler. A click on hide closes all of the service's windows and clears the request-logging and
 * tool-open flags. It keeps the params it got from the service so that position updates work
 * before the window manager has attached any params of its own.
 */
package com.quaralia.testtool.floatview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quaralia.core.application.AppUtil;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.testtool.R;
import com.quaralia.testtool.plugin.OperationAction;
import com.quaralia.ui.widget.toast.ToastUtil;

public class FloatView
		extends FrameLayout
		implements View.OnTouchListener, View.OnClickListener
{
	/**
	 * An int field starts at 0, which equals this value, so a new FloatView counts as gone until
	 * FloatWindow.show marks it visible.
	 */
	public static final int VISIBILITY_GONE = 0;//离屏
	public static final int VISIBILITY_VISIBLE = 1;//可见
	public static final int VISIBILITY_TRANSITION = 2;//销毁中
	//当前状态
	public int visibility;
	//保存窗口ID
	public int windowId;
	public TouchInfo touchInfo;
	public FloatViewParams layoutParams;// 保存位置大小
	ImageView btnHide;
	private final FloatWindow mContext;
	
	public FloatView(Context context) {
		super(context);
		mContext = null;
	}
	
	/**
	 * 默认构造函数
	 *
	 * @param context 悬浮窗服务
	 * @param id      标识
	 */
	public FloatView(FloatWindow context, int id) {
		super(context);
		this.mContext = context;
		this.windowId = id;
		this.layoutParams = context.getFloatParams();
		this.touchInfo = new TouchInfo();
		// The width is cast to float before dividing, so a 200 by 300 view gets 0.666… rather than
		// the integer result 0.
		touchInfo.ratio = (float) layoutParams.width / layoutParams.height;
		initView();
	}
	
	private void initView() {
		// Inflated with a null parent, so the layout's root becomes this view's only child, index
		// 0, which FloatWindow.close animates.
		View view = LayoutInflater.from(mContext).inflate(R.layout.layout_floatview, null);
		btnHide = (ImageView) view.findViewById(R.id.btn_hide);
		view.findViewById(R.id.btn_logs).setOnTouchListener(this);
		btnHide.setOnClickListener(this);
		addView(view);
	}
	
	@Override
	public FloatViewParams getLayoutParams() {
		// Before the view is attached, super returns null, so the params taken from the service in
		// the constructor are used instead.
		FloatViewParams layoutParams = (FloatViewParams) super.getLayoutParams();
		return layoutParams == null ? this.layoutParams : layoutParams;
	}
	
	/**
	 * 设置位置
	 *
	 * @param x
	 * @param y
	 */
	public void setPosition(int x, int y) {
		FloatViewParams params = getLayoutParams();
		if (params != null) {
			params.x = x;
			params.y = y;
			// The service ignores this update unless the view is cached and visible, and it throws
			// if no view is cached under windowId.
			mContext.updateViewLayout(windowId, params);
		}
	}
	
	/**
	 * 重写手势事件监听器
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// The service's result is returned as is, and that handler always returns true, so the
		// touch is consumed.
		return mContext.onTouchHandleMove(windowId, this, view, event);
	}
	
	@Override
	public void onClick(View v) {
		ToastUtil.toastShort(AppUtil.getApplication()
				.getApplicationContext(), "退出调试模式");
		// All windows are closed first and the global flags are cleared afterwards.
		mContext.closeAll();
		SimpleRequest.NEED_LOG = false;
		OperationAction.isOpenTestTool = false;
	}
}
