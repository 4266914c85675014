/*
 * Runs one file-download screen. It builds an okdownload task for the model's URL, restores what
 * the screen shows from the library's stored status, and starts, pauses or opens the file when the
 * view asks. start must run first, because it builds the task that reStart, pause, openFile and
 * the listener all use. Progress, pause, completion and errors are posted on the default EventBus
 * as a MessageEvent that carries a state map. The view is called directly only for file info, for
 * the start, pause and completed states, and for saved progress.
 */
package com.quaralia.app.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.quaralia.app.R;
import com.quaralia.app.impl.IDownload;
import com.quaralia.app.model.DownloadModel;
import com.quaralia.core.net.OkHttpUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.core.util.common.FileSavePath;
import com.quaralia.core.util.io.FileUtil;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.google.gson.JsonObject;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DownloadPresenter implements IDownload.IPresenter
{
    /* Download callback states. */
    public static final int STATE_DOWNLOAD_ERROR = 0;
    /**
     * Each broadcast map has a "state" key holding one of these values. Only PROGRESS broadcasts
     * also carry sofar, total and speed; the other states pass zeros and null, which sendBroadcast
     * drops.
     */
    public static final int STATE_DOWNLOAD_PROGRESS = 1;
    public static final int STATE_DOWNLOAD_PAUSE = 2;
    public static final int STATE_DOWNLOAD_COMPLETE = 3;

    private IPageControl control;
    private IDownload.IModel model;
    private IDownload.IView iView;

    /**
     * This is null until start() calls initTask. pause checks for null before cancelling.
     */
    private DownloadTask task;

    public DownloadPresenter(IPageControl control, IDownload.IView iView) {
        this.iView = iView;
        this.control = control;
        // The model reads its URL, filename, flags and preview data from the Intent that launched
        // the activity.
        model = new DownloadModel(control.getActivity().getIntent());

        // When the model allows preview, the first right-hand text view of the navigation bar
        // becomes a preview button, and it is made visible only in this case.
        if (model.canPreview()) {
            control.getNbBar().getViewHolder().nbRightTvs[0].setText(control.getContext().getString(R.string.download_preview));
            control.getNbBar().getViewHolder().nbRightTvs[0].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    previewFile();
                }
            });
            control.getNbBar().getViewHolder().nbRightTvs[0].setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void start() {
        iView.showFileInfo(model.getFilename(), null);
        // initTask must run before initStatus, because initStatus reads the stored status of the
        // task it builds.
        initTask();
        initStatus();
        // Without the default-start flag the screen only shows the restored state and waits for
        // reStart.
        if (model.getIsDefaultStart()) {
            iView.showStartState();
            startDownload();
        }
    }

    @Override
    public void reStart() {
        // This reuses the task built in start, and each call enqueues it with a new listener.
        iView.showStartState();
        startDownload();
    }

    @Override
    public void pause() {
        // Cancelling ends the task with EndCause.CANCELED, which taskEnd turns into a PAUSE
        // broadcast rather than an error.
        iView.showPauseState();
        if (task != null) {
            task.cancel();
        }
    }

    @Override
    public void openFile() {
        // Two cases each give their own toast: the file does not exist yet, or it exists but no
        // app could open it.
        if (task.getFile() != null && task.getFile().exists()) {
            if (!FileUtil.doOpenFile(control.getActivity(), task.getFile())) {
                control.toast(control.getContext().getString(R.string.file_open_fail));
            }
        } else {
            control.toast(control.getContext().getString(R.string.file_not_found));
        }
    }

    private void initTask() {
        // The header token is read once when the task is built and is sent as Authorization with
        // this task's requests, only when the file is on the app's own server.
        Map<String, List<String>> headers = new HashMap<>();
        List<String> authValues = new ArrayList<>();
        authValues.add(OkHttpUtil.getHeaderToken());
        if (OkHttpUtil.isOwnServer(model.getUrl())) {
            headers.put("Authorization", authValues);
        }
        // The file lands in the attachment folder chosen by the model's type, under a subfolder
        // named by getMD5Url(), with the model's filename.
        String savePath = FileSavePath.getAttachFolder(model.getType()) + model.getMD5Url();

        // The task uses one connection, and this builder is the only place where its URL, path,
        // filename and headers are set.
        task = new DownloadTask.Builder(model.getUrl(), savePath, model.getFilename())
                // the minimal interval millisecond for callback progress
                .setMinIntervalMillisCallbackProcess(150)
                // re-download an already completed task only when requested
                .setPassIfAlreadyCompleted(!model.getReDownload()).setHeaderMapFields(headers)
                .setConnectionCount(1)
                .build();
    }

    private void initStatus() {
        // There are three outcomes. A completed task shows the completed state and the file size.
        // A partial download with breakpoint info shows its offset and total in the paused state.
        // With neither, the view keeps only the filename shown in start.
        final StatusUtil.Status status = StatusUtil.getStatus(task);
        if (status == StatusUtil.Status.COMPLETED) {
            iView.showCompleted();
            if (task.getFile() != null) {
                iView.showFileInfo(model.getFilename(), FileUtil.formetFileSize(task.getFile().length()));
            }
        } else {
            final BreakpointInfo info = StatusUtil.getCurrentInfo(task);
            if (info != null) {
                iView.showProgress(info.getTotalOffset(), info.getTotalLength(), null);
                iView.showPauseState();
            }
        }
    }

    private void startDownload() {
        // create download listener
        DownloadListener4WithSpeed listener = new DownloadListener4WithSpeed() {

            // This is per listener, so it is 0 for each new startDownload until infoReady fills it
            // from the breakpoint info.
            private long totalLength;

            @Override
            public void taskStart(@NonNull DownloadTask task) {

            }

            @Override
            public void connectStart(@NonNull DownloadTask task, int blockIndex,
                                     @NonNull Map<String, List<String>> requestHeaderFields) {

            }

            @Override
            public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode,
                                   @NonNull Map<String, List<String>> responseHeaderFields) {

            }

            @Override
            public void infoReady(@NonNull DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint,
                                  @NonNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {
                totalLength = info.getTotalLength();
                // The first broadcast reports where the download resumes. For example, a file with
                // 4 MB of 10 MB already saved sends sofar 4 MB and total 10 MB before any new
                // bytes arrive.
                sendBroadcast(STATE_DOWNLOAD_PROGRESS, info.getTotalOffset(), totalLength, null);
            }

            @Override
            public void progressBlock(@NonNull DownloadTask task, int blockIndex, long currentBlockOffset,
                                      @NonNull SpeedCalculator blockSpeed) {

            }

            @Override
            public void progress(@NonNull DownloadTask task, long currentOffset, @NonNull SpeedCalculator taskSpeed) {
                String speed = taskSpeed.speed();
                // Later progress reuses the total captured in infoReady and adds the speed text
                // from the task's SpeedCalculator.
                sendBroadcast(STATE_DOWNLOAD_PROGRESS, currentOffset, totalLength, speed);
            }

            @Override
            public void blockEnd(@NonNull DownloadTask task, int blockIndex, BlockInfo info,
                                 @NonNull SpeedCalculator blockSpeed) {

            }

            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause,
                                @NonNull SpeedCalculator taskSpeed) {
                // The tag is cleared on every end cause, whether the task succeeded, was cancelled
                // or failed.
                task.setTag(null);
                if (cause == EndCause.COMPLETED) {
                    // A COMPLETED cause still counts as an error when the file is absent on disk.
                    if (task.getFile() != null && task.getFile().exists()) {
                        sendBroadcast(STATE_DOWNLOAD_COMPLETE, 0, 0, null);
                        // 下载成功 自动打开
                        if (model != null && model.getIsAutoOpen()) {
                            if (!FileUtil.doOpenFile(control.getActivity(), task.getFile())) {
                                control.toast(control.getContext().getString(R.string.file_open_fail));
                            }
                        }
                    } else {
                        sendBroadcast(STATE_DOWNLOAD_ERROR, 0, 0, null);
                        control.toast(control.getContext().getString(R.string.download_error));
                    }
                } else if (cause == EndCause.CANCELED) {
                    sendBroadcast(STATE_DOWNLOAD_PAUSE, 0, 0, null);
                } else {
                    sendBroadcast(STATE_DOWNLOAD_ERROR, 0, 0, null);
                    if (control != null) {
                        control.toast(control.getContext().getString(R.string.download_error));
                    }
                }
            }
        };
        task.enqueue(listener);
    }

    private void previewFile() {
        String filename = model.getFilename();
        String extention = "";
        // The extension runs from the last dot to the end, in lower case. For example,
        // "Report.v2.PDF" gives ".pdf". A name with no dot, or one that ends in a dot, leaves it
        // empty, and then preview is refused.
        if (filename.contains(".") && !filename.endsWith(".")) {
            extention = filename.substring(filename.lastIndexOf("."), filename.length()).toLowerCase();
        }
        // The trailing dot added to both sides forces a whole-extension match. ".pdf." is found in
        // the list, but ".do." is not, even though ".doc" contains ".do".
        if (!TextUtils.isEmpty(extention) && (".doc.docx.rtf.xls.xlsx.ppt.pptx.pdf.zip.rar.7z.wps.txt.png.jpg.jpeg.gif" + ".").contains(extention + ".")) {
            Map<String, String> map = new HashMap<>();
            map.put("pageurl", model.getPreviewUrl());
            // The preview URL is handed to the plugin router. Success is ignored, and failure
            // shows the router's error message as a toast.
            PluginRouter.getInstance().route(control.getContext(), "ejs.provider.openNewPage", map, new SimpleCallBack<JsonObject>() {
                @Override
                public void onResponse(JsonObject response) {

                }

                @Override
                public void onFailure(int errorCode, @Nullable String errorMessage, @Nullable JsonObject errorData) {
                    control.toast(errorMessage);
                }
            });
        } else {
            control.toast(control.getContext().getString(R.string.download_preview_unable));
        }
    }


    /**
     * Every event carries the state and the model's URL. The sofar, total and speed entries are
     * added only for PROGRESS, so receivers must not expect them for the other states.
     */
    private void sendBroadcast(int state, long sofar, long total, String speed) {
        MessageEvent event = new MessageEvent(4101);
        Map<String, Object> map = new HashMap<>();
        map.put("state", state);
        map.put("url", model.getUrl());
        if (state == STATE_DOWNLOAD_PROGRESS) {
            map.put("sofar", sofar);
            map.put("total", total);
            map.put("speed", speed);
        }
        event.data = map;
        EventBus.getDefault().post(event);
    }
}
