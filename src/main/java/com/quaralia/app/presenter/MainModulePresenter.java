/*
 * Forwards card-list calls to a MainModuleModel, which is constructed with this presenter, and
 * forwards the card-view map request to the view. start shows the shortcut menu, then the model's
 * card list, then asks the view to update its cards with the page context.
 */
package com.quaralia.app.presenter;

import android.view.View;

import com.quaralia.app.bean.CardBean;
import com.quaralia.app.impl.IMainModule;
import com.quaralia.app.model.MainModuleModel;
import com.quaralia.ui.baseactivity.control.IPageControl;

import java.util.List;
import java.util.Map;

public class MainModulePresenter implements IMainModule.IPresenter {

    private IMainModule.IView view;

    private IMainModule.IModel model;

    private IPageControl control;

    public MainModulePresenter(IPageControl control, IMainModule.IView view) {
        this.control = control;
        this.view = view;
        model = new MainModuleModel(this);
    }

    @Override
    public void start() {
        view.showShortcutMenu();
        view.showView(model.getCardList());
        view.updateCards(control.getContext());
    }

    @Override
    public void updateList() {
        model.updateList();
    }

    @Override
    public List<CardBean> getAllEditCardList() {
        return model.getAllEditCardList();
    }

    /**
     * The model is updated first, then getCardList is called and its return value is discarded.
     */
    @Override
    public void updateMainModuleModel() {
        model.updateMainModuleModel();
        model.getCardList();
    }

    @Override
    public List<CardBean> getEditCardList() {
        return model.getEditCardList();
    }

    @Override
    public Map<String, View> getCardView() {
        return view.getCardView();
    }

    @Override
    public List<CardBean> getCardList() {
        return model.getCardList();
    }


}
