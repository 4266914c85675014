/*
 * Runs one shell command on whichever thread calls run, logs each non-empty line of its standard
 * output, and then reports completion through the callback with runnableId. The constructor stores
 * the command and the callback. runnableId is a public field that defaults to 0 unless the caller
 * sets it before run. onFinsh is reached once per run, whether the process failed to start, ended
 * normally or hit a read error.
 */
package com.quaralia.testtool.shell;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 执行命令
 */
public class CMD_Runnable extends CMDBase implements Runnable
{
    /**
     * 命令结束回调
     */
    CMDCallBack callBack;

    /**
     * 命令ID
     */
    public int runnableId;

    /**
     * 参数
     * 
     * @param cMD
     */
    public CMD_Runnable(String cMD, CMDCallBack back)
    {
        super();
        this.currentCMD = cMD;
        this.callBack = back;
        Log.i("APPLog", currentCMD);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run()
    {
        Process process = null;
        try
        {
            // exec splits the command string on whitespace. If it throws, process stays null and
            // run calls the callback and returns.
            process = Runtime.getRuntime().exec(this.currentCMD);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        if (process == null)
        {
            callBack.onFinsh(runnableId);
            return;
        }
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String buf;

        try
        {
            // Only standard output is read, so a command that writes only to standard error
            // produces no log lines; readLine returns null once the process closes its output,
            // which ends the loop.
            while ((buf = bufferedReader.readLine()) != null)
            {
                if (!TextUtils.isEmpty(buf))
                {
                    Log.e("AppLog", buf + "");
                }
                Thread.yield();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                // Closing the reader and destroying the process happen in finally, so both are
                // done even when reading throws.
                bufferedReader.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            process.destroy();
        }
        // Reached after both a normal end and a caught read error, so callers always get the
        // callback once the process has started.
        callBack.onFinsh(runnableId);
    }

    /**
     * 返回结果
     */
    public interface CMDCallBack
    {
        /**
         * 命令执行结束回调
         */
        public void onFinsh(int runnableId);
    }

}
