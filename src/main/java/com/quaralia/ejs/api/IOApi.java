/*
 * Exposes file operations to web pages as bridge actions: downloading, choosing, opening,
 * deleting, renaming, copying and sizing files, plus capturing the WebView. Every action is a
 * static method that takes the hosting fragment, the WebView, a JSON parameter object and a
 * Callback, and reports back through applySuccess or applyFail. Downloads take one of two paths.
 * With isBackground "1" an OkDownload task runs in-process, and its listener can rebuild and
 * re-enqueue the task. Otherwise the request is routed to a plugin page. selectFile only launches
 * the chooser and registers the callback's port with the web loader control under "OnChooseFile".
 */
package com.quaralia.ejs.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebView;

import com.quaralia.core.net.OkHttpUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.common.FileSavePath;
import com.quaralia.core.util.io.FileUtil;
import com.quaralia.ejs.R;
import com.quaralia.ejs.control.WebloaderControl;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.screenshot.ScreenShot;
import com.quaralia.ejs.view.IEJSFragment;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.component.filechoose.FileChooseActivity;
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
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class IOApi implements IBridgeImpl {
    public static String RegisterName = "io";

    /**
     * Boolean options arrive as strings, and only the exact value "1" turns one on. On an
     * in-process download, success returns the saved file's absolute path as "filePath".
     */
    public static void downloadFile(final IEJSFragment me, final WebView view, JSONObject param, final Callback callback) {
        String url = param.optString("url");
        String fileName = param.optString("fileName");
        String type = param.optString("type");
        //是否强制下载
        boolean isForceDownload = "1".equals(param.optString("reDownloaded"));
        //true：旧（不会弹出对话框） false：新（会弹出对话框）
        boolean isLowVersion = "1".equals(param.optString("isBackground"));
        //是否不需要弹框直接下载
        boolean isDefaultStart = "1".equals(param.optString("defaultStart"));
        // 是否下载完成后打开
        boolean isOpenAfterComplete = "1".equals(param.optString("openAfterComplete"));

        // optString yields an empty string for a missing key, so an absent url also fails here.
        if (TextUtils.isEmpty(url)) {
            callback.applyFail("地址不能为空");
            return;
        }


        if (isLowVersion) {
            // The token is always read, but the Authorization header is attached only when
            // OkHttpUtil.isOwnServer accepts the url.
            Map<String, List<String>> headers = new HashMap<String, List<String>>();
            List<String> value = new ArrayList<>();
            value.add(OkHttpUtil.getHeaderToken());
            if (OkHttpUtil.isOwnServer(url)) {
                headers.put("Authorization", value);
            }
            String path = FileSavePath.getAttachFolder(type);
            // A one-element array lets the anonymous listener replace the task reference, because
            // a captured local variable cannot be reassigned.
            DownloadTask[] tasks = new DownloadTask[1];
            // With reDownloaded "1" a file that already completed is fetched again. Otherwise
            // OkDownload passes it as already completed.
            tasks[0] = new DownloadTask.Builder(url, path, fileName)
                    .setMinIntervalMillisCallbackProcess(150)
                    .setPassIfAlreadyCompleted(!isForceDownload)
                    .setHeaderMapFields(headers)
                    .setConnectionCount(1)
                    .build();

            tasks[0].enqueue(new DownloadListener4WithSpeed() {
                @Override
                public void connectTrialEnd(@NonNull DownloadTask task, int responseCode, @NonNull Map<String, List<String>> requestHeaderFields) {
                    super.connectTrialEnd(task, responseCode, requestHeaderFields);
                    // 响应头没有有效的 Content-Range 时，标记后取消，改为单连接重新下载
                    if (task.getSetConnectionCount() == null || task.getSetConnectionCount() != 1) {
                        boolean hasMatch = false;
                        // The cheap substring test on the whole map skips the entry loop when no
                        // such header appears anywhere.
                        if (requestHeaderFields.toString().toLowerCase().contains("content-range")) {
                            for (Map.Entry<String, List<String>> entry : requestHeaderFields.entrySet()) {
                                if ("content-range".equalsIgnoreCase(entry.getKey())) {
                                    for (String val : entry.getValue()) {
                                        if (val.contains("/")) {
                                            hasMatch = true;
                                            break;
                                        }
                                    }
                                    // Only the first key equal to content-range (ignoring case) is
                                    // examined, whether or not its values matched.
                                    break;
                                }
                            }
                        }
                        if (!hasMatch) {
                            // The tag is how taskEnd tells this deliberate cancel apart from any
                            // other cancel.
                            task.setTag("redownload");
                            task.cancel();
                        }
                    }
                }

                @Override
                public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception error, @NonNull SpeedCalculator taskSpeed) {
                    // For a tagged task, the stored breakpoint is removed so the rebuilt
                    // single-connection task starts fresh and does not resume from old block info.
                    // The same listener is reused, so the callback still fires on the final
                    // outcome.
                    if (task.getTag() != null && TextUtils.equals("redownload", task.getTag().toString())) {
                        OkDownload.with().downloadDispatcher().cancel(task.getId());
                        OkDownload.with().breakpointStore().remove(task.getId());
                        tasks[0] = task.toBuilder().setConnectionCount(1).build();

                        tasks[0].removeTag();
                        tasks[0].enqueue(this);
                        return;
                    }
                    // The tag is cleared so a later end of this task is not treated as a
                    // redownload.
                    task.setTag(null);
                    if (cause == EndCause.COMPLETED) {
                        Map<String, Object> result = new HashMap<>();
                        // An empty path is reported if the task has no file.
                        result.put("filePath", task.getFile() != null ? task.getFile().getAbsolutePath() : "");
                        callback.applySuccess(result);

                        // The file is opened only after success has been reported, using the
                        // page's activity.
                        if (isOpenAfterComplete) {
                            FileUtil.doOpenFile(me.getPageControl().getActivity(), task.getFile());
                        }
                    } else if (cause == EndCause.SAME_TASK_BUSY) {
                        File tempFile = task.getFile();
                        if (tempFile != null && tempFile.exists()) {
                            tempFile.delete();
                        }
                        tasks[0].cancel();
                        tasks[0].removeTag();
                        tasks[0].enqueue(this);
                    } else if (cause == EndCause.CANCELED) {
                        File tempFile = task.getFile();
                        if (tempFile != null && tempFile.exists()) {
                            tempFile.delete();
                        }
                    } else {
                        // Any other cause fails with the enum constant's name, for example
                        // "ERROR".
                        callback.applyFail(cause.toString());
                    }
                }

                // These empty overrides satisfy the listener's abstract methods; progress is not
                // reported to the page.
                @Override
                public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {

                }

                @Override
                public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

                }

                @Override
                public void progressBlock(@NonNull DownloadTask task, int blockIndex, long currentBlockOffset, @NonNull SpeedCalculator blockSpeed) {

                }

                @Override
                public void progress(@NonNull DownloadTask task, long currentOffset, @NonNull SpeedCalculator taskSpeed) {
                }

                @Override
                public void blockEnd(@NonNull DownloadTask task, int blockIndex, BlockInfo info, @NonNull SpeedCalculator blockSpeed) {
                }

                @Override
                public void taskStart(@NonNull DownloadTask task) {
                }

                @Override
                public void infoReady(@NonNull DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint, @NonNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {
                }
            });
        } else {
            // Flags are passed on as "1"/"0" strings under the plugin's own key names, such as
            // autoopen and autostart.
            Map<String, String> params = new HashMap<>();
            params.put("method", "goDownloadFile");
            params.put("url", url);
            params.put("filename", fileName);
            params.put("redownload", isForceDownload ? "1" : "0");
            params.put("type", type);
            params.put("autoopen", isOpenAfterComplete ? "1" : "0");
            params.put("autostart", isDefaultStart ? "1" : "0");
            PluginRouter.getInstance().route(view.getContext(), "workplatform.provider.openNewPage", params, new SimpleCallBack<JsonObject>() {
                @Override
                public void onResponse(JsonObject response) {
                    // Success carries no data on this path, so no file path is returned.
                    callback.applySuccess();
                }

                @Override
                public void onFailure(int errorCode, @Nullable String msg, @Nullable JsonObject errorData) {
                    callback.applyFail(msg);
                }
            });
        }
    }

    /**
     * The chooser is started from the page's fragment with
     * WebloaderControl.FILE_CHOOSE_REQUEST_CODE. The callback's port is stored under
     * "OnChooseFile", and this method itself never calls the callback.
     */
    public static void selectFile(final IEJSFragment me, WebView view, JSONObject param, final Callback callback) {
        FileChooseActivity.goFileChooseActivity(me.getPageControl().getFragment(), WebloaderControl.FILE_CHOOSE_REQUEST_CODE);
        me.getWebloaderControl().addPort("OnChooseFile", callback.getPort());
    }

    public static void openFile(IEJSFragment me, WebView view, JSONObject param, Callback callback) {
        String path = param.optString("path");
        File file = new File(path);
        // A missing path or a directory fails with the generic request-error string rather than
        // file_not_found.
        if (!file.exists() || file.isDirectory()) {
            callback.applyFail(me.getPageControl().getContext().getString(R.string.status_request_error));
        } else {
            // FileUtil.doOpenFile's boolean decides between success and file_open_fail.
            boolean result = FileUtil.doOpenFile(me.getPageControl().getActivity(), file);
            if (result) {
                callback.applySuccess();
            } else {
                callback.applyFail(view.getContext().getString(R.string.file_open_fail));
            }
        }
    }

    /**
     * Success is reported once FileUtil.deleteFile returns, with no existence check beforehand.
     */
    public static void deleteFile(IEJSFragment me, WebView view, JSONObject param, Callback callback) {
        String path = param.optString("path");
        File fileToDelete = new File(path);
        FileUtil.deleteFile(fileToDelete);
        callback.applySuccess();
    }

    /**
     * The new file stays in the source's directory. For example, "/a/report.pdf" with newName "q1"
     * becomes "/a/q1.pdf", and with newSuffix ".txt" it becomes "/a/q1.txt".
     */
    public static void renameFile(IEJSFragment me, WebView view, JSONObject param, Callback callback) {
        String path = param.optString("path");
        String newName = param.optString("newName");
        File srcFile = new File(path);

        // Only an existing regular file can be renamed, so directories fail with file_not_found.
        if (!srcFile.exists() || !srcFile.isFile()) {
            callback.applyFail(view.getContext().getString(R.string.file_not_found));
        } else {
            if (param.has("newSuffix")) {
                newName = newName + param.optString("newSuffix");
            } else {
                String oldName = srcFile.getName();
                // If the old name has no dot and no newSuffix is given, newName is used as is,
                // with no extension.
                if (oldName.contains(".")) {
                    newName = newName + oldName.substring(oldName.lastIndexOf("."), oldName.length());
                }
            }

            File targetFile = new File(srcFile.getParent(), newName);

            // File.renameTo reports failure as false rather than by throwing, hence the fixed
            // failure message.
            boolean result = srcFile.renameTo(targetFile);
            if (result) {
                Map<String, String> fileResult = new HashMap<>();
                fileResult.put("path", targetFile.getAbsolutePath());
                // The map is cast to Object so the applySuccess overload that takes a plain result
                // object is called.
                callback.applySuccess((Object) fileResult);
            } else {
                callback.applyFail("重命名失败");
            }
        }
    }

    /**
     * Only the source is checked. Where the target lands and whether it is overwritten depend on
     * FileUtil.copyFile.
     */
    public static void copyFile(IEJSFragment me, WebView view, JSONObject param, Callback callback) {
        String srcPath = param.optString("path");
        String targetPath = param.optString("newPath");
        File file = new File(srcPath);
        //源文件是否存在
        if (!file.exists()) {
            callback.applyFail(view.getContext().getString(R.string.file_not_found));
        } else {
            try {
                FileUtil.copyFile(srcPath, targetPath);
                callback.applySuccess();
            } catch (IOException e) {
                e.printStackTrace();
                // The IOException's message is returned to the page and may be null.
                callback.applyFail(e.getMessage());
            }
        }
    }

    public static void getFileSize(IEJSFragment me, WebView view, JSONObject param, Callback callback) {
        String path = param.optString("path");
        File file = new File(path);
        if (!file.exists()) {
            callback.applyFail(view.getContext().getString(R.string.file_not_found));
        } else {
            Map<String, String> result = new HashMap<>();
            // The size is sent as a decimal string of bytes, for example "2048".
            result.put("size", file.length() + "");
            callback.applySuccess((Object) result);
        }
    }

    public static void screenShot(IEJSFragment me, WebView view, JSONObject param, Callback callback) {
        // The default is 1, and any value other than 1 becomes 0. For example, 5 becomes 0.
        int captureType = param.optInt("captureType", 1);
        captureType = captureType == 1 ? 1 : 0;
        String parentDir = FileSavePath.getTempFolder();
        File folder = new File(parentDir);
        if (!folder.exists()) {
            // The temp folder is created on demand so the capture has somewhere to write.
            folder.mkdirs();
        }
        // The file name is the current epoch milliseconds plus ".jpg", for example
        // "1700000000000.jpg".
        String fileName = System.currentTimeMillis() + ".jpg";
        // The callback is handed to ScreenShot, so this method does not call it itself. The
        // capture type is passed as the string "1" or "0".
        ScreenShot.getInstance().initFromH5(view, parentDir, captureType + "", fileName, me.getPageControl().getContext(), callback).captureScreenWebView();
    }
}
