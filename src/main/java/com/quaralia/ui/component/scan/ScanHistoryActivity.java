/*
 * Lists past scan results stored under the scan type and lets the user return one to
 * ScanCaptureActivity, or delete, copy or share it from a long-press menu. The list is filled from
 * local records in requestData instead of by a network call. The adapter, the list control and the
 * menu actions all work on the same data list, so each change is followed by setListData and
 * refreshAdapter.
 */
package com.quaralia.ui.component.scan;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SimpleAdapter;

import com.quaralia.core.db.SearchDbUtil;
import com.quaralia.core.util.common.RuntimeUtil;
import com.quaralia.ui.R;
import com.quaralia.ui.component.template.listview.FrmListActivity;
import com.quaralia.ui.widget.dialog.DialogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * [搜索历史展示界面]
 */
public class ScanHistoryActivity extends FrmListActivity {

    public static final String SEARCH_TYPE = "scan";

    /**
     * One map per record with the single key "text", which is the key the SimpleAdapter binds to
     * the row's text view.
     */
    private List<Map<String, String>> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.scan_history_title));
        setMenuEnable(false);
        setRefreshEnable(false);
    }

    @Override
    public Call<ResponseBody> getCall() {
        // No request is made; requestData reads local records instead.
        return null;
    }

    @Override
    public Type getListModelType() {
        return null;
    }

    @Override
    public void requestData(boolean isRefreshIconClick) {
        // Cleared first so repeated loads do not append duplicates of the same records.
        data.clear();

        List<String> results = SearchDbUtil.getSearchRecordByType(SEARCH_TYPE);
        for (String result : results) {
            Map<String, String> map = new HashMap<>();
            map.put("text", result);
            data.add(map);
        }
        listViewControl.setListData(data);
        refreshAdapter();
    }

    @Override
    public BaseAdapter getAdapter() {
        // Built over the same data list, so changes made there show after refreshAdapter.
        return new SimpleAdapter(this, data, android.R.layout.simple_list_item_1, new String[] { "text" },
                new int[] { android.R.id.text1 });
    }

    @Override
    public void onListItemClick(View v, int position) {
        Intent intent = new Intent();
        // Positions follow the order of data, so the row index picks the matching record;
        // ScanCaptureActivity reads this under request code 0.
        intent.putExtra(ScanCaptureActivity.SCAN_RESULT, data.get(position).get("text"));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onListItemLongClick(View v, final int position) {
        DialogUtil.showMenuDialog(this,
                new String[] { getString(R.string.delete), getString(R.string.copy), getString(R.string.send) },
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Read when a menu item is chosen; the order of the options array fixes
                        // which index is delete, copy and send.
                        String text = data.get(position).get("text");
                        switch (which) {
                            case 0:
                                // delete
                                SearchDbUtil.deleteSearchRecord(text, SEARCH_TYPE);
                                data.remove(position);
                                // Removes the entry from the stored records and the displayed list,
                                // and redraws it.
                                listViewControl.setListData(data);
                                refreshAdapter();
                                break;
                            case 1:
                                // copy
                                RuntimeUtil.clipboard(ScanHistoryActivity.this, text);
                                break;
                            case 2:
                                // send
                                Intent intent = new Intent();
                                // Offered through a chooser so the user picks which app receives
                                // the plain text.
                                intent.setAction(Intent.ACTION_SEND);
                                intent.putExtra(Intent.EXTRA_TEXT, text);
                                intent.setType("text/plain");
                                startActivity(Intent.createChooser(intent, getString(R.string.send)));
                                break;
                        }
                    }
                });
    }

}
