package com.quaralia.testtool.logcat;

import android.os.Handler;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取 logcat 输出，按关键字过滤后分批发给界面：
 * what 0 一批日志（List&lt;Log&gt;），2 裁剪过长的列表，3 清空列表
 */
public class Logcat {
    public static final int MSG_LOGS = 0;
    public static final int MSG_TRIM = 2;
    public static final int MSG_CLEAR = 3;
    /** 一批日志的最长等待 */
    private static final long BATCH_MILLIS = 250;

    private final Handler mHandler;
    private final Level mLevel;
    private final Format mFormat;
    private final String mBuffer;
    private volatile String mFilter;
    private Process mProcess;
    private Thread mThread;
    private volatile boolean mRunning;

    public Logcat(Handler handler, Level level, Format format, String buffer) {
        mHandler = handler;
        mLevel = level;
        mFormat = format;
        mBuffer = buffer;
    }

    public synchronized void start() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                read();
            }
        }, "Logcat");
        mThread.start();
    }

    public synchronized void stop() {
        mRunning = false;
        mThread = null;
        if (mProcess != null) {
            mProcess.destroy();
            mProcess = null;
        }
    }

    /**
     * 换关键字：清空列表，从缓冲区开头按新关键字重读
     */
    public synchronized void setSearchFilter(String filter) {
        mFilter = filter;
        if (mRunning) {
            stop();
            mHandler.sendEmptyMessage(MSG_CLEAR);
            start();
        }
    }

    private void read() {
        LogParser parser = new LogParser(mFormat);
        BufferedReader reader = null;
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-v", mFormat.getName(),
                    "-b", mBuffer, "*:" + mLevel.name()});
            synchronized (this) {
                // 已被 stop 或换成新的读取线程：本线程不再读
                if (!isCurrent()) {
                    process.destroy();
                    return;
                }
                mProcess = process;
            }
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            List<Log> batch = new ArrayList<>();
            long batchStart = System.currentTimeMillis();
            String line;
            while (isCurrent() && (line = reader.readLine()) != null) {
                String filter = mFilter;
                if (TextUtils.isEmpty(filter) || line.contains(filter)) {
                    batch.add(parser.parseLine(line));
                }
                long now = System.currentTimeMillis();
                if (!batch.isEmpty() && (now - batchStart >= BATCH_MILLIS || !reader.ready())) {
                    post(batch);
                    batch = new ArrayList<>();
                    batchStart = now;
                }
            }
            post(batch);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private synchronized boolean isCurrent() {
        return mRunning && mThread == Thread.currentThread();
    }

    private void post(List<Log> batch) {
        if (isCurrent() && !batch.isEmpty()) {
            mHandler.obtainMessage(MSG_LOGS, batch).sendToTarget();
            mHandler.sendEmptyMessage(MSG_TRIM);
        }
    }
}
