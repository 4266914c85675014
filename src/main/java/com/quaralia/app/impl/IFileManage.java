/*
 * Declares the roles for a tabbed file browser. The model scans files from a root path and returns
 * them as a list of File lists, which showFileList receives along with a tab index. It also keeps
 * selection-mode and sort-order flags. The presenter turns taps, long presses, tab changes,
 * select-all, deletion and list reversal into view updates such as the edit bar and the title.
 */
package com.quaralia.app.impl;

import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.ui.baseactivity.control.IBasePresenter;
import com.quaralia.ui.baseactivity.control.IBaseView;

import java.io.File;
import java.util.List;

public interface IFileManage {
    interface IView extends IBaseView {
        void showFileList(List<List<File>> fileList, int tab);

        void selectAll(boolean isDesc, int count);

        void showEditState();//展示编辑栏

        void cancelEditState();//取消编辑栏

        void changeTabAnim(int lastTab, int nextTab, int off);

        void showTitle(String title);
    }

    interface IModel {
        void scanFilesFromPath();

        List<List<File>> getFileLists();

        boolean isSelectModel();

        boolean isDesc();

        /**
         * Deletion reports its outcome through a SimpleCallBack instead of a return value.
         */
        void deleteFiles(List<File> files, SimpleCallBack callBack);

        void reverseList();

        String getTitle();

        String getRootPath();
    }

    interface IPresenter extends IBasePresenter {
        void changeTab(int newPosition);

        void clickFile(int position);

        void longClickFile(int position); // 长按

        void deleteFiles(List<File> files);//删除文件

        void selectAll(boolean isDesc);

        void searchFile(boolean isShow);

        void reverseList();

        void returnSelected(String path);
    }
}
