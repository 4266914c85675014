/*
 * Declares the roles for a download detail page. The model supplies the file name, the URLs and
 * the start flags, and the presenter drives start, pause and restart. The view shows the file
 * info, the state and the progress.
 */
package com.quaralia.app.impl;

import com.quaralia.ui.baseactivity.control.IBasePresenter;
import com.quaralia.ui.baseactivity.control.IBaseView;

/**
 * 下载详情页
 */
public interface IDownload {
    interface IView extends IBaseView {
        void showFileInfo(String filename, String size);
        void showStartState();
        void showPauseState();
        /**
         * done and total are long values, and speed is passed as a String, not as a number.
         */
        void showProgress(long done, long total, String speed);
        void showCompleted();
    }

    interface IModel {
        boolean getIsAutoOpen();
        boolean getReDownload();
        boolean getIsDefaultStart();
        String getFilename();
        String getUrl();
        String getMD5Url();
        String getPreviewUrl();
        boolean canPreview();

        String getType();
    }

    interface IPresenter extends IBasePresenter {
        @Override
        void start();

        void pause();

        void reStart();

        void openFile();
    }
}
