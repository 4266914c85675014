package com.quaralia.core.util.io;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * 文件工具类
 */
public class FileUtil {

    /**
     * 创建文件（含上级目录），已存在时不处理
     */
    public static void fileCreate(String path) {
        File file = new File(path);
        if (file.exists()) {
            return;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建目录（含上级目录）
     */
    public static void foldCreate(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 文本追加写入文件末尾（换行）
     */
    public static void writeText2PathEnd(String path, String text) {
        FileWriter writer = null;
        try {
            writer = new FileWriter(path, true);
            writer.write(text + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(writer);
        }
    }

    /**
     * 删除文件或目录（递归）
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }

    /**
     * 复制文件，目标文件的上级目录不存在时创建
     */
    public static void copyFile(String srcPath, String targetPath) throws IOException {
        File target = new File(targetPath);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        InputStream in = new FileInputStream(srcPath);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                StreamUtil.copy(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * 文件内容转Base64，读取失败返回空字符串
     */
    public static String file2Base64(File file) {
        try {
            InputStream in = new FileInputStream(file);
            try {
                byte[] data = new byte[(int) file.length()];
                int off = 0;
                int len;
                while (off < data.length && (len = in.read(data, off, data.length - off)) != -1) {
                    off += len;
                }
                return Base64.encodeToString(data, 0, off, Base64.NO_WRAP);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Base64内容写成文件
     */
    public static void base642file(String base64, String path) throws IOException {
        byte[] data = Base64.decode(base64, Base64.DEFAULT);
        fileCreate(path);
        OutputStream out = new FileOutputStream(path);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    /**
     * 文件或目录的大小（字节）
     */
    public static long getDirSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getDirSize(child);
            }
        }
        return size;
    }

    /**
     * 文件大小转带单位的字符串，如 1.50M
     */
    public static String formetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024d) + "K";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024d * 1024)) + "M";
        }
        return df.format(size / (1024d * 1024 * 1024)) + "G";
    }

    /**
     * 按文件扩展名查找图标 drawable "img_file_扩展名"，没有时返回0
     */
    public static int getImgByFileName(Context context, String fileName) {
        String ext = getExtension(fileName);
        if (TextUtils.isEmpty(ext)) {
            return 0;
        }
        return context.getResources().getIdentifier("img_file_" + ext, "drawable", context.getPackageName());
    }

    /**
     * 文件的MIME类型，未知时为通配类型
     */
    public static String getMIMEType(File file) {
        String ext = getExtension(file.getName());
        String type = TextUtils.isEmpty(ext) ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type == null ? "*/*" : type;
    }

    /**
     * 用其他应用打开文件，没有可打开的应用时返回false
     */
    public static boolean doOpenFile(Activity activity, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getUri(activity, file), getMIMEType(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * 通过其他应用发送文件
     */
    public static void sendFileByOtherApp(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, getUri(context, file));
        intent.setType(getMIMEType(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, file.getName());
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /**
     * 文件的content Uri（FileProvider，authority为 包名.fileprovider）
     */
    private static Uri getUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    private static String getExtension(String fileName) {
        if (fileName == null || fileName.lastIndexOf('.') < 0) {
            return "";
        }
        return fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }

    /**
     * 关闭流，忽略关闭时的异常
     */
    public static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
