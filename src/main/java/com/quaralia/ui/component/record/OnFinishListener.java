package com.quaralia.ui.component.record;

/**
 * 录音结束回调
 */
public interface OnFinishListener {
    /**
     * @param path     录音文件路径
     * @param duration 录音时长
     */
    void finish(String path, int duration);
}
