/*
 * Holds the paging state and the accumulated rows for a list screen, and runs its network
 * requests. handleCallBack sends a Retrofit call through SimpleRequest. On success it merges the
 * rows with setListData and tells the IListView to redraw. On failure it steps the page back and
 * shows a toast. The page index is 1-based and is shared with the list screen, which changes it
 * before each request.
 */
package com.quaralia.ui.component.template.listview;

import android.text.TextUtils;

import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * The page size defaults to 20 and the page index to 1. dataList is created empty, so getListData
 * never returns null.
 */
public class ListViewDataControl implements IListViewData {
    private IListView iListView;
    private IPageControl iAppControl;
    //当前页号
    private int pageIndex = 1;
    //页大小
    private int pageSize = 20;
    //数据源
    private List dataList = new ArrayList<>();
    //搜索关键字
    private String searchKey;

    public ListViewDataControl(IPageControl control, IListView listView) {
        this.iAppControl = control;
        this.iListView = listView;
    }

    //设置页面索引
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    //设置页面大小
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        return this.pageSize;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public String getSearchKey() {
        return this.searchKey;
    }

    /**
     * 设置数据源
     * @param items
     */
    @Override
    public void setListData(List items) {
        // A null result leaves the data unchanged. Page 1 replaces the rows, and later pages
        // append, so 20 rows plus a second page of 5 gives 25.
        if (items != null) {
            if (pageIndex == 1) {
                this.dataList.clear();
            }
            this.dataList.addAll(items);
        }
    }

    @Override
    public List getListData() {
        return dataList;
    }

    /**
     * @param call 请求对象
     * @param type 列表数据类型
     * @description 列表模版通用请求方法
     */
    @Override
    public void handleCallBack(Call<ResponseBody> call, Type type, boolean showStatus) {
        // With a null call nothing is requested, and the refresh spinner is not stopped.
        if (call == null) {
            return;
        }
        new SimpleRequest(iAppControl.getContext(), call, new SimpleCallBack<List>() {
            @Override
            public void onResponse(List list) {
                // The spinner is stopped before the data is merged and the adapter redrawn.
                iListView.stopRefreshing();
                setListData(list);
                iListView.refreshAdapter();
            }

            @Override
            public void onFailure(int errCode, String errMessage, JsonObject errResult) {
                iListView.stopRefreshing();
                // A failed next page steps the index back, so scrolling to the end asks for it again.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                // With no message, the toast text depends on whether a JSON error body came back:
                // data error if it did, server error if it did not.
                if (TextUtils.isEmpty(errMessage)) {
                    iAppControl.toast(errResult != null ? iAppControl.getActivity().getString(R.string.status_data_error) : iAppControl.getActivity().getString(R.string.status_server_error));
                } else {
                    iAppControl.toast(errMessage);
                }
            }
        }).setListType(type).call();
    }
}
