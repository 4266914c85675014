/*
 * A search screen that shows saved search history through a SearchRecordView until a search is
 * run, and then swaps the history for the result list. Setup runs in a fixed order: the intent is
 * adjusted before the base activity's onCreate, then the layout is built, then the history is
 * loaded for the type taken from the intent. The navigation-bar callbacks (onNbSearch,
 * onNbSearchClear) and the history-tap callback (onSearchRecord) share the keyword field and the
 * visibility of the two views.
 */
package com.quaralia.ui.component.search;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.NbControl_Search;

public class CommonSearchActivity extends FrmBaseActivity implements SearchRecordView.SearchRecordListener {

    /**
     * 是否直接弹出语音，仅支持安卓4.0以上
     */
    public static final String SEARCH_SHOW_SPEECH = "showSpeech";
    /**
     * 搜索类型
     */
    public static final String SEARCH_TYPE = "searchType";

    public SearchRecordView searchRecordView;
    public RecyclerView rvResult;    // 前台数据展示
    public String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extra is written before super.onCreate, so it is already in the intent when the base
        // activity's onCreate runs.
        getIntent().putExtra("pageStyle", 2);
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    public void initView() {
        // setLayout must come before the findViewById calls below, because both views live in this
        // layout.
        setLayout(R.layout.frm_common_search_activity);
        searchRecordView = (SearchRecordView) findViewById(R.id.srv);
        searchRecordView.setSearchRecordListener(this);
        rvResult = (RecyclerView) findViewById(R.id.rv_result);
    }

    public void initData() {
        String searchType = getIntent().getStringExtra(SEARCH_TYPE);
        if (searchRecordView != null) {
            // The view's constructor may already have loaded records from its XML searchType. Here
            // the type from the intent replaces it and the list is reloaded. A null type makes
            // updateRecordList a no-op, so no history is shown.
            searchRecordView.setSearchType(searchType);
            searchRecordView.updateRecordList();
        }
        // Only the exact string "1" turns this on, which is what getIntent writes for true. A
        // missing extra gives null and so false.
        boolean showSpeech = TextUtils.equals("1", getIntent().getStringExtra(SEARCH_SHOW_SPEECH));
        // The voice button is clicked programmatically 200 ms later, and only when the navigation
        // bar is the search variant. The SDK check guards View.callOnClick, which exists from API
        // 15.
        if (showSpeech && pageControl.getNbBar() instanceof NbControl_Search) {
            ((NbControl_Search) pageControl.getNbBar()).ivVoice.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= 15) {
                        ((NbControl_Search) pageControl.getNbBar()).ivVoice.callOnClick();
                    }
                }
            }, 200);
        }
    }

    @Override
    public void onNbSearch(String content) {
        super.onNbSearch(content);
        // The keyword is kept in a public field, and the history is hidden so that only the
        // results are visible.
        this.keyword = content;
        rvResult.setVisibility(View.VISIBLE);
        searchRecordView.setVisibility(View.GONE);
    }

    @Override
    public void onSearchRecord(String keyword) {
        // This is reached when a history chip is tapped. The chip text is put into the search box,
        // and the cursor is placed at its end.
        this.keyword = keyword;
        if (pageControl.getNbBar() instanceof NbControl_Search) {
            NbControl_Search nbControl_search = (NbControl_Search) pageControl.getNbBar();
            nbControl_search.setImmediateSearch();
            nbControl_search.etKeyWord.setText(keyword);
            nbControl_search.etKeyWord.setSelection(keyword.length());
        }
    }

    @Override
    public void onNbSearchClear() {
        super.onNbSearchClear();
        // This mirrors onNbSearch. showRecordView hides the history again if it has no records.
        this.keyword = "";
        rvResult.setVisibility(View.GONE);
        searchRecordView.showRecordView();
        pageControl.getStatusPage().hideStatus();
    }

    /**
     * This static overload builds an Intent with no target component, so the caller still has to
     * set the activity class. It writes the flag as "1" or "0" to match the check in initData.
     */
    public static Intent getIntent(String searchType, boolean showSpeech) {
        Intent intent = new Intent();
        intent.putExtra(SEARCH_TYPE, searchType);
        intent.putExtra(SEARCH_SHOW_SPEECH, showSpeech ? "1" : "0");
        return intent;
    }
}
