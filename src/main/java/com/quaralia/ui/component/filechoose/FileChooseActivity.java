package com.quaralia.ui.component.filechoose;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 文件选择：浏览存储目录，点击文件夹进入，点击文件返回其路径（extra "resultData"，RESULT_OK）
 */
public class FileChooseActivity extends FrmBaseActivity implements AdapterView.OnItemClickListener {
    public static final String RESULT_DATA = "resultData";

    private File root;
    private File current;
    private final List<File> files = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.file_choose_title));
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        setLayout(listView);
        root = Environment.getExternalStorageDirectory();
        showFolder(root);
    }

    /**
     * 列出目录内容：文件夹在前，按名称排序
     */
    private void showFolder(File folder) {
        current = folder;
        files.clear();
        names.clear();
        File[] list = folder.listFiles();
        if (list != null) {
            Arrays.sort(list, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    if (a.isDirectory() != b.isDirectory()) {
                        return a.isDirectory() ? -1 : 1;
                    }
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            for (File f : list) {
                if (f.isHidden()) {
                    continue;
                }
                files.add(f);
                names.add(f.isDirectory() ? f.getName() + "/" : f.getName());
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File file = files.get(position);
        if (file.isDirectory()) {
            showFolder(file);
        } else {
            Intent intent = new Intent();
            intent.putExtra(RESULT_DATA, file.getAbsolutePath());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onNbBack() {
        // 不在根目录时返回上一级
        if (current != null && !current.equals(root) && current.getParentFile() != null) {
            showFolder(current.getParentFile());
        } else {
            super.onNbBack();
        }
    }

    @Override
    public void onBackPressed() {
        onNbBack();
    }

    public static void goFileChooseActivity(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), FileChooseActivity.class), requestCode);
    }
}
