package com.quaralia.ui.component.template;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SimpleAdapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quaralia.core.net.OkHttpUtil;
import com.quaralia.stubs.server.StubServer;
import com.quaralia.ui.component.template.listview.FrmListActivity;

import com.quaralia.app.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class FrmListActivityTest {

    /** A list screen of the template fed by a paged server path, as the app's list screens are. */
    public static class PagedListActivity extends FrmListActivity {
        public interface Api {
            @FormUrlEncoded
            @POST("uicomp_pagelist")
            Call<ResponseBody> list(@retrofit2.http.Field("params") String params);
        }

        @Override
        public BaseAdapter getAdapter() {
            return new SimpleAdapter(this, (List<Map<String, String>>) listViewControl.getListData(),
                    android.R.layout.simple_list_item_1, new String[]{"title"}, new int[]{android.R.id.text1});
        }

        @Override
        public Call<ResponseBody> getCall() {
            JsonObject p = new JsonObject();
            p.addProperty("pageindex", listViewControl.getPageIndex());
            p.addProperty("pagesize", listViewControl.getPageSize());
            p.addProperty("keyword", listViewControl.getSearchKey());
            return OkHttpUtil.getApiWithToken(StubServer.start().url(), Api.class).list(p.toString());
        }

        @Override
        public Type getListModelType() {
            return new TypeToken<List<Map<String, String>>>() {
            }.getType();
        }
    }

    private static final int TOTAL = 45;
    private volatile int served;
    private volatile boolean refuseMore;

    @Before
    public void server() {
        AppTestSupport.appStarted();
        StubServer.start().route("uicomp_pagelist", call -> {
            if ("boom".equals(call.param("keyword")) || refuseMore && !"1".equals(call.param("pageindex"))) {
                throw new StubServer.Fail("列表服务暂不可用");
            }
            int index = Integer.parseInt(call.param("pageindex"));
            int size = Integer.parseInt(call.param("pagesize"));
            JsonArray list = new JsonArray();
            for (int i = (index - 1) * size; i < Math.min(TOTAL, index * size); i++) {
                JsonObject row = new JsonObject();
                row.addProperty("title", "item " + (i + 1) + (served > 0 && index == 1 ? " (new)" : ""));
                list.add(row);
            }
            JsonObject custom = new JsonObject();
            custom.add("infolist", list);
            served++;
            return custom;
        });
    }

    /** Idles the main looper (where the answers come) until the list has this many rows. */
    private static void waitRows(PagedListActivity act, int rows) throws Exception {
        AppTestSupport.waitFor(rows + " rows", 10000, false, () -> act.adapter.getCount() == rows);
    }

    private static void scrollToEnd(PagedListActivity act) {
        act.listView.setSelection(act.listView.getCount() - 1);
        ShadowLooper.idleMainLooper();
        act.onScrollStateChanged(act.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void pagesOfTwentyLoadMoreAndPullToRefresh() throws Exception {
        final PagedListActivity act = Robolectric.buildActivity(PagedListActivity.class).setup().get();
        waitRows(act, 20);
        assertEquals(1, act.listView.getFooterViewsCount());

        scrollToEnd(act);
        waitRows(act, 40);
        assertEquals(2, act.listViewControl.getPageIndex());
        assertEquals("item 21", ((Map) act.adapter.getItem(20)).get("title"));

        // the last page comes back short: the footer goes and no further page is asked for
        scrollToEnd(act);
        waitRows(act, TOTAL);
        assertEquals(0, act.listView.getFooterViewsCount());
        int before = served;
        scrollToEnd(act);
        ShadowLooper.idleMainLooper();
        assertEquals(before, served);

        // pull to refresh: back to page 1, rows replaced, the spinner stops
        act.mSwipeLayout.setRefreshing(true);
        refreshListener(act.mSwipeLayout).onRefresh();
        waitRows(act, 20);
        assertEquals(1, act.listViewControl.getPageIndex());
        assertEquals("item 1 (new)", ((Map) act.adapter.getItem(0)).get("title"));
        assertFalse(act.mSwipeLayout.isRefreshing());
    }

    @Test
    public void refusedPageShowsServerTextAndKeepsRows() throws Exception {
        final PagedListActivity act = Robolectric.buildActivity(PagedListActivity.class).setup().get();
        waitRows(act, 20);
        // a next page refused: scrolling to the end again asks for it once more
        refuseMore = true;
        scrollToEnd(act);
        AppTestSupport.waitFor("the refused page", 10000, false, () -> "列表服务暂不可用".equals(ShadowToast.getTextOfLatestToast()));
        refuseMore = false;
        scrollToEnd(act);
        waitRows(act, 40);

        ShadowToast.reset();
        act.onNbSearch(" boom ");
        AppTestSupport.waitFor("the refusal", 10000, false, () -> "列表服务暂不可用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(40, act.adapter.getCount());
    }

    private static SwipeRefreshLayout.OnRefreshListener refreshListener(SwipeRefreshLayout layout) throws Exception {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        return (SwipeRefreshLayout.OnRefreshListener) f.get(layout);
    }
}
