/*
 * Search home page built on the shared search activity. Before a search it shows a prompt area
 * with search records and a grid of modules that can be searched, and after a search it shows a
 * list of results. The presenter, created in initView, gets the query from onNbSearch and answers
 * through showCanSearchModule, showSearchReult, setPromptVisible and setResultTitle. Picking a
 * module opens it and closes this page, while picking a result stores the keyword as a record and
 * opens the contact detail.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.quaralia.app.R;
import com.quaralia.app.adapter.OuAndUserAdapter;
import com.quaralia.app.adapter.SearchModuleAdapter;
import com.quaralia.app.bean.ModuleBean;
import com.quaralia.app.impl.ISearch;
import com.quaralia.app.presenter.SearchPresenter;
import com.quaralia.app.util.OpenModuleUtil;
import com.quaralia.ui.component.search.CommonSearchActivity;
import com.quaralia.ui.component.search.SearchRecordView;
import com.quaralia.ui.widget.recyclerview.RvItemClick;

import java.util.List;
import java.util.Map;

/**
 * 搜索首页
 */

public class SearchActivity extends CommonSearchActivity implements ISearch.IView {
    @BindView(R.id.ll_prompt) View promptParentView;
    @BindView(R.id.sv_result) View resultParentView;
    @BindView(R.id.ll_module) View canSearhModuleView;
    @BindView(R.id.rv_module) RecyclerView rvModule;
    @BindView(R.id.ll_result_title) LinearLayout llResultTitle;

    private ISearch.IPresenter presenter;
    private SearchModuleAdapter moduleAdapter;
    private OuAndUserAdapter orgAdapter;
    private OpenModuleUtil openModuleUtil;

    /**
     * Sets its own layout, then assigns the inherited searchRecordView and rvResult by hand,
     * because they are not bound fields.
     */
    @Override public void initView() {
        setLayout(R.layout.wpl_search_activity);
        searchRecordView = (SearchRecordView) findViewById(R.id.srv);
        searchRecordView.setSearchRecordListener(this);
        rvResult = (RecyclerView) findViewById(R.id.rv_result);
        rvModule.setHasFixedSize(true);
        // Both lists have nested scrolling turned off, so their own scrolling does not feed into
        // an enclosing scrolling parent.
        rvModule.setNestedScrollingEnabled(false);
        rvResult.setHasFixedSize(true);
        rvResult.setNestedScrollingEnabled(false);
        openModuleUtil = new OpenModuleUtil(pageControl);
        presenter = new SearchPresenter(pageControl, this);
        presenter.start();
    }

    @Override public void onNbSearch(String searchText) {
        super.onNbSearch(searchText);
        presenter.startSearch(searchText);
    }

    @Override public void onNbSearchClear() {
        super.onNbSearchClear();
        // Clearing the search box brings the prompt back and hides the results.
        setPromptVisible(true);
    }

    @Override public void showCanSearchModule(final List<ModuleBean> canSearchList) {
        // An empty list hides the whole module block.
        if (canSearchList.isEmpty()) {
            canSearhModuleView.setVisibility(View.GONE);
        }
        else {
            canSearhModuleView.setVisibility(View.VISIBLE);
            // The adapter and its listener are set up only on the first non-empty list, and later
            // lists are not given to it.
            if (moduleAdapter == null) {
                moduleAdapter = new SearchModuleAdapter(getContext(), canSearchList);
                moduleAdapter.setItemclickListener(new RvItemClick.OnRvItemClickListener() {
                    @Override public void onItemClick(RecyclerView.Adapter adapter, View v, int position) {
                        // Skips taps that arrive after finish was called, so one module is not
                        // opened twice.
                        if (!getActivity().isFinishing()) {
                            // Indexes the list captured when the adapter was built.
                            openModuleUtil.open(canSearchList.get(position).loadBean);
                            getActivity().finish();
                        }
                    }
                });
                rvModule.setLayoutManager(new GridLayoutManager(getContext(), 3));
                rvModule.setAdapter(moduleAdapter);
            }
        }
    }

    @Override public void showSearchReult(List<Map<String, String>> list) {
        resultParentView.setVisibility(View.VISIBLE);
        // Later calls only refresh the keyword and redraw, so only changes to the list the adapter
        // was first built with show up.
        if (orgAdapter == null) {
            orgAdapter = new OuAndUserAdapter(getContext(), list);
            orgAdapter.setItemClickListener(new RvItemClick.OnRvItemClickListener() {
                @Override public void onItemClick(RecyclerView.Adapter adapter, View v, int position) {
                    if (!getActivity().isFinishing()) {
                        // The inherited keyword is saved as a search record before the detail page
                        // opens for the row's "userguid".
                        searchRecordView.addRecord(keyword);
                        ContactDetailActivity.go(getContext(), orgAdapter.getItem(position).get("userguid"));
                    }
                }
            });
            orgAdapter.setKeyword(keyword);
            rvResult.setLayoutManager(new LinearLayoutManager(getContext()));
            rvResult.setAdapter(orgAdapter);
        }
        else {
            orgAdapter.setKeyword(keyword);
            orgAdapter.notifyDataSetChanged();
            // Jumps back to the top so a new result set starts at its first row.
            rvResult.scrollToPosition(0);
        }
    }

    @Override public void setPromptVisible(boolean visible) {
        // Showing the prompt also hides the results, but hiding the prompt leaves the result area
        // unchanged until showSearchReult shows it.
        if (visible) {
            promptParentView.setVisibility(View.VISIBLE);
            resultParentView.setVisibility(View.GONE);
        }
        else {
            promptParentView.setVisibility(View.GONE);
        }
    }

    @Override public void setResultTitle(String titleStr) {
        // An empty or null title hides the title row.
        if (TextUtils.isEmpty(titleStr)) {
            llResultTitle.setVisibility(View.GONE);
        }
        else {
            llResultTitle.setVisibility(View.VISIBLE);
            ((TextView) llResultTitle.findViewById(R.id.tv_resultTitle)).setText(titleStr);
        }
    }

    public static void go(Context context, boolean showBack) {
        // -1 is passed as the module guid when none is given.
        go(context, showBack, -1);
    }

    public static void go(Context context, boolean showBack, int moduleGuid) {
        // Starts with empty search text, and the guid travels as the "TAG" extra.
        Intent intent = CommonSearchActivity.getIntent("", showBack);
        intent.setClass(context, SearchActivity.class);
        intent.putExtra("TAG", moduleGuid);
        context.startActivity(intent);
    }
}
