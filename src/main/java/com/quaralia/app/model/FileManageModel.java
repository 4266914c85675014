/*
 * Builds a file browser's data by walking a root folder and sorting its files into four lists by
 * extension, each ordered by last-modified time. The constructor takes the selection flag, root
 * path and title from the launching activity's intent, and the extension lists from string-array
 * resources. scanFilesFromPath() rebuilds all four lists. reverseList() flips their order in
 * place. deleteFiles() deletes in the background and then rescans, so callers always read the same
 * outer list and inner list objects.
 */
package com.quaralia.app.model;

import android.app.Activity;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.impl.IFileManage;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.common.FileSavePath;
import com.quaralia.core.util.task.AsynTask;
import com.quaralia.core.util.task.FrmAsynTask;
import com.quaralia.core.util.task.RefreshHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileManageModel implements IFileManage.IModel {
    /**
     * After a scan this always holds the four buckets at fixed indexes: 0 word, 1 media, 2 zip, 3
     * other. getFileLists() returns this same object, so a caller's reference sees later rescans.
     */
    private List<List<File>> fileLists = new ArrayList<>();   // 文件数据源
    private List<File> fileWord = new ArrayList<>();       // word文档
    private List<File> fileMedia = new ArrayList<>();      // 多媒体文档
    private List<File> fileZip = new ArrayList<>();        // 压缩包文档
    private List<File> fileOther = new ArrayList<>();      // 其它文档
    private boolean isSelect;      // 是否选择文件
    private String attachPath;     // 附件根路径
    private List<String> wordType;   // word支持的文件格式
    private List<String> mediaType;  // 多媒体支持的文件格式
    private List<String> zipType;    // 压缩包支持的文件格式
    /**
     * True means newest first. The comparator reads it on every scan, so a rescan keeps whichever
     * direction was last chosen.
     */
    private boolean isDesc = true;   // 排序标记，reverseList时切换
    private String title;            // 文件管理器显示的标题
    private FrmAsynTask task;

    public FileManageModel(Activity activity) {
        isSelect = activity.getIntent().getBooleanExtra("isSelect", false);
        attachPath = activity.getIntent().getStringExtra("path");
        title = activity.getIntent().getStringExtra("title");
        // A missing or empty "path" extra falls back to the shared attachment folder.
        if (TextUtils.isEmpty(attachPath)) {
            attachPath = FileSavePath.getAttachFolder();
        }
        // Matching below compares these entries with a lower-cased, dot-prefixed suffix such as
        // ".docx", so only entries written in that form can match.
        wordType = Arrays.asList(activity.getResources().getStringArray(R.array.file_type_word));
        mediaType = Arrays.asList(activity.getResources().getStringArray(R.array.file_type_media));
        zipType = Arrays.asList(activity.getResources().getStringArray(R.array.file_type_zip));
        task = new FrmAsynTask();
    }

    @Override
    public List<List<File>> getFileLists() {
        return fileLists;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void scanFilesFromPath() {
        // The buckets are cleared before scanning so that repeated scans do not add the same file
        // twice.
        fileLists.clear();
        fileWord.clear();
        fileMedia.clear();
        fileZip.clear();
        fileOther.clear();
        scanFilesFromPath(attachPath);
        // The buckets are added only after the recursive scan, in the fixed order the indexes
        // above rely on.
        fileLists.add(fileWord);
        fileLists.add(fileMedia);
        fileLists.add(fileZip);
        fileLists.add(fileOther);
        for (List<File> fileList : fileLists) {
            // Long.compare gives the sign without subtracting timestamps. With isDesc true, files
            // modified at 100 and 200 sort as 200, 100.
            Collections.sort(fileList, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    if (isDesc) {
                        return Long.compare(o2.lastModified(), o1.lastModified());
                    } else {
                        return Long.compare(o1.lastModified(), o2.lastModified());
                    }
                }
            });
        }
    }

    @Override
    public void reverseList() {
        // Reversing a sorted list gives the opposite order without a new sort. The flag is kept in
        // step so that the next scan sorts the same way.
        isDesc = !isDesc;
        for (int i = 0; i < fileLists.size(); i++) {
            Collections.reverse(fileLists.get(i));
        }
    }

    @Override
    public boolean isSelectModel() {
        return isSelect;
    }

    @Override
    public boolean isDesc() {
        return isDesc;
    }

    @Override
    public String getRootPath() {
        return attachPath;
    }

    @Override
    public void deleteFiles(final List<File> files, final SimpleCallBack callBack) {
        // Delete results are not checked. The rescan simply reflects whatever files remain, and
        // the callback always receives null. The rescan runs on the main thread, where the lists
        // it refills are shown.
        task.asynTask = new AsynTask() {
            @Override
            public Object handle() {
                for (File file : files) {
                    file.delete();
                }
                return null;
            }
        };
        task.refreshHandler = new RefreshHandler() {
            @Override
            public void refresh(Object data) {
                scanFilesFromPath();
                callBack.onResponse(null);
            }
        };
        task.start();
    }

    //扫描目录，文件放到不同的类型集合中
    private void scanFilesFromPath(String path) {
        File file = new File(path);
        if (file.exists()) {
            // listFiles() returns null when the path is not a readable directory, and scanning
            // that branch then stops.
            File[] children = file.listFiles();
            if (children == null) {
                return;
            }
            for (File f : children) {
                String name = f.getName().toLowerCase();
                // Files ending in ".temp" are left out of every bucket.
                if (f.isFile() && !name.endsWith(".temp")) {
                    String tail = "";
                    // The suffix is taken from the last dot, so "a.tar.gz" gives ".gz". A name
                    // with no dot keeps an empty tail.
                    int begin = name.lastIndexOf(".");
                    if (begin > -1) {
                        tail = name.substring(begin, name.length());
                    }
                    // The first list that matches wins, in the order word, media, zip. Anything
                    // unmatched goes to the other bucket.
                    if (wordType.contains(tail)) {
                        fileWord.add(f);
                    } else if (mediaType.contains(tail)) {
                        fileMedia.add(f);
                    } else if (zipType.contains(tail)) {
                        fileZip.add(f);
                    } else {
                        fileOther.add(f);
                    }
                } else if (f.isDirectory() && !f.getAbsolutePath().contains(".thumnail")) {
                    scanFilesFromPath(f.getAbsolutePath());
                }
            }
        }
    }
}
