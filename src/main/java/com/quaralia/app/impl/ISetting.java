/*
 * Declares the roles for a settings list of nested string-map rows. The model returns the rows and
 * an IM plugin name, and the presenter adds the rows to a LinearLayout and exposes clearCahce.
 */
package com.quaralia.app.impl;

import android.widget.LinearLayout;

import com.quaralia.ui.baseactivity.control.IBasePresenter;
import com.quaralia.ui.baseactivity.control.IBaseView;

import java.util.List;
import java.util.Map;

public interface ISetting {
    interface IView extends IBaseView {
        void addItemView(List<List<Map<String, String>>> itemLists);
    }

    interface IModel {
        List<List<Map<String, String>>> getItemLists();

        String getIMPluginName();
    }

    interface IPresenter extends IBasePresenter {
        void addItemView(LinearLayout li_item, List<List<Map<String, String>>> itemLists);

        void clearCahce();
    }
}
