/*
 * Presents a tabbed file list for browsing files or for picking one to return. The model scans a
 * root path into one file list per tab, and pageIndex chooses which list clicks, deletes and
 * redraws act on. In select mode, clicking a file returns its path to the caller and closes the
 * activity; otherwise the file is opened. Changes such as deletes and reversing the order go
 * through the model, or edit its lists directly, and then the whole list set is redrawn at the
 * current tab.
 */
package com.quaralia.app.presenter;

import android.content.DialogInterface;
import android.support.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.app.impl.IFileManage;
import com.quaralia.app.model.FileManageModel;
import com.quaralia.app.view.FileManageSearchActivity;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.common.EJSUtil;
import com.quaralia.core.util.io.FileUtil;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.quaralia.ui.widget.dialog.DialogUtil;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.List;

public class FileManagePresenter implements IFileManage.IPresenter
{
    private IPageControl control;
    private IFileManage.IModel iModel;
    private IFileManage.IView iView;
    /**
     * viewpager的当前index
     */
    private int pageIndex = 0;

    public FileManagePresenter(IPageControl control, IFileManage.IView iView) {
        this.control = control;
        this.iView = iView;
        this.iModel = new FileManageModel(control.getActivity());
    }

    @Override
    public void start() {
        // The scan must come first, because the title and lists shown next come from its result.
        iModel.scanFilesFromPath();
        iView.showTitle(iModel.getTitle());
        iView.showFileList(iModel.getFileLists(), pageIndex);
    }


    @Override
    public void reverseList() {
        iModel.reverseList();
        iView.showFileList(iModel.getFileLists(), pageIndex);
    }

    @Override
    public void searchFile(boolean animate) {
        // This passes the current select mode, root path and sort direction, so the search screen
        // matches this one. The last argument is passed as 1.
        FileManageSearchActivity.go(control.getActivity(), iModel.isSelectModel(), iModel.getRootPath(), iModel.isDesc(), animate, 1);
    }

    @Override
    public void deleteFiles(final List<File> files) {
        DialogUtil.showConfirmDialog(control.getContext(), control.getContext()
                .getString(R.string.myfile_delete_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The loading indicator is hidden on both success and failure. Success also leaves
                // edit mode and redraws from the model's updated lists.
                control.showLoading();
                iModel.deleteFiles(files, new SimpleCallBack() {
                    @Override
                    public void onResponse(Object response) {
                        control.hideLoading();
                        iView.cancelEditState();
                        iView.showFileList(iModel.getFileLists(), pageIndex);
                    }

                    @Override
                    public void onFailure(int errorCode, @Nullable String errorMessage, @Nullable JsonObject errorData) {
                        control.hideLoading();
                        control.toast(errorMessage);
                    }
                });
            }
        }, null);
    }

    @Override
    public void changeTab(int index) {
        // Tapping the tab that is already selected does nothing.
        if (pageIndex == index) {
            return;
        }
        // The animation gets the old and the new index and the new tab's file count, so pageIndex
        // is updated only after this call.
        iView.changeTabAnim(pageIndex, index, iModel.getFileLists().get(index).size());
        pageIndex = index;
    }

    @Override
    public void clickFile(int position) {
        // The file is looked up in the current tab's list, so position must be valid for that tab.
        File file = iModel.getFileLists().get(pageIndex).get(position);
        if (iModel.isSelectModel()) {
            returnSelected(file.getAbsolutePath());
        } else {
            FileUtil.doOpenFile(control.getActivity(), file);
        }
    }

    @Override
    public void longClickFile(final int position) {
        DialogUtil.showMenuDialog(control.getContext(), "", true, new String[]{control.getActivity().getString(R.string.myfile_open),
                        control.getActivity().getString(R.string.send),
                        control.getActivity().getString(R.string.delete)},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        File file = iModel.getFileLists().get(pageIndex).get(position);
                        // The menu order open, send, delete maps to which values 0, 1 and 2.
                        if (which == 0) {
                            FileUtil.doOpenFile(control.getActivity(), file);
                        } else if (which == 1) {
                            FileUtil.sendFileByOtherApp(control.getContext(), file);
                        } else if (which == 2) {
                            // The entry is removed from the model list only when deleting the file
                            // on disk succeeds, so the list stays in step with the disk.
                            if (file.delete()) {
                                iModel.getFileLists().get(pageIndex).remove(position);
                                iView.showFileList(iModel.getFileLists(), pageIndex);
                            } else {
                                control.toast(control.getActivity().getString(R.string.myfile_delete_fail));
                            }
                        }
                    }
                });
    }

    @Override
    public void returnSelected(String path) {
        // The chosen path goes back through EJSUtil before the activity finishes.
        EJSUtil.ejsResult(control.getActivity(), path);
        control.getActivity().finish();
    }

    @Override
    public void selectAll(boolean selectAll) {
        // This forwards the current tab so that only its list is selected or cleared.
        iView.selectAll(selectAll, pageIndex);

    }
}
