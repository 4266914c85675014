package com.quaralia.core.util.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.quaralia.core.util.common.FileSavePath;
import com.quaralia.core.util.io.StreamUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照、相册选图，并按宽度和质量压缩
 */
public class PhotoSelector {

    /**
     * 压缩后的最大宽度（px）
     */
    private int width = 720;
    /**
     * JPEG压缩质量
     */
    private int quality = 70;
    /**
     * 拍照保存的文件
     */
    private File cameraFile;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void setWidth(int width) {
        this.width = width;
    }

    public void setdQuality(int quality) {
        this.quality = quality;
    }

    /**
     * 打开相册选图
     */
    public void requestPhotoPick(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开系统相机拍照
     *
     * @param host Activity 或 support Fragment，结果回到它的 onActivityResult
     */
    public void requestSysCamera(Object host, int requestCode) {
        Context context = host instanceof Fragment ? ((Fragment) host).getContext() : (Context) host;
        cameraFile = new File(FileSavePath.getTempFolder(), System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (host instanceof Fragment) {
            ((Fragment) host).startActivityForResult(intent, requestCode);
        } else {
            ((Activity) host).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 相册返回结果中的图片路径；content 地址读不到路径时复制到临时目录，失败返回null
     */
    public String getPathFromIntent(Context context, Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    return path;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        File copy = new File(FileSavePath.getTempFolder(), System.currentTimeMillis() + "_pick.jpg");
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            try {
                OutputStream out = new FileOutputStream(copy);
                try {
                    StreamUtil.copy(in, out);
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 压缩拍照的图片，结果在主线程回调
     */
    public void handleCamera(CompressResult result) {
        compress(cameraFile == null ? null : cameraFile.getAbsolutePath(), result);
    }

    /**
     * 压缩相册选择的图片，结果在主线程回调
     */
    public void handlePick(Context context, Intent data, CompressResult result) {
        compress(getPathFromIntent(context, data), result);
    }

    private void compress(final String path, final CompressResult result) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String savePath = compressImage(path);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            result.onCompelete(savePath == null ? "" : savePath);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 按宽度缩放并按质量保存为JPEG，失败返回null
     */
    private String compressImage(String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (width > 0 && options.outWidth / (sample * 2) >= width) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        if (width > 0 && bitmap.getWidth() > width) {
            int height = (int) ((long) bitmap.getHeight() * width / bitmap.getWidth());
            bitmap = Bitmap.createScaledBitmap(bitmap, width, Math.max(1, height), true);
        }
        File out = new File(FileSavePath.getTempFolder(), System.currentTimeMillis() + "_compress.jpg");
        try {
            OutputStream os = new FileOutputStream(out);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
            } finally {
                os.close();
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 压缩完成回调（失败时为空路径）
     */
    public interface CompressResult {
        void onCompelete(String savePath);
    }
}
