package com.quaralia.app.crash;

import android.content.Intent;
import android.os.Process;
import android.util.Log;

import com.quaralia.core.application.AppUtil;
import com.quaralia.core.db.FrmDbUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 全局未捕获异常处理：保存错误日志（下次启动时由 InitModel 上传），打开 CrashActivity 展示并上传，然后结束进程。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    private CrashHandler() {
    }

    /**
     * 设为默认的未捕获异常处理
     */
    public void init() {
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter writer = new StringWriter();
        ex.printStackTrace(new PrintWriter(writer));
        String errors = writer.toString();
        Log.e("crash", errors);
        try {
            // 保存日志，下次启动时上传
            FrmDbUtil.setErrorLog(errors);
            Intent intent = new Intent(AppUtil.getApplication(), CrashActivity.class);
            intent.putExtra("extra_errors", errors);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            AppUtil.getApplication().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 结束出错的进程，CrashActivity 在新进程中打开
        Process.killProcess(Process.myPid());
    }
}
