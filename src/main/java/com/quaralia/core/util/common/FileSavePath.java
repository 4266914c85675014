package com.quaralia.core.util.common;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.core.application.AppUtil;
import com.quaralia.core.util.io.FileUtil;

import java.io.File;

/**
 * 应用文件保存目录，返回的路径都以分隔符结尾，目录不存在时创建
 */
public class FileSavePath {

    /**
     * 应用根目录：外部存储的应用目录，不可用时为内部files目录
     */
    private static String getRootFolder() {
        Context context = AppUtil.getApplication();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        return root.getAbsolutePath() + File.separator;
    }

    private static String folder(String path) {
        FileUtil.foldCreate(path);
        return path;
    }

    /**
     * 日志目录
     */
    public static String getLogFolder() {
        return folder(getRootFolder() + "log" + File.separator);
    }

    /**
     * 附件目录
     */
    public static String getAttachFolder() {
        return folder(getRootFolder() + "attach" + File.separator);
    }

    /**
     * 按类型分的附件子目录，类型为空时为附件目录
     */
    public static String getAttachFolder(String type) {
        if (TextUtils.isEmpty(type)) {
            return getAttachFolder();
        }
        return folder(getAttachFolder() + type + File.separator);
    }

    /**
     * 临时文件目录
     */
    public static String getTempFolder() {
        return folder(getRootFolder() + "temp" + File.separator);
    }

    /**
     * 安装包下载目录
     */
    public static String getUpgradeFolder() {
        return folder(getRootFolder() + "upgrade" + File.separator);
    }

    /**
     * 临时文件大小（字节）
     */
    public static long getTempFileSizeL() {
        return FileUtil.getDirSize(new File(getTempFolder()));
    }

    /**
     * 临时文件大小（带单位）
     */
    public static String getTempFileSize() {
        return FileUtil.formetFileSize(getTempFileSizeL());
    }

    /**
     * 清空临时文件
     */
    public static void clearTempFile() {
        File[] files = new File(getTempFolder()).listFiles();
        if (files != null) {
            for (File f : files) {
                FileUtil.deleteFile(f);
            }
        }
    }
}
