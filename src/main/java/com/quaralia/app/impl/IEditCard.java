/*
 * Declares the model and presenter for card editing; both expose the same displayed and hidden
 * CardBean lists and a saveData call, and no view interface is declared.
 */
package com.quaralia.app.impl;

import com.quaralia.app.bean.CardBean;
import com.quaralia.ui.baseactivity.control.IBasePresenter;

import java.util.List;

public interface IEditCard {
    interface IModel {
        List<CardBean> getDisplayCard();

        List<CardBean> getHiddedCard();

        void saveData();
    }

    interface IPresenter extends IBasePresenter {

        void saveData();

        List<CardBean> getDisplayCard();

        List<CardBean> getHiddedCard();
    }
}
