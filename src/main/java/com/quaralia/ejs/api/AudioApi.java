/*
 * Bridge handlers registered under "audio" let web pages record through the shared RecordUtil and
 * play files through one static MediaPlayer. startRecord checks the microphone permission and
 * validates the durations before it starts recording. stopRecord reports the file path and
 * duration, and cancelRecord just cancels. Playback runs on a new thread. startPlay, stopPlay and
 * the completion listener all lock AudioApi.class, so one player exists at a time and every
 * release also clears the field.
 */
package com.quaralia.ejs.api;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.webkit.WebView;

import com.quaralia.core.util.device.PermissionUtil;
import com.quaralia.core.util.device.RecordUtil;
import com.quaralia.ejs.R;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.IEJSFragment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AudioApi implements IBridgeImpl {

    public static String RegisterName = "audio";

    public static void startRecord(final IEJSFragment fragment, WebView wv, JSONObject params, final Callback callback) {
        if (!PermissionUtil.checkPermissionAllGranted(fragment.getPageControl().getContext(),
                PermissionUtil.PERMISSION_MICROPHONE
        )) {
            // The permission request is only started and the call fails at once, so the page has
            // to call again after the user grants it.
            PermissionUtil.startRequestPermissions(fragment.getPageControl().getContext(),
                    PermissionUtil.PERMISSION_MICROPHONE, PermissionUtil.REQUESTCODE_PERMISSION_MICROPHONE);
            callback.applyFail(fragment.getPageControl().getContext().getString(R.string.toast_no_permission));
            return;
        }

        String path = params.optString("folderPath");
        int maxDuration = params.optInt("maxDuration", 120);
        // The key is the lower-case "minduration"; the defaults are 1 second for the minimum and
        // 120 seconds for the maximum.
        int minDuration = params.optInt("minduration", 1);
        String fileName = params.optString("fileName");
        RecordUtil instance = RecordUtil.getInstance();
        //设置路径和文件名
        if (!TextUtils.isEmpty(path)) {
            instance.setFolderPath(path);
        }
        if (!TextUtils.isEmpty(fileName)) {
            instance.setVoiceFileName(fileName);
        }
        if (minDuration < 0 || minDuration > 120) {
            callback.applyFail("音频录制最短时间在1-120秒之间");
            return;
        }
        // Setters run only for non-default values; with a minimum of 1 or a maximum of 120,
        // RecordUtil keeps its own values. Example: minduration 5 with maxDuration 60 sets both,
        // while maxDuration 5 with minduration 5 fails the next check.
        if (minDuration > 1) {
            instance.setMinDuration(minDuration);
        }
        if (maxDuration <= minDuration || maxDuration < 1) {
            callback.applyFail("音频录制最长时间不能小于最短时间");
            return;
        }
        if (maxDuration < 120) {
            instance.setMaxDuration(maxDuration);
        }
        instance.startRecord();
        // Success is reported right after startRecord is called; nothing from startRecord is
        // passed back to the page.
        callback.applySuccess();
    }

    public static void stopRecord(final IEJSFragment fragment, WebView wv, JSONObject params, Callback callback) {
        int stopRecordResult = RecordUtil.getInstance().stopRecord();
        // Only a return of 1 yields the path and duration; any other value fails with an empty
        // message.
        if (stopRecordResult == 1) {
            Map<String, Object> result = new HashMap<>();
            result.put("path", RecordUtil.getInstance().getFilePath());
            result.put("duration", RecordUtil.getInstance().getDuration());
            callback.applySuccess(result);
        } else {
            callback.applyFail("");
        }
    }

    public static void cancelRecord(final IEJSFragment fragment, WebView wv, JSONObject params, Callback callback) {
        RecordUtil.getInstance().cancelRecord();
        callback.applySuccess();
    }

    public static MediaPlayer mediaPlayer;

    public static void startPlay(
            final IEJSFragment fragment,
            final WebView wv,
            final JSONObject params,
            final Callback callback
    ) {
        final String path = params.optString("path");
        // The file check, prepare and start run off the calling thread, so the callback is invoked
        // from this worker thread.
        new Thread(new Runnable() {
            public void run() {
                File file = new File(path);
                if (!file.exists()) {
                    //文件不存在
                    callback.applyFail(wv.getContext().getString(R.string.file_not_found));
                } else {
                    synchronized (AudioApi.class) {
                        try {
                            if (mediaPlayer == null) {
                                mediaPlayer = new MediaPlayer();
                            }
                            // A player that is still playing is stopped, released and replaced, so
                            // a new startPlay cuts off the current sound instead of queueing
                            // behind it.
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                                mediaPlayer = new MediaPlayer();
                            }
                            mediaPlayer.setDataSource(file.getAbsolutePath());
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    synchronized (AudioApi.class) {
                                        mp.release();
                                        // The field is cleared only if it still points at this
                                        // player, so a newer player created by a later startPlay
                                        // is not dropped.
                                        if (mediaPlayer == mp) {
                                            mediaPlayer = null;
                                        }
                                    }
                                }
                            });
                            callback.applySuccess();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The player that failed to load is released, so the next call starts
                            // with a fresh one; the exception text goes to the page.
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            callback.applyFail(e.toString());
                        }
                    }
                }
            }
        }).start();
    }

    public static void stopPlay(final IEJSFragment fragment, WebView wv, JSONObject params, Callback callback) {
        synchronized (AudioApi.class) {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        // Succeeds even when nothing was playing.
        callback.applySuccess();
    }
}
