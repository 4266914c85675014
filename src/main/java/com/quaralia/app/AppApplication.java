/*
 * Sets up the application process and handles its login-related lifecycle events. On start it
 * installs the crash handler and, in release builds, compares the signing certificate MD5 with the
 * one bundled in resources, exiting the process on a mismatch; other builds turn on request
 * logging instead, and incoming-call listening is then registered. Each foreground change clears
 * notifications, and a logged-in app that leaves the foreground goes through checkLockpattern.
 * quitLogin wipes module tips and the stored login values, returns to the home screen and tells
 * the enabled messaging plugins to log out or stop push.
 */
package com.quaralia.app;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quaralia.app.crash.CrashHandler;
import com.quaralia.app.db.ModuleDbOpenHelper;
import com.quaralia.app.presenter.ComingCallPresenter;
import com.quaralia.app.view.MainActivity;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.core.util.common.RuntimeUtil;
import com.quaralia.plugin.application.PluginApplication;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.component.lockfinger.activity.FingerLoginActivity;
import com.quaralia.ui.component.lockfinger.util.FingerPrintUtil;
import com.quaralia.ui.component.lockpattern.activity.GestureLoginActivity;
import com.quaralia.ui.component.lockpattern.util.LockPatternUtil;

import java.util.HashMap;
import java.util.Map;

public class AppApplication extends PluginApplication {


    @Override
    public void onCreate() {
        super.onCreate();
        CrashHandler.getInstance().init();
        // Both sides are lower-cased, so hex letter case does not matter; any other difference
        // stops the process before the call listener below is registered.
        if (BuildConfig.BUILD_TYPE.equals("release")) {
            String jksmd5 = getString(R.string.jks_md5);
            String signMd5 = RuntimeUtil.getSignMd5(this);
            if (!TextUtils.equals(jksmd5.toLowerCase(), signMd5.toLowerCase())) {
                System.exit(0);
            }
        } else {
            SimpleRequest.NEED_LOG = true;
        }
        // 来电弹屏：按设置注册来电监听
        ComingCallPresenter.listen(this);

    }


    @Override
    public void onForeground(Activity act, boolean isForeground) {
        super.onForeground(act, isForeground);
        // Notifications are cleared on both entering and leaving the foreground.
        RuntimeUtil.cancelAllNotify(act);

        // 检测程序进入后台 30 s 后如果已登录，则弹出手势密码解锁
        if (!isForeground && CommonInfo.getInstance().isLogin()) {
            //压入解锁界面
            checkLockpattern(act, getLastActiveTime());
        }
    }

    @Override
    public void quitLogin(Context context) {
        super.quitLogin(context);
        RuntimeUtil.cancelAllNotify(context);
        // Clears every non-empty Tips value in Frame_Module; in SQL, rows whose Tips is NULL do
        // not match "Tips<>''" and are left as they are.
        SQLiteDatabase database = ModuleDbOpenHelper.getInstance().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("Tips", "");
        database.update("Frame_Module", values, "Tips<>?", new String[]{""});
        // The database is closed right after the single update.
        database.close();

        // Marks the stored config as logged out and blanks the saved user guid, display name and
        // ouguid.
        FrmDbUtil.setConfigValue("ejs_key_isLogin", "0");
        FrmDbUtil.setConfigValue("ejs_userguid", "");
        FrmDbUtil.setConfigValue("ejs_displayname", "");
        FrmDbUtil.setConfigValue("ejs_ouguid", "");

        // 默认显示首页
        MainActivity.go(context, false);

        // At most one instant-messaging plugin is told to log out; qim wins when both qim and
        // fastmsg are enabled.
        String plugin = null;
        if (CommonInfo.getInstance().pluginEnable("qim")) {
            plugin = "qim";
        } else if (CommonInfo.getInstance().pluginEnable("fastmsg")) {
            plugin = "fastmsg";
        }

        if (plugin != null) {
            //同步即时通讯插件退出状态
            Map<String, String> map = new HashMap<>();
            map.put("method", "logout");
            PluginRouter.getInstance().route(context, plugin, "provider", "serverOperation", map, null);
        }

        //取消注册消息推送
        if (CommonInfo.getInstance().pluginEnable("message")) {
            Map<String, String> map = new HashMap<>();
            map.put("method", "unRegisterMqttPush");
            // This call uses the route overload that takes one dotted "plugin.provider.method"
            // path instead of separate plugin, provider and method arguments.
            PluginRouter.getInstance().route(context, "message.provider.serverOperation", map, null);
        }
    }

    /**
     * Fingerprint unlock takes precedence, so the gesture setting is never consulted while
     * fingerprint is on; gesture unlock also needs its config value to be "1". The check is
     * strict: if 40,000 ms have passed since lastActiveTime, 40,000 > 30,000 and the unlock screen
     * opens, but at exactly 30,000 ms nothing is shown.
     */
    public static void checkLockpattern(Context act, long lastActiveTime) {
        if (FingerPrintUtil.isFingerOpen()) {
            if (System.currentTimeMillis() - lastActiveTime > 30 * 1000) {
                FingerLoginActivity.go(act);
            }
        } else {
            if ("1".equals(FrmDbUtil.getConfigValue(LockPatternUtil.SET_Lockpattern())) && (System.currentTimeMillis() - lastActiveTime > 30 * 1000)) {
                GestureLoginActivity.go(act);
            }
        }
    }

}
