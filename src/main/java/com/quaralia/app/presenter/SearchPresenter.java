/*
 * Runs a contact search page. The model is built from the launching activity's intent; start
 * clears the result title and, when the model's tag is -1, lists the modules that can be searched.
 * startSearch hides the prompt and asks the model to search contacts by key. On success it shows
 * either a no-result status page or the model's user list; on failure it shows the message, and
 * the empty status only if no results remain.
 */
package com.quaralia.app.presenter;

import android.support.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.app.impl.ISearch;
import com.quaralia.app.model.SearchModel;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.google.gson.JsonObject;

/**
 * 搜索
 */
public class SearchPresenter implements ISearch.IPresenter {
    private IPageControl pageControl;
    private ISearch.IView iView;
    private ISearch.IModel iModel;

    public SearchPresenter(IPageControl pageControl, ISearch.IView iView) {
        this.pageControl = pageControl;
        this.iView = iView;
        // The model takes the activity's launch intent, so the activity must already exist when
        // the presenter is built.
        iModel = new SearchModel(pageControl.getActivity().getIntent());
    }

    @Override
    public void start() {
        iView.setResultTitle(null);
        // -1 表示搜索全部模块
        if (iModel.getTag() == -1) {
            iView.showCanSearchModule(iModel.getModuleList());
        }
    }

    @Override
    public void startSearch(String key) {
        iView.setPromptVisible(false);
        iModel.searchContactList(pageControl.getContext(), key, new SimpleCallBack() {
            @Override
            public void onResponse(Object t) {
                // Results are read back from the model rather than from t, so this relies on
                // searchContactList having stored the list before calling back.
                if (iModel.getUserList().isEmpty()) {
                    pageControl.getStatusPage().showStatus(R.mipmap.img_person_none_bg, pageControl.getContext().getString(R.string.search_no_result));
                } else {
                    pageControl.getStatusPage().hideStatus();
                    iView.showSearchReult(iModel.getUserList());
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String msg, @Nullable JsonObject errorData) {
                pageControl.toast(msg);
                // A failed search leaves any earlier result list on screen; the empty status
                // appears only when the model's list is empty.
                if (iModel.getUserList().isEmpty()) {
                    pageControl.getStatusPage().showStatus(R.mipmap.img_person_none_bg, pageControl.getContext().getString(R.string.search_no_result));
                }
            }
        });
    }
}
