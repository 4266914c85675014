package com.quaralia.core.util.device;

import android.media.MediaRecorder;
import android.os.SystemClock;
import android.text.TextUtils;

import com.quaralia.core.util.common.FileSavePath;

import java.io.File;

/**
 * 录音（AAC），单例
 */
public class RecordUtil {

    private static RecordUtil instance;

    private MediaRecorder recorder;
    private String folderPath;
    private String voiceFileName;
    private String filePath;
    /**
     * 最短、最长时长（秒）
     */
    private int minDuration = 1;
    private int maxDuration = 120;
    private long startTime;
    /**
     * 录音时长（秒）
     */
    private int duration;
    private boolean isRecording;

    public static synchronized RecordUtil getInstance() {
        if (instance == null) {
            instance = new RecordUtil();
        }
        return instance;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public void setVoiceFileName(String voiceFileName) {
        this.voiceFileName = voiceFileName;
    }

    public void setMinDuration(int minDuration) {
        this.minDuration = minDuration;
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public boolean isRecording() {
        return isRecording;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * 开始录音，到最长时长自动停止
     */
    public void startRecord() {
        if (isRecording) {
            cancelRecord();
        }
        String folder = TextUtils.isEmpty(folderPath) ? FileSavePath.getTempFolder() : folderPath;
        new File(folder).mkdirs();
        String name = TextUtils.isEmpty(voiceFileName) ? String.valueOf(System.currentTimeMillis()) : voiceFileName;
        if (!name.contains(".")) {
            name += ".m4a";
        }
        filePath = new File(folder, name).getAbsolutePath();
        duration = 0;
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(filePath);
            recorder.setMaxDuration(maxDuration * 1000);
            recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                        stopRecord();
                    }
                }
            });
            recorder.prepare();
            recorder.start();
            startTime = SystemClock.elapsedRealtime();
            isRecording = true;
        } catch (Exception e) {
            e.printStackTrace();
            release();
        }
    }

    /**
     * 停止录音
     *
     * @return 1成功；0未在录音、时长不足最短时长或录音失败（文件被删除）
     */
    public int stopRecord() {
        if (!isRecording) {
            return 0;
        }
        duration = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        boolean ok = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            ok = false;
        }
        release();
        if (!ok || duration < minDuration) {
            new File(filePath).delete();
            return 0;
        }
        return 1;
    }

    /**
     * 取消录音并删除文件
     */
    public void cancelRecord() {
        if (isRecording) {
            try {
                recorder.stop();
            } catch (RuntimeException ignored) {
            }
            release();
        }
        if (filePath != null) {
            new File(filePath).delete();
        }
        duration = 0;
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        isRecording = false;
    }
}
