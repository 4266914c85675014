/*
 * Shows a single file download: file name, type icon, size, progress and buttons to start, stop
 * and open. A DownloadPresenter drives the download and calls back through the show methods;
 * start, stop and open clicks go straight to the presenter. Progress also arrives as EventBus
 * messages, and only messages whose url equals this activity's own intent url update the screen.
 * The screen moves between three states: paused or not started, downloading, and completed.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.quaralia.app.R;
import com.quaralia.app.impl.IDownload;
import com.quaralia.app.presenter.DownloadPresenter;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.core.util.common.StringUtil;
import com.quaralia.core.util.io.FileUtil;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.NbImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 下载界面
 *
 */
public class DownloadActivity extends FrmBaseActivity implements IDownload.IView {
    @BindView(R.id.iv_download_filetype)
    ImageView ivFileType;
    @BindView(R.id.tv_download_filename)
    TextView tvFileName;
    @BindView(R.id.tv_download_filesize)
    TextView tvFileSize;
    @BindView(R.id.tv_download_status)
    TextView tvDownloadStatus;
    @BindView(R.id.tv_download_percent)
    TextView tvDownloadPercent;
    @BindView(R.id.pb_download_progress)
    ProgressBar pb;
    @BindView(R.id.niv_download_stop)
    NbImageView nivStop;
    @BindView(R.id.ntv_download_start)
    Button ntvStart;
    @BindView(R.id.ntv_download_open)
    Button ntvOpen;

    private IDownload.IPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_download_activity);
        // Registered before the presenter starts so progress messages posted early are not lost;
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        initView();
        presenter = new DownloadPresenter(pageControl, this);
        presenter.start();
    }

    @Override
    public void initView() {
        // Starts in the paused state: only the start button is visible until a download is
        // running.
        tvDownloadStatus.setText("");
        pb.setVisibility(View.GONE);
        nivStop.setVisibility(View.GONE);
        ntvOpen.setVisibility(View.GONE);
        ntvStart.setVisibility(View.VISIBLE);
        ntvStart.setText(this.getString(R.string.download_start));
        ntvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The start button calls reStart, also used to resume after a pause.
                presenter.reStart();
            }
        });
        nivStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.pause();
            }
        });
        ntvOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.openFile();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(MessageEvent msgEvent) {
        if (4101 == msgEvent.type) {
            // A missing url becomes an empty string, so if the intent also lacks a url, null
            // compared with the empty string is unequal and the message is ignored.
            String url = msgEvent.data.get("url") == null ? "" : msgEvent.data.get("url").toString();
            if (!TextUtils.equals(getIntent().getStringExtra("url"), url)) {
                return;
            }
            // State defaults to -1 when absent or unparseable, which matches no branch and leaves
            // the screen unchanged.
            int state = StringUtil.parse2int(msgEvent.data.get("state"), -1);
            if (state == 1) {//开始下载或者下载中
                int sofar = StringUtil.parse2int(msgEvent.data.get("sofar"), 0);
                // Total defaults to 1 so a missing value does not divide by zero in showProgress.
                int total = StringUtil.parse2int(msgEvent.data.get("total"), 1);
                String speed = msgEvent.data.get("speed") == null ? "" : msgEvent.data.get("speed").toString();
                showStartState();
                showProgress(sofar, total, speed);
            } else if (state == 3) {//下载完成
                showCompleted();

            } else if (state == 2 || state == 0) {//下载暂停
                showPauseState();

            }
        }
    }

    /**
     * 进度变化
     *
     * @param sofar
     * @param total
     * @param speed
     */
    @Override
    public void showProgress(long sofar, long total, String speed) {
        // Scales the fraction to the bar's maximum, for example 512 of 2048 bytes with a max of
        // 100 gives progress 25.
        pb.setProgress((int) (((float) sofar / total) * pb.getMax()));
        tvFileSize.setText(FileUtil.formetFileSize(total));
        String percent = "(" + FileUtil.formetFileSize(sofar) + "/" + FileUtil.formetFileSize(total) + ")";
        tvDownloadPercent.setText(percent);
        // The start button text carries the current amounts, so after a pause it offers to
        // continue from that point.
        ntvStart.setText(String.format(getString(R.string.download_continue), percent));
    }

    @Override
    public void showCompleted() {
        // Fills the bar before hiding it so the stored progress reads as complete.
        pb.setProgress(pb.getMax());
        tvDownloadStatus.setText(getString(R.string.download_openremind));
        tvDownloadPercent.setText("");
        pb.setVisibility(View.GONE);
        nivStop.setVisibility(View.GONE);
        ntvOpen.setVisibility(View.VISIBLE);
        ntvStart.setVisibility(View.GONE);

    }

    @Override
    public void showFileInfo(String filename, String filesize) {
        if (TextUtils.isEmpty(filename)) {
            setTitle(getString(R.string.download_title));
            tvFileName.setText(getString(R.string.unknown));
        } else {
            setTitle(filename);
            tvFileName.setText(filename);
        }
        if (!TextUtils.isEmpty(filesize)) {
            tvFileSize.setText(filesize);
        }
        // Falls back to a default icon when no image matches the file name and resource id 0 is
        // returned.
        int resId = FileUtil.getImgByFileName(this, filename);
        resId = resId == 0 ? R.drawable.img_default : resId;
        ivFileType.setImageResource(resId);
    }

    @Override
    public void showStartState() {
        tvDownloadStatus.setText(getString(R.string.download_downloading));
        pb.setVisibility(View.VISIBLE);
        nivStop.setVisibility(View.VISIBLE);
        ntvOpen.setVisibility(View.GONE);
        ntvStart.setVisibility(View.GONE);

    }

    @Override
    public void showPauseState() {
        tvDownloadStatus.setText("");
        tvDownloadPercent.setText("");
        pb.setVisibility(View.GONE);
        nivStop.setVisibility(View.GONE);
        ntvOpen.setVisibility(View.GONE);
        ntvStart.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 启动下载界面
     *
     * @param context
     * @param url               文件的地址
     * @param fileName          文件名
     * @param type              文件类型
     * @param reDownloaded      是否重新下载
     * @param openAfterComplete 完成后是否自动打开该文件
     * @param defaultStart      默认即开始下载
     */
    public static void go(Context context, String url, String fileName, String type, boolean reDownloaded,
                          boolean openAfterComplete, boolean defaultStart) {
        Intent intent = new Intent(context, DownloadActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("filename", fileName);
        intent.putExtra("type", type);
        intent.putExtra("reDownloaded", reDownloaded);
        intent.putExtra("openAfterComplete", openAfterComplete);
        intent.putExtra("defaultStart", defaultStart);
        context.startActivity(intent);
    }
}
