/*
 * Stand-in for the Tencent live video SDK (a video service and renderer that cannot be had here;
 * see README): a plain replacement with only the members the app calls, that lets its code run.
 */
package com.tencent.rtmp;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

/** Keeps the stream that it is asked to play; it decodes nothing. */
public class TXLivePlayer {
    private TXCloudVideoView view;
    private String playUrl;

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.view = view;
    }

    /** @return 0, or -1 without a url or a view */
    public int startPlay(String url, int type) {
        if (url == null || url.isEmpty() || view == null) {
            return -1;
        }
        playUrl = url;
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        playUrl = null;
        return 0;
    }

    public boolean isPlaying() {
        return playUrl != null;
    }

    public String getPlayUrl() {
        return playUrl;
    }
}
