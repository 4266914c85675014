/*
 * Checks the server for a newer version, offers it in a dialog, then downloads and opens the APK.
 * checkUpdate sends EmpApiCall.update through SimpleRequest and stores the returned UpdateBean;
 * without a caller callback it goes on to updateOrNot, which compares version names and shows an
 * image dialog with this object as both click and dismiss listener. The click downloads the file
 * with OkDownload, can show a progress dialog, and opens the file on success. waitingUpdate is set
 * during the request, the dialog and the download, and blocks new checks and dialogs while it is
 * set.
 */
package com.quaralia.app.util;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.bean.UpdateBean;
import com.quaralia.app.restapi.EmpApiCall;
import com.quaralia.core.application.AppUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.util.common.FileSavePath;
import com.quaralia.core.util.common.RuntimeUtil;
import com.quaralia.core.util.io.FileUtil;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.quaralia.ui.widget.dialog.DialogUtil;
import com.quaralia.ui.widget.dialog.loading.FrmProgressDialog;
import com.quaralia.ui.widget.toast.ToastUtil;
import com.google.gson.JsonObject;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 工具类，显示新版升级的提示，并启动下载
 */
public class UpdateApp implements DialogInterface.OnDismissListener, DialogInterface.OnClickListener {
    private IPageControl pageControl;

    private boolean waitingUpdate = false;//是否等待更新

    public UpdateApp(IPageControl pageControl) {
        this.pageControl = pageControl;
        // The local version name is read once, at construction.
        localVersionname = RuntimeUtil.getVersionName(pageControl.getContext());
    }

    private boolean showToast = true;//检查更新无新版本时，是否显示“当前已是最新版本”

    public void setShowProgressDialog(boolean showProgressDialog) {
        this.showProgressDialog = showProgressDialog;
    }

    private boolean showProgressDialog = false;//更新时是否显示带进度条的提示框

    //当前版本
    private String localVersionname;
    //服务器上最新版本
    private UpdateBean updateInfo;

    public void checkUpdate() {
        checkUpdate(null);
    }

    /**
     * 是否正在等待更新
     *
     * @return
     */
    public boolean isWaitingUpdate() {
        return waitingUpdate;
    }

    /**
     * 查询服务器是否有新版本并提示更新<br/>
     * 抽象出接口，提示更新的动作由外部完成
     */
    public void checkUpdate(final SimpleCallBack<UpdateBean> callBack) {
        // Does nothing when a check, dialog or download is pending, or when there is no page; the
        // callback is not called in that case.
        if (pageControl != null && !waitingUpdate) {
            Call<ResponseBody> call = EmpApiCall.update();
            // When no call can be built and a callback is given, failure code -1 is reported and
            // waitingUpdate stays false.
            if (call == null && callBack != null) {
                callBack.onFailure(-1, null, null);
                return;
            }
            // Set before sending, so a second checkUpdate made while this one is in flight returns
            // at once.
            waitingUpdate = true;
            new SimpleRequest(pageControl.getContext(), call, new SimpleCallBack<UpdateBean>() {
                @Override
                public void onFailure(int errorNo, @Nullable String errorMsg, @Nullable JsonObject data) {
                    waitingUpdate = false;

                    if (callBack != null) {
                        callBack.onFailure(errorNo, errorMsg, data);
                    } else {
                        pageControl.toast(errorMsg);
                    }
                }

                @Override
                public void onResponse(UpdateBean data) {
                    // The bean is stored before the callback runs, and the callback receives null,
                    // so callers read the result through hasNew or updateOrNot.
                    setUpdateInfo(data);
                    waitingUpdate = false;
                    if (callBack != null) {
                        callBack.onResponse(null);
                    } else {
                        // The dialog is skipped if the page's activity is gone or finishing by the
                        // time the response arrives.
                        if (pageControl == null || pageControl.getActivity() == null || pageControl.getActivity().isFinishing()) {
                            return;
                        }
                        updateOrNot();
                    }
                }
            }).call();
        }

    }

    public void setShowToast(boolean showToast) {
        this.showToast = showToast;
    }

    public void setUpdateInfo(UpdateBean updateInfo) {
        this.updateInfo = updateInfo;
    }

    public void updateOrNot() {
        if (hasNew()) {
            // The dialog appears only when this page's activity is on top of the stack and nothing
            // else is pending. The flag stays set until onDismiss or the download clears it. The
            // argument after the message is true unless must equals 1.
            if (AppUtil.getApplication().getStackTopActivity() == pageControl.getActivity() && !waitingUpdate) {
                waitingUpdate = true;
                DialogUtil.showImageDialog(pageControl.getContext(),
                        R.mipmap.img_update_pic,
                        pageControl.getContext().getString(R.string.about_hasnew) + ":V" + updateInfo.versionname,
                        updateInfo.message,
                        updateInfo.must != 1,
                        pageControl.getContext().getString(R.string.update_now),
                        this,
                        this);

            }
        } else {
            // With no newer version the flag is cleared, and the "no update" toast is shown only
            // when showToast is set.
            waitingUpdate = false;
            if (showToast) {
                pageControl.toast(pageControl.getContext().getString(R.string.about_noupdate));
            }
        }
    }

    public boolean hasNew() {
        // Any difference in name counts as new, not only a higher one: local "2.1" with server
        // "2.0" still returns true. It returns false when nothing was fetched or the server's name
        // is empty.
        return updateInfo != null && !TextUtils.isEmpty(updateInfo.versionname) && !TextUtils.equals(localVersionname, updateInfo.versionname);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        waitingUpdate = false;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button index is ignored, so any click that reaches here starts the download unless
        // the URL is empty, in which case an error toast is shown instead.
        if (TextUtils.isEmpty(updateInfo.url)) {
            ToastUtil.toastShort(pageControl.getContext(), pageControl.getContext().getString(R.string.download_error));
            return;
        }


        // The progress dialog is created once, and only when progress display is enabled; later
        // clicks reuse it.
        if (progressDialog == null && showProgressDialog) {
            progressDialog = new FrmProgressDialog(pageControl.getContext());
            progressDialog.setIcon(R.mipmap.img_refresh_pic);
            progressDialog.setMessage(pageControl.getContext().getString(R.string.update_downloading));
            progressDialog.setCanceledOnTouchOutside(false);// 设置是否接受任何东西点击
            progressDialog.setCancelable(false);// 设置是否接受任何东西点击
        }
        // The target is the upgrade folder plus the version name plus ".apk"; for example, version
        // "3.2.0" gives "3.2.0.apk" in that folder. An existing file is deleted first.
        String filename = FileSavePath.getUpgradeFolder();
        filename += updateInfo.versionname + ".apk";
        File file = new File(filename);
        if (file.exists())
            file.delete();
        // Progress callbacks come at most every 150 ms, over a single connection, and a file the
        // library already marks as completed is downloaded again.
        DownloadTask task = new DownloadTask.Builder(updateInfo.url, file)
                .setMinIntervalMillisCallbackProcess(150)
                .setPassIfAlreadyCompleted(false)
                .setConnectionCount(1)
                .build();
        // Any running task with the same id is cancelled and its breakpoint removed, so the
        // download starts from byte zero.
        OkDownload.with().downloadDispatcher().cancel(task.getId());
        OkDownload.with().breakpointStore().remove(task.getId());
        task.enqueue(new DownloadListener4WithSpeed() {
            // Filled from infoReady; -1 means the server gave no length.
            private long totalLength;

            @Override
            public void taskStart(@NonNull DownloadTask task) {
                waitingUpdate = true;
                if (showProgressDialog && progressDialog != null) {
                    progressDialog.show();
                    progressDialog.startAnimation();
                    progressDialog.setProgress(0, 0.0);
                }
            }

            @Override
            public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {

            }

            @Override
            public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

            }

            @Override
            public void infoReady(@NonNull DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint, @NonNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {
                totalLength = info.getTotalLength();
            }

            @Override
            public void progressBlock(@NonNull DownloadTask task, int blockIndex, long currentBlockOffset, @NonNull SpeedCalculator blockSpeed) {
            }

            @Override
            public void progress(@NonNull DownloadTask task, long currentOffset, @NonNull SpeedCalculator taskSpeed) {
                if (showProgressDialog && progressDialog != null) {
                    // An unknown length switches the dialog to indeterminate mode.
                    if (totalLength == -1) {
                        progressDialog.setIndeterminate(true);
                    } else {
                        String size = FileUtil.formetFileSize(totalLength);
                        // The fraction is scaled to the dialog's max: 5,000,000 of 20,000,000
                        // bytes gives 0.25 × max. The size shown drops the last character of
                        // formetFileSize's text and parses the rest as a number, so that text must
                        // be a number followed by one unit character.
                        float progress = (float) currentOffset / (float) totalLength;
                        progressDialog.setProgress((int) (progress * progressDialog.getMax()), Double.parseDouble(size.substring(0, size.length() - 1)));
                    }
                }
            }

            @Override
            public void blockEnd(@NonNull DownloadTask task, int blockIndex, BlockInfo info, @NonNull SpeedCalculator blockSpeed) {

            }

            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull SpeedCalculator taskSpeed) {
                // Every end cause clears the busy flag. COMPLETED dismisses the dialog and opens
                // the file; any other cause dismisses it and toasts the file name with an error
                // message.
                task.setTag(null);
                waitingUpdate = false;
                if (cause == EndCause.COMPLETED) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // If the page has lost its context, the downloaded file is not opened.
                    if (pageControl.getContext() == null) return;

                    FileUtil.doOpenFile(pageControl.getActivity(), task.getFile());
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ToastUtil.toastShort(pageControl.getContext(), task.getFilename() +
                            pageControl.getContext().getString(R.string.download_error));
                }
            }
        });
    }

    private FrmProgressDialog progressDialog;
}
