package com.quaralia.ui.component.lockpattern.util.cache;

import android.content.Context;

import com.quaralia.core.util.io.FileUtil;
import com.quaralia.core.util.io.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 简单的文件缓存：每个 key 一个文件，保存在应用缓存目录的 ACache 文件夹下
 */
public class ACache {
    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public static ACache get(Context ctx) {
        File dir = new File(ctx.getFilesDir(), "ACache");
        File oldDir = new File(ctx.getCacheDir(), "ACache");
        if (!dir.exists() && oldDir.exists()) {
            oldDir.renameTo(dir);
        }
        return new ACache(dir);
    }

    private File newFile(String key) {
        return new File(cacheDir, key.hashCode() + "");
    }

    /**
     * 保存 byte 数据
     */
    public void put(String key, byte[] value) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(newFile(key));
            out.write(value);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtil.closeQuietly(out);
        }
    }

    /**
     * 读取 byte 数据，没有时返回 null
     */
    public byte[] getAsBinary(String key) {
        File file = newFile(key);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            StreamUtil.copy(in, bos);
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            FileUtil.closeQuietly(in);
        }
    }

    /**
     * 移除某个 key
     */
    public boolean remove(String key) {
        return newFile(key).delete();
    }
}
