/*
 * Plays a stream in a TXCloudVideoView. onCreate passes the "url" intent extra to TXLivePlayer,
 * and onDestroy stops playback and then destroys the video view.
 */
package com.quaralia.app.tencent.zb.views;

import android.os.Bundle;

import com.quaralia.app.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class LivePlayer extends FrmBaseActivity {

    TXCloudVideoView mView;
    TXLivePlayer mLivePlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.liveplayer);
        mView = (TXCloudVideoView) findViewById(R.id.video_view);
        mLivePlayer = new TXLivePlayer(getActivity());
        mLivePlayer.setPlayerView(mView);
        // A missing extras bundle or "url" key throws NullPointerException here.
        String playUrl = getIntent().getExtras().get("url").toString();
        //第二个参数为播放类型
        mLivePlayer.startPlay(playUrl, 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is stopped before its view is destroyed; true is passed to stopPlay.
        mLivePlayer.stopPlay(true);
        mView.onDestroy();
    }
}
