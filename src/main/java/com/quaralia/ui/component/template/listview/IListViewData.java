package com.quaralia.ui.component.template.listview;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 列表模版的分页数据
 */
public interface IListViewData {
    void setPageIndex(int pageIndex);

    int getPageIndex();

    int getPageSize();

    void setSearchKey(String searchKey);

    String getSearchKey();

    void setListData(List items);

    List getListData();

    /**
     * 发起列表请求，返回的数据按页加入列表
     */
    void handleCallBack(Call<ResponseBody> call, Type type, boolean showStatus);
}
