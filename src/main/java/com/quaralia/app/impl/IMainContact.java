/*
 * Declares view, model and presenter roles in which only the view adds a method; the model and
 * presenter are empty.
 */
package com.quaralia.app.impl;

import com.quaralia.ui.baseactivity.control.IBasePresenter;
import com.quaralia.ui.baseactivity.control.IBaseView;

public interface IMainContact {
    interface IView extends IBaseView {
        void changeTabAnim(int off);
    }

    interface IModel {

    }

    interface IPresenter extends IBasePresenter {

    }
}
