/*
 * An abstract Service that shows and removes FloatView windows through the WindowManager. The
 * static show and closeAll methods start the service with an action intent, and onStartCommand
 * sends that action to the instance methods. A static WindowCache, keyed by id and by the concrete
 * subclass, records which views are attached. show adds a view and caches it. close fades out the
 * view's content, then removes and uncaches it, and stops foreground mode once no ids remain.
 * Subclasses supply the starting params through getFloatParams, which FloatView's constructor
 * calls.
 */
package com.quaralia.testtool.floatview;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.testtool.view.EpointTestLogActivity;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public abstract class FloatWindow
		extends Service
{
	public static final int DEFAULT_ID = 0;
	public static final String ACTION_SHOW = "SHOW";
	public static final String ACTION_CLOSE_ALL = "CLOSE_ALL";
	public static final String ACTION_RESTORE = "RESTORE";
	static final String TAG = "FloatWindow";
	/**
	 * Static, so the cache is shared by every subclass and instance; the subclass is part of each
	 * key.
	 */
	static WindowCache sWindowCache = new WindowCache();
	/**
	 * When set, it is called with null after every closeAll, including the one run from onDestroy.
	 */
	public static SimpleCallBack callBack;
	WindowManager mWindowManager;
	
	/**
	 * 创建实例
	 *
	 * @param context  ApplicationContext
	 * @param cls      类对象
	 * @param id       ID
	 */
	public static void show(Context context, Class<? extends FloatWindow> cls, int id) {
		context.startService(getShowIntent(context, cls, id));
	}
	
	/**
	 * 关闭全部window实例
	 *
	 * @param context
	 * @param cls     类对象
	 */
	public static void closeAll(Context context, Class<? extends FloatWindow> cls) {
		context.startService(new Intent(context, cls).setAction(ACTION_CLOSE_ALL));
	}
	
	/**
	 * A cached id gets RESTORE plus a data URI built from Class.toString and the id, otherwise
	 * SHOW with no data. onStartCommand treats both actions the same way.
	 */
	public static Intent getShowIntent(Context context, Class<? extends FloatWindow> cls, int id) {
		boolean exists = sWindowCache.isCached(id, cls);
		String action = exists ? ACTION_RESTORE : ACTION_SHOW;
		Uri uri = exists ? Uri.parse("standout://" + cls + '/' + id) : null;
		return new Intent(context, cls).putExtra("id", id).setAction(action).setData(uri);
	}
	
	public abstract FloatViewParams getFloatParams();
	
	@Override
	public void onCreate() {
		super.onCreate();
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		
		if (intent == null) {
			Log.w(TAG, "Tried to onStartCommand() with a null intent.");
			return START_NOT_STICKY;
		} else {
			// Get the id of the window
			String action = intent.getAction();
			// If the intent has no "id" extra, DEFAULT_ID, 0, is used.
			int id = intent.getIntExtra("id", DEFAULT_ID);
			if (this.ACTION_SHOW.equals(action) || this.ACTION_RESTORE.equals(action)) {
				show(id);
			} else if (this.ACTION_CLOSE_ALL.equals(action)) {
				closeAll();
			}
			return START_NOT_STICKY;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		closeAll();
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	/**
	 * 创建悬浮对象
	 *
	 * @param id 标识
	 */
	public final synchronized FloatView show(int id) {
		FloatView sw = null;
		sw = getWindow(id);
		if (sw == null) {
			// A new view starts as gone, so it always goes on to be added below.
			sw = new FloatView(this, id);
		}
		if (sw.visibility == FloatView.VISIBILITY_VISIBLE) {
			Log.d(TAG, "Window " + id + " is already shown.");
			return sw;
		}
		// The view is marked visible before addView, so it must be reset to gone if the add fails.
		sw.visibility = FloatView.VISIBILITY_VISIBLE;
		FloatViewParams params = sw.getLayoutParams();
		// If addView throws, the window is marked gone and not cached, so a later show retries.
		try {
			mWindowManager.addView(sw, params);
		} catch (Exception e) {
			e.printStackTrace();
			sw.visibility = FloatView.VISIBILITY_GONE;
			return sw;
		}
		sWindowCache.putCache(id, getClass(), sw);
		return sw;
	}
	
	/**
	 * 根据Id关闭一个悬浮窗口
	 *
	 * @param id
	 */
	public final synchronized void close(final int id) {
		// An id that is not cached is an error. A close that arrives while the fade is still
		// running is ignored because of the transition check.
		final FloatView sw = getWindow(id);
		if (sw == null) {
			throw new IllegalArgumentException("Tried to ic_tool_close(" + id + ") a null window.");
		} else if (sw.visibility == FloatView.VISIBILITY_TRANSITION) {
			return;
		}
		sw.visibility = FloatView.VISIBILITY_TRANSITION;
		// The view is removed and uncached only in onAnimationEnd, so until then the id still
		// counts as existing.
		Animation anim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		try {
			if (anim != null) {
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationEnd(Animation animation) {
						mWindowManager.removeView(sw);
						sw.visibility = FloatView.VISIBILITY_GONE;
						sWindowCache.removeCache(id, FloatWindow.this.getClass());
						if (getExistingIds().size() == 0) {
							FloatWindow.this.stopForeground(true);
						}
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						// do nothing
					}
					
					@Override
					public void onAnimationStart(Animation animation) {
						// do nothing
					}
				});
				// The inflated child is animated rather than the window root, and the root is
				// removed when the fade ends.
				sw.getChildAt(0).startAnimation(anim);
			} else {
				// This path runs when no animation could be loaded. The view is removed and
				// uncached at once.
				mWindowManager.removeView(sw);
				sWindowCache.removeCache(id, getClass());
				if (sWindowCache.getCacheSize(getClass()) == 0) {
					FloatWindow.this.stopForeground(true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 删除全部的window
	 */
	public final synchronized void closeAll() {
		// The ids are copied because close without animation removes entries from the cache while
		// the loop is still running.
		List<Integer> ids = new LinkedList<>();
		ids.addAll(getExistingIds());
		for (int id : ids) {
			close(id);
		}
		if (this.callBack != null) {
			callBack.onResponse(null);
		}
	}
	
	public final Set<Integer> getExistingIds() {
		return sWindowCache.getCacheIds(getClass());
	}
	
	public final FloatView getWindow(int id) {
		return sWindowCache.getCache(id, getClass());
	}
	
	/**
	 * 根据手势事件处理小按钮移动
	 *
	 * @param view
	 * @param windowId
	 * @param floatView
	 * @param event
	 * @return
	 */
	public boolean onTouchHandleMove(int windowId, FloatView floatView, View view, MotionEvent event) {
		FloatViewParams params = floatView.getLayoutParams();
		// The deltas are taken before this event updates lastX and lastY. For example, a press at
		// (100,100) followed by moves to (104,103) gives 4 and 3 on ACTION_UP. With a threshold of
		// 10, that counts as a tap and opens the log activity.
		int deltaX = floatView.touchInfo.lastX - floatView.touchInfo.firstX;
		int deltaY = floatView.touchInfo.lastY - floatView.touchInfo.firstY;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				floatView.touchInfo.lastX = (int) event.getRawX();
				floatView.touchInfo.lastY = (int) event.getRawY();
				floatView.touchInfo.firstX = floatView.touchInfo.lastX;
				floatView.touchInfo.firstY = floatView.touchInfo.lastY;
				break;
			case MotionEvent.ACTION_UP:
				floatView.touchInfo.moving = false;
				// 捕获事件发送
				if (event.getPointerCount() == 1 && Math.abs(deltaX) < params.threshold && Math.abs(deltaY) < params.threshold) {
					Intent it = new Intent(this, EpointTestLogActivity.class);
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					it.putExtra("pageStyle", 2);
					startActivity(it);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int dx = (int) event.getRawX() - floatView.touchInfo.lastX;
				int dy = (int) event.getRawY() - floatView.touchInfo.lastY;
				floatView.touchInfo.lastX = (int) event.getRawX();
				floatView.touchInfo.lastY = (int) event.getRawY();
				// 处理移动或拖动窗口事件
				if (floatView.touchInfo.moving || Math.abs(deltaX) >= params.threshold
						|| Math.abs(deltaY) >= params.threshold) {
					floatView.touchInfo.moving = true;
					// With more than one pointer, the offset is not applied, but setPosition still
					// re-sends the unchanged params.
					if (event.getPointerCount() == 1) {
						params.x += dx;
						params.y += dy;
					}
					floatView.setPosition(params.x, params.y);
				}
				break;
		}
		// Every action returns true, so the button never receives its own click handling.
		return true;
	}
	
	public void updateViewLayout(int id, FloatViewParams params) {
		FloatView sw = getWindow(id);
		if (sw == null) {
			throw new IllegalArgumentException("Tried to updateViewLayout(" + id + ") a null window.");
		} else if (sw.visibility != FloatView.VISIBILITY_VISIBLE) {
			return;
		}
		try {
			sw.setLayoutParams(params);
			mWindowManager.updateViewLayout(sw, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
