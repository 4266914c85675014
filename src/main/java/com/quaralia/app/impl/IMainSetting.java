/*
 * Declares the roles for a settings page built from nested lists of string-map rows. The model
 * holds these lists with a getter and setter, and the presenter mirrors both and can build the
 * rows into a LinearLayout. The view shows the user's name, department and photo.
 */
package com.quaralia.app.impl;

import android.widget.LinearLayout;

import com.quaralia.ui.baseactivity.control.IBasePresenter;
import com.quaralia.ui.baseactivity.control.IBaseView;

import java.util.List;
import java.util.Map;

public interface IMainSetting {
    interface IView extends IBaseView {
        void showMyInfo(String name, String dept, String photo);

        void addItemView(List<List<Map<String, String>>> itemLists);
    }

    interface IModel {
        List<List<Map<String, String>>> getItemLists();

        void setItemList(List<List<Map<String, String>>> itemLists);
    }

    interface IPresenter extends IBasePresenter {
        void addItemView(LinearLayout li_item, List<List<Map<String, String>>> itemLists);

        List<List<Map<String, String>>> getItemList();

        void setItemList(List<List<Map<String, String>>> itemList);
    }
}
