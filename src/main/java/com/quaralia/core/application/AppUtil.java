/*
 * Static helpers that give access to the application singleton and build Universal Image Loader
 * display options from drawable resource ids and cache flags.
 */
package com.quaralia.core.application;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 业务逻辑层下相关工具类
 *
 */

public class AppUtil {
    /**
     * 获取Application
     * @return
     */
    public static FrmApplication getApplication() {
        // Throws IllegalStateException if FrmApplication.onCreate has not registered the instance,
        // which is the case in non-main processes.
        return FrmApplication.getInstance();
    }

    /**
     * 根据配置参数获取ImageLoader显示配置
     *
     * @param loadingConfig
     * @param emptyConfig
     * @param isCacheInMemory
     * @param isCacheOnDisk
     * @return
     */
    public static DisplayImageOptions getImageLoaderOptions(
            int loadingConfig, int emptyConfig, boolean isCacheInMemory, boolean isCacheOnDisk) {
        // The empty-URI and failure cases share emptyConfig. RGB_565 decodes at 2 bytes per pixel
        // with no alpha channel.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingConfig)
                .showImageForEmptyUri(emptyConfig)
                .showImageOnFail(emptyConfig)
                .cacheInMemory(isCacheInMemory)
                .cacheOnDisk(isCacheOnDisk)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * 根据配置参数获取ImageLoader显示配置
     *
     * @param loadingConfig
     * @return
     */
    public static DisplayImageOptions getImageLoaderOptions(int loadingConfig) {
        // Uses one resource for the loading, empty and failure images, and turns on both memory
        // and disk caching.
        return getImageLoaderOptions(loadingConfig, loadingConfig, true, true);
    }

}
