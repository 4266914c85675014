/*
 * Passes the hidden card list, the displayed card list and the save call straight through to an
 * EditCardModel created in the constructor. start does nothing, so the model is ready from
 * construction.
 */
package com.quaralia.app.presenter;

import com.quaralia.app.bean.CardBean;
import com.quaralia.app.impl.IEditCard;
import com.quaralia.app.model.EditCardModel;

import java.util.List;

public class EditCardPresenter implements IEditCard.IPresenter {
    private IEditCard.IModel model;

    public EditCardPresenter() {
        model = new EditCardModel();
    }

    @Override
    public void start() {

    }

    @Override
    public List<CardBean> getHiddedCard() {
        return model.getHiddedCard();
    }

    @Override
    public List<CardBean> getDisplayCard() {
        return model.getDisplayCard();
    }

    @Override
    public void saveData() {
        model.saveData();
    }

}
