/*
 * Captures a WebView as an image, writes it as a JPEG under a given directory, adds it to the
 * system image store and reports either the saved path or a failure message to a JS bridge
 * callback. One shared instance holds all state. initFromH5 fills in the view, directory, file
 * name, mode flag, context and callback, and it must run before captureScreenWebView, which builds
 * a Screenshot for the view and starts it. When the Screenshot reports success, the bitmap is kept
 * in mBitmap and saveToSystemAlbum writes and registers it. Because every field is shared, a new
 * initFromH5 during a running capture changes what that capture's listeners read.
 */
package com.quaralia.ejs.screenshot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quaralia.core.application.AppUtil;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.screenshot.wvscreen.Screenshot;
import com.quaralia.ejs.screenshot.wvscreen.callback.ScreenshotListener;
import com.quaralia.ejs.screenshot.wvscreen.callback.SimpleScreenshotListener;
import com.quaralia.ui.widget.toast.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class ScreenShot {
    private Context mContext;//上下文对象
    /**
     * Created lazily in getInstance, using double-checked locking on the class object.
     */
    private static ScreenShot instance = null;
    private WebView ejsWebView;
    // 图片的标题名称
    private String picName;
    // 截图保存根目录
    private String picPath = "";
    private Callback callBack;
    // 截取的图片
    private Bitmap mBitmap;
    /**
     * The mode flag is compared as a string. "1" selects the long capture with a file path, and
     * "0" adds a white overlay while saving; any other value takes the ordinary capture with no
     * overlay.
     */
    private String isLong;
    private Screenshot screenshot = null;
    private Activity topActivity;

    public static ScreenShot getInstance() {
        if (instance == null) {
            synchronized (ScreenShot.class) {
                if (instance == null) {
                    instance = new ScreenShot();
                }
            }
        }
        return instance;
    }

    //重新初始化ScreenShot
    public ScreenShot initFromH5(WebView ejsWebView, String picPath, String isLong, String picName, Context context, Callback callBack) {
        this.mContext = context;
        this.isLong = isLong;
        this.ejsWebView = ejsWebView;
        this.callBack = callBack;
        this.picPath = picPath;
        this.picName = picName;
        // The activity on top of the stack is taken here at init time, and captureOnePic later
        // adds its overlay to that activity.
        topActivity = AppUtil.getApplication().getStackTopActivity();
        return this;
    }

    /**
     * Builds picPath/picName and accepts it only if the canonical parent of that file is the
     * canonical base directory or lies below it, checked by walking up the parent directories.
     * Example: base /data/pics with name a/b.jpg gives parent /data/pics/a, whose parent matches,
     * so the file is returned. Name ../b.jpg gives parent /data, and the walk up to the root never
     * meets the base, so IOException is thrown.
     */
    private File resolveTargetFile() throws IOException {
        File baseDir = new File(picPath, ".").getCanonicalFile();
        File targetFile = new File(picPath, picName);
        File current = targetFile.getCanonicalFile().getParentFile();
        while (current != null) {
            if (current.equals(baseDir)) {
                return targetFile;
            }
            current = current.getParentFile();
        }
        throw new IOException("invalid file name: " + picName);
    }

    /**
     * Covers the top activity's content with a full-screen white layout and removes it 300 ms
     * later through the parent's message queue.
     */
    private void captureOnePic() {
        final RelativeLayout relativeLayout = new RelativeLayout(mContext);
        LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(ps);
        relativeLayout.setBackgroundColor(Color.WHITE);
        topActivity.addContentView(relativeLayout, ps);
        final ViewGroup viewGroup = (ViewGroup) relativeLayout.getParent();
        viewGroup.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewGroup.removeView(relativeLayout);
            }
        }, 300);

    }

    private void saveToSystemAlbum() {
        // Only "0" shows the white overlay.
        if ("0".equals(isLong)) {
            captureOnePic();
        }
        File targetFile;
        try {
            targetFile = resolveTargetFile();
        } catch (IOException e) {
            if (callBack != null) {
                callBack.applyFail("创建失败");
            }
            return;
        }
        // With no bitmap, nothing is written and the callback is never answered.
        if (mBitmap != null) {
            try {
                // Drawing onto a new ARGB canvas filled with white turns any transparent pixels
                // white before the JPEG encoding, which keeps no alpha.
                Bitmap bbb = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bbb);
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(mBitmap, 0, 0, null);
                OutputStream outStream = null;
                outStream = new FileOutputStream(targetFile);
                bbb.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                outStream.close();
                try {
                    try {
                        // insertImage copies the file into the media store with picName as its
                        // title. A missing file is only logged, and the scan broadcast is still
                        // sent.
                        MediaStore.Images.Media.insertImage(mContext.getContentResolver(), targetFile.getAbsolutePath(), picName, null);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // 该广播的作用是通知系统相册刷新,重新加载媒体库
                    Intent broadCastIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    broadCastIntent.setData(Uri.fromFile(targetFile));
                    mContext.sendBroadcast(broadCastIntent);
                } catch (Exception e) {
                    if (callBack != null) {
                        callBack.applyFail("创建失败");
                    }
                    return;
                }
            }
            catch (IOException e) {
                // Failures to open or write the file report the same message as a rejected file
                // name.
                if (callBack != null) {
                    callBack.applyFail("创建失败");
                }
                return;
            }
            // picPath now holds the saved file rather than the directory, so a later capture
            // without a fresh initFromH5 resolves names against this file path.
            picPath = targetFile.getAbsolutePath();
            if (callBack != null) {
                Map<String, Object> map = new HashMap<>();
                map.put("picPath", picPath);
                callBack.applySuccess(map);
            }
        }
    }

    public void captureScreenWebView() {
        // Any value other than "1", including null, takes this short capture path.
        if (!TextUtils.equals(isLong, "1")) {
            screenshot = new Screenshot.Builder(mContext)
                    .setTarget(ejsWebView)
                    .setScreenshotListener(new SimpleScreenshotListener() {
                        @Override
                        public void onSuccess(Bitmap bitmap, boolean success) {
                            mBitmap = bitmap;
                            // Here the bitmap is saved before the Screenshot is destroyed, while
                            // the long branch destroys it first.
                            saveToSystemAlbum();
                            screenshot.destroy();
                        }

                        @Override
                        public void onFail(int errorCode, String errorMessage) {
                            if (callBack != null) {
                                callBack.applyFail("截图失败");
                            }
                            screenshot.destroy();
                        }
                    })
                    .build();

        } else {
            // The long path checks the file name before capturing, so a bad name fails before the
            // toast is shown and before any capture starts.
            File targetFile;
            try {
                targetFile = resolveTargetFile();
            } catch (IOException e) {
                if (callBack != null) {
                    callBack.applyFail("截图失败");
                }
                return;
            }
            ToastUtil.toastShort(mContext, "正在处理，请稍等...");
            // The long mode flag and the resolved target path are passed to the builder, and
            // saveToSystemAlbum later writes the same file again from mBitmap.
            screenshot = new Screenshot.Builder(mContext)
                    .setTarget(ejsWebView)
                    .setScreenshotType(true)
                    .setFilePath(targetFile.getAbsolutePath())
                    .setScreenshotListener(new ScreenshotListener() {
                        @Override
                        public void onSuccess(Bitmap bitmap, boolean success) {
                            mBitmap = bitmap;
                            screenshot.destroy();
                            saveToSystemAlbum();
                        }

                        @Override
                        public void onFail(int errorCode, String errorMessage) {
                            if (callBack != null) {
                                callBack.applyFail("截图失败");
                            }
                            screenshot.destroy();
                        }

                        @Override
                        public void onPreStart() {

                        }
                    })
                    .build();
        }
        // This method returns right after start, and the result arrives later through the
        // listeners above.
        if (screenshot != null) {
            screenshot.start();
        }


    }
}
