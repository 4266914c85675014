/*
 * Application base class that does its setup only in the main process. There it registers itself
 * as the singleton, configures the image loader with AuthImageDownloader, and tracks activities
 * through lifecycle callbacks. The started and stopped callbacks keep a running count that flips
 * the foreground flag and fires the empty onForeground and onBackground hooks, which subclasses
 * can override. The created and destroyed callbacks maintain the activity stack that
 * getStackTopActivity and quitLogin use. It also resets a non-default font scale on its Resources.
 * getInstance throws until onCreate has run in the main process.
 */
package com.quaralia.core.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.quaralia.core.net.AuthImageDownloader;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.core.util.common.LogUtil;
import com.quaralia.core.util.common.RuntimeUtil;
import com.quaralia.core.util.device.PermissionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class FrmApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {

	private static FrmApplication instance;// application单例模式
	public String initActivityClass;// 定义当启动此Activity的时候，app从后台切换到前台
	/**
	 * Number of activities started but not yet stopped. Going from 0 to 1 marks a move to the
	 * foreground, and returning to 0 marks a move to the background.
	 */
	private int mFinalCount;// 记录activity所处生命周期状态
	private boolean isActive = false;// app是否为激活状态
	private long lastActiveTime;// app最后一次激活时间
	/**
	 * Starts as true and is set to false here only when the configured initial activity is
	 * created. Only callers of setAppIsKilled can set it back to true.
	 */
	private boolean isKilled = true;// app是否已被杀掉
	/**
	 * Holds activities in creation order, and entries are removed on destroy. The last element is
	 * therefore the most recently created activity that still exists.
	 */
	private List<Activity> activityList = new ArrayList<>();// 堆栈中Activity列表

	/**
	 * 初始化Application
	 * 
	 * @param app       应用的Application实例
	 */
	public static synchronized void initInstance(FrmApplication app) {
		// Only the first registration takes effect, and later calls with another instance are
		// ignored.
		if (FrmApplication.instance == null) {
			FrmApplication.instance = app;
		}
	}

	/**
	 * 获取Application单例
	 * 
	 * @return
	 */
	public static synchronized FrmApplication getInstance() {
		if (FrmApplication.instance == null) {
			// This also happens in secondary processes, because onCreate returns there before
			// registering.
			throw new IllegalStateException("Application未初始化");
		}
		return FrmApplication.instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Secondary processes skip all setup below, including the singleton, the image loader and
		// lifecycle tracking.
		if (!isMainProcess()) {
			return;
		}
		//设置启动Activity
		setInitActivityClass();
		initInstance(this);
		// ImageLoader must be initialized before any display call, so this runs during startup.
		// Downloads go through AuthImageDownloader instead of the default downloader.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(getApplicationContext()).imageDownloader(new
				  AuthImageDownloader(this)).build();
		ImageLoader.getInstance().init(configuration);
		registerActivityLifecycleCallbacks(this);
		// Old logs are cleared on a separate thread, and only when every storage permission is
		// granted, so the deletion does not run on the main thread.
		if (PermissionUtil.checkPermissionAllGranted(getApplicationContext(), PermissionUtil.PERMISSION_STORAGE)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					LogUtil.clearLogs();
				}
			}).start();
		}
	}

	/**
	 * 配置Configuration变化后恢复字体大小一致
	 *
	 * @param newConfig
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Calling getResources here resets a non-default font scale before the superclass passes
		// the change on.
		if (newConfig.fontScale != 1) {
			getResources();
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 还原默认字体大小
	 *
	 * @return Resources
	 */
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		// Any scale other than 1, for example 1.3 from a large system font setting, triggers a
		// reset. setToDefaults resets the whole configuration, not just fontScale.
		if (res.getConfiguration().fontScale != 1) {
			Configuration newConfig = new Configuration();
			newConfig.setToDefaults();
			res.updateConfiguration(newConfig, res.getDisplayMetrics());
		}
		return res;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		activityList.add(activity);
		//切换应用的时候，如果正在应用stop之前是关闭状态，但是现在初始页面又启动了，那么设置app是启动状态
		if (TextUtils.equals(activity.getClass().getName(), initActivityClass)) {
			setAppIsKilled(false);
		}
	}

	@Override
	public void onActivityStarted(Activity activity) {
		// Example: A starts (count 1, foreground fires), B starts (2), A stops (1), B stops (0,
		// background fires).
		mFinalCount++;
		//如果之前不是激活状态，说明是从后台到前台
		if (!isActive) {
			isActive = true;
			// lastActiveTime is still 0 until the first move to the background, so only the first
			// foreground transition of the process reports a cold start.
			onForeground(activity, (lastActiveTime <= 0));// 第一次的时候为true,其他为false
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
		mFinalCount--;
		//如果mFinalCount ==0，说明是从前台到后台
		if (mFinalCount <= 0) {
			isActive = false;
			// Records when the app went to the background. A nonzero value makes the next
			// onForeground report a warm start.
			lastActiveTime = System.currentTimeMillis();
			onBackground();
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {

	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		// Removing an activity that is no longer in the list, for example after quitLogin has
		// cleared it, has no effect.
		activityList.remove(activity);
	}

	/**
	 * 从激活状态切换到后台
	 */
	public void onBackground() {}

	/**
	 * 从后台切换到激活状态
	 * @param isColdStart 是否是冷启动
	 */
	public void onForeground(Activity activity, boolean isColdStart) {}


	/**
	 * 判断当前进程是否是主进程
	 *
	 * @return
	 */
	public boolean isMainProcess() {
		ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		if (am != null) {
			List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
			if (processInfos == null) {
				return true;
			}
			// If the ActivityManager or the process list is null, or no entry matches this pid,
			// the method reports the main process.
			for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
				// Only the entry with this process's pid is checked. A process that runs under its
				// own process name fails the package-name comparison.
				if (processInfo.pid == android.os.Process.myPid()) {
					//当前进程名与包名不一致，不是主进程
					if (!TextUtils.equals(processInfo.processName, getPackageName())) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * 设置App是否被杀掉
	 * @param val
	 */
	public void setAppIsKilled(boolean val) {
		isKilled = val;
	}

	/**
	 * app是否已经被杀掉
	 * @return
	 */
	public boolean isAppKilled() {
		return isKilled;
	}

	/**
	 * app是否正处于前台
	 * @return
	 */
	public boolean isAppForeground() {
		return isActive;
	}

	/**
	 * 最近一次app切换到后台的时间
	 * @return
	 */
	public long getLastActiveTime() {
		return lastActiveTime;
	}

	/**
	 * 设置初始化的Activity
	 */
	public void setInitActivityClass() {
		// Supplies the class name that onActivityCreated compares against. onCreate calls this
		// before registering callbacks, so the comparison already has a value.
		initActivityClass = RuntimeUtil.getInitActivity(this);
	}

	/**
	 * 获取堆栈中Activity列表
	 * @return
	 */
	public List<Activity> getStackActivityList() {
		// Returns the live list itself, so changes made by a caller alter the tracked stack.
		return activityList;
	}


	/**
	 * 获取堆栈顶部Activity
	 * @return
	 */
	public Activity getStackTopActivity() {
		if (activityList == null || activityList.isEmpty()) {
			return null;
		}
		// Returns the most recently created activity that has not yet been destroyed.
		return activityList.get(activityList.size()-1);
	}

	/**
	 * 退出登录时Application的操作
	 * @param context 上下文对象，只是为了判断逻辑
	 */
	public void quitLogin(Context context) {
		// The context is only null-checked, and the work below uses this application's own state.
		if (context == null) {
			return;
		}
		//清除公共信息
		CommonInfo.getInstance().clearToken();
		//停止页面
		for (Activity acivity : activityList) {
			// finish only requests destruction, so onActivityDestroyed runs later and does not
			// modify the list during this loop.
			if (acivity != null && !acivity.isFinishing()) {
				acivity.finish();
			}
		}
		// Empties the stack immediately, even though the finishing activities are destroyed
		// afterwards.
		activityList.clear();
	}

}
