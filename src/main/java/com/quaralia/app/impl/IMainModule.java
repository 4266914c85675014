/*
 * Declares the roles for a card-based module page. The presenter repeats all five model methods
 * and the view's card-view map, so callers can reach every CardBean list through the presenter
 * alone. The view renders a list of cards, maps string keys to their Views, and shows modules
 * either with no argument or by module id.
 */
package com.quaralia.app.impl;

import android.content.Context;
import android.view.View;

import com.quaralia.app.bean.CardBean;
import com.quaralia.ui.baseactivity.control.IBasePresenter;
import com.quaralia.ui.baseactivity.control.IBaseView;

import java.util.List;
import java.util.Map;

public interface IMainModule {
    interface IView extends IBaseView {
        void showView(List<CardBean> cardEditList);

        /**
         * Keys are strings and values are the Views built for the cards.
         */
        Map<String, View> getCardView();

        void showModule();

        void showModule(String moduleId);

        void showShortcutMenu();

        void updateCards(Context context);
    }

    interface IModel {
        void updateMainModuleModel();

        void updateList();

        List<CardBean> getAllEditCardList();

        List<CardBean> getEditCardList();

        List<CardBean> getCardList();
    }

    interface IPresenter extends IBasePresenter {

        void updateMainModuleModel();

        void updateList();

        List<CardBean> getAllEditCardList();

        List<CardBean> getEditCardList();

        List<CardBean> getCardList();

        Map<String, View> getCardView();

    }
}
