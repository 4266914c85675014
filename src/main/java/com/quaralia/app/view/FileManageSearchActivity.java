/*
 * Searches a folder tree for files whose names contain the typed keyword and lists them, newest or
 * oldest first. Each search clears the list and a counter of folders still to scan, then reads one
 * folder at a time off the main thread. Each further entry found is posted back through a handler
 * as another folder to read, which raises the counter, and each finished folder lowers it. When
 * the counter drops below 1 the list is redrawn. A search number tags each scan so that results
 * from an older search are dropped.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.quaralia.app.R;
import com.quaralia.app.adapter.FileManageAdapter;
import com.quaralia.core.util.common.FileSavePath;
import com.quaralia.core.util.easythread.AsyncCallback;
import com.quaralia.core.util.io.FileUtil;
import com.quaralia.core.util.task.FrmAsynTask;
import com.quaralia.ui.component.search.CommonSearchActivity;
import com.quaralia.ui.widget.dialog.DialogUtil;
import com.quaralia.ui.widget.recyclerview.RvItemClick;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

public class FileManageSearchActivity extends CommonSearchActivity
        implements RvItemClick.OnRvItemLongClickListener,RvItemClick.OnRvItemClickListener{
    /**
     * Matches of the current search, kept sorted. The adapter reads this list, and clicks index
     * into it.
     */
    private List<File> fileLists=new ArrayList<>();
    private FileManageAdapter adapter;
    private boolean isSelect=false;//是否是选择文件
    private FrmAsynTask task;
    /**
     * Starts at 1 for the root folder. For example, a root with two subfolders goes to 3 once the
     * root adds them, to 2 when the root is done, then to 0 after both subfolders are read.
     */
    private long unScanfolderCount=1;//未遍历的文件夹数量
    private int searchCount;//搜索次数，之前搜索的扫描结果不再处理
    private String attachPath;
    /**
     * True sorts by last-modified time, newest first.
     */
    private boolean isDesc=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isSelect=getIntent().getBooleanExtra("isSelect",false);
        attachPath=getIntent().getStringExtra("path");
        isDesc=getIntent().getBooleanExtra("isDesc",true);
        // A missing or empty path extra falls back to the app's attach folder.
        if(TextUtils.isEmpty(attachPath)){
            attachPath= FileSavePath.getAttachFolder();
        }

        adapter=new FileManageAdapter(this,null,fileLists);
        adapter.setItemclickListener(this);
        adapter.setItemLongclickListener(this);

        rvResult.setLayoutManager(new LinearLayoutManager(getContext()));
        rvResult.setAdapter(adapter);
    }


    @Override
    public void onNbSearch(String keyword) {
        super.onNbSearch(keyword);
        // Drops folder messages still queued from the previous search; the bumped searchCount
        // makes scans already running discard their results.
        handler.removeCallbacksAndMessages(null);
        searchCount++;
        fileLists.clear();
        unScanfolderCount=1;
        getFiles(attachPath);

    }

    @Override
    public void onItemClick(RecyclerView.Adapter parent, View view, int position) {
        searchRecordView.addRecord(keyword);
        // In select mode the chosen file's absolute path goes back to the caller as resultData
        // with RESULT_OK; otherwise the file is opened.
        if(isSelect){
            Intent intent = new Intent();
            intent.putExtra("resultData", fileLists.get(position).getAbsolutePath());
            setResult(RESULT_OK,intent);
            finish();
        }else {
            FileUtil.doOpenFile(pageControl.getActivity(),fileLists.get(position));
        }
    }

    @Override
    public void onItemLongClick(final RecyclerView.Adapter parent, final View view, final int position) {
        // The menu order fixes the which values below: 0 opens, 1 sends through another app, 2
        // deletes.
        DialogUtil.showMenuDialog(pageControl.getContext(),"",true,new String[]{getString(R.string.myfile_open),getString(R.string.send),getString(R.string.delete)},new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                searchRecordView.addRecord(keyword);
                if(which==0){
                    FileUtil.doOpenFile(pageControl.getActivity(),fileLists.get(position));
                } else if(which==1){
                    FileUtil.sendFileByOtherApp(pageControl.getContext(),fileLists.get(position));
                }else if(which==2){
                    // The row leaves the list only after the file itself is deleted, so a failed
                    // delete keeps the row and shows a toast.
                    if(fileLists.get(position).delete()){
                        fileLists.remove(position);
                        parent.notifyDataSetChanged();
                        if(fileLists.isEmpty()){
                            pageControl.getStatusPage().showStatus(R.mipmap.img_file_none_bg,getString(R.string.search_no_result));
                        }
                    }else {
                        toast(getString(R.string.myfile_delete_fail));
                    }
                }
            }
        });
    }

    /**
     * Each message carries one folder path and is passed to getFiles on the thread that created
     * this handler.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            getFiles((String)msg.obj);
        }
    };

    private void getFiles(final String path){
        if(task==null){
            task=new FrmAsynTask();
        }
        // Records which search this scan belongs to; the result is checked against it when it
        // arrives.
        final int search=searchCount;
        task.start(new Callable<Object>() {
            @Override
            public Object call() {
                // Only the folder is read here. The matches, the list and the counter are handled
                // on the main thread, where the list is shown.
                return new File(path).listFiles();
            }
        }, new AsyncCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                // A scan begun for an earlier search adds nothing and leaves the counter alone.
                if(search!=searchCount){
                    return;
                }
                File[] fileslist=(File[])o;
                if(fileslist!=null){
                    String name;
                    for(File f : fileslist){
                        // Names and the keyword are compared lowercased, and ".temp" files are
                        // never added as matches.
                        name=f.getName().toLowerCase();
                        if(f.isFile()&&!name.endsWith(".temp")){
                            if(name.contains(keyword.toLowerCase())){
                                fileLists.add(f);
                                // The whole list is re-sorted after each added match. With isDesc
                                // true, files modified at 100 and 200 end up ordered 200, 100.
                                Collections.sort(fileLists, new Comparator<File>() {
                                    @Override
                                    public int compare(File file, File t1) {
                                        if(isDesc){
                                            return Long.compare(t1.lastModified(),file.lastModified());
                                        }else {
                                            return Long.compare(file.lastModified(),t1.lastModified());
                                        }
                                    }
                                });
                            }
                        }else if(!f.getAbsolutePath().contains(".thumnail")){
                            unScanfolderCount++;
                            Message msg=handler.obtainMessage();
                            msg.obj=f.getAbsolutePath();
                            handler.sendMessageDelayed(msg,10);
                        }
                    }

                }
                // This folder is done. Below 1 means no folder is queued or running for this
                // search, so the list is drawn once here rather than after every folder.
                unScanfolderCount--;
                if(unScanfolderCount<1){
                    adapter.notifyDataSetChanged();
                    if(fileLists.isEmpty()){
                        pageControl.getStatusPage().showStatus(R.mipmap.img_file_none_bg,getString(R.string.search_no_result));
                    }else {
                        pageControl.getStatusPage().hideStatus();
                    }
                }
            }

            @Override
            public void onFailed(Throwable throwable) {

            }
        });
    }

    /**
     * The extras written here are the ones onCreate reads back. In select mode the chosen path
     * comes back with requestCode.
     */
    public static void go(Activity activity,boolean isSelect, String attachPath,boolean isDesc,boolean isSearchAll,int requestCode){
        Intent intent= CommonSearchActivity.getIntent("downloadfile",isSearchAll);
        intent.setClass(activity,FileManageSearchActivity.class);
        intent.putExtra("isSelect",isSelect);
        intent.putExtra("path",attachPath);
        intent.putExtra("isDesc",isDesc);
        activity.startActivityForResult(intent,requestCode);
    }
}
