/*
 * Turns the stored card config into the list of cards for the main module screen and into the
 * lists used when the user edits which cards show. The "card" config value is parsed into
 * cardList: cards tagged "module" are kept as they are, other cards are copied, and cards marked
 * "1" are kept only while logged in. getAllEditCardList derives editCardBeanList from cardList
 * without module cards. updateList and getEditCardList then order that list by the stored display
 * and hidden card ids. Those two read editCardBeanList, which is null until getCardList or
 * getAllEditCardList has run, so one of them must come first.
 */
package com.quaralia.app.model;

import android.text.TextUtils;
import android.view.View;

import com.quaralia.app.bean.CardBean;
import com.quaralia.app.impl.IMainModule;
import com.quaralia.core.db.FrmConfigKeys;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.util.common.CommonInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainModuleModel implements IMainModule.IModel {

    /**
     * Null until a card config parses.
     */
    private List<CardBean> cardList;
    /**
     * Rebuilt by getAllEditCardList and replaced by updateList.
     */
    private List<CardBean> editCardBeanList;
    /**
     * Card id to card view, replaced from the presenter in updateList.
     */
    Map<String, View> cardMap = new HashMap<>();
    private IMainModule.IPresenter presenter;


    public MainModuleModel(IMainModule.IPresenter presenter) {
        this.presenter = presenter;
        // Any exception while parsing is swallowed: if fromJson fails the list stays null, and if
        // it fails during the loop the list keeps the cards added so far.
        String moduleConfig = FrmDbUtil.getConfigValue("card");
        if (!TextUtils.isEmpty(moduleConfig)) {
            try {
                Gson gson = new Gson();
                List<CardBean> list = gson.fromJson(moduleConfig, new TypeToken<List<CardBean>>() {
                }.getType());
                cardList = new ArrayList<>();
                if (list != null) {
                    for (CardBean cb : list) {
                        // Module cards are added as the parsed object; other cards are copied
                        // field by field, and the copy does not carry nativetag.
                        if(!TextUtils.equals("module", cb.nativetag)){
                            CardBean card = new CardBean();
                            card.id = cb.id;
                            card.iconurl = cb.iconurl;
                            card.title = cb.title;
                            card.order = cb.order;
                            card.pageurl = cb.pageurl;
                            card.heightunit = cb.heightunit;
                            card.mark = cb.mark;
                            // Mark "1" means login-only, and login state is checked now, so a
                            // later login shows these cards only after updateMainModuleModel runs.
                            if (TextUtils.equals(cb.mark, "1")) {
                                if (CommonInfo.getInstance().isLogin()){
                                    cardList.add(card);
                                }
                            } else {
                                cardList.add(card);
                            }
                        } else {
                            cardList.add(cb);
                        }

                    }
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void updateMainModuleModel() {
        // Same parse as the constructor, for re-reading after the config or login state changes;
        // on failure before the loop the previous cardList stays.
        String moduleConfig = FrmDbUtil.getConfigValue("card");
        if (!TextUtils.isEmpty(moduleConfig)) {
            try {
                Gson gson = new Gson();
                List<CardBean> list = gson.fromJson(moduleConfig, new TypeToken<List<CardBean>>() {
                }.getType());
                cardList = new ArrayList<>();
                if (list != null) {
                    for (CardBean cb : list) {
                        if(!TextUtils.equals("module", cb.nativetag)){
                            CardBean card = new CardBean();
                            card.id = cb.id;
                            card.iconurl = cb.iconurl;
                            card.title = cb.title;
                            card.order = cb.order;
                            card.pageurl = cb.pageurl;
                            card.heightunit = cb.heightunit;
                            card.mark = cb.mark;
                            if (TextUtils.equals(cb.mark, "1")) {
                                if (CommonInfo.getInstance().isLogin()){
                                    cardList.add(card);
                                }
                            } else {
                                cardList.add(card);
                            }
                        } else {
                            cardList.add(cb);
                        }

                    }
                }
            } catch (Exception e) {

            }
        }
    }


    @Override
    public List<CardBean> getCardList() {
        // Rebuilds editCardBeanList as a side effect, so any order set earlier by updateList is
        // discarded.
        getAllEditCardList();
        return cardList;
    }

    @Override
    public List<CardBean> getAllEditCardList() {
        // Module cards are left out here, and login-only cards are checked against the current
        // login state again.
        editCardBeanList = new ArrayList<>();
        if (cardList != null) {
            for (CardBean cb : cardList) {
                if(!TextUtils.equals("module", cb.nativetag)){
                    CardBean card = new CardBean();
                    card.id = cb.id;
                    card.iconurl = cb.iconurl;
                    card.title = cb.title;
                    card.order = cb.order;
                    card.pageurl = cb.pageurl;
                    card.heightunit = cb.heightunit;
                    card.mark = cb.mark;
                    if (TextUtils.equals(cb.mark, "1")) {
                        if (CommonInfo.getInstance().isLogin()){
                            editCardBeanList.add(card);
                        }
                    } else {
                        editCardBeanList.add(card);
                    }
                }

            }
        }
        return editCardBeanList;
    }



    @Override
    public void updateList() {
        // The presenter's map is taken as is, so hidden cards are removed from that same map
        // below.
        cardMap = presenter.getCardView();   //获取所有卡片

        List<CardBean> cardBeanList = new ArrayList<>();

        //展示在当前的卡片
        String[] displaycards = FrmDbUtil.getConfigValue(FrmConfigKeys.LOGIN_DisplayCards()).split(",");
        //隐藏的卡片
        String[] hiddencards = FrmDbUtil.getConfigValue(FrmConfigKeys.LOGIN_HiddedCards()).split(",");
        //按displaycards的顺序加入卡片，无标题的卡片也加入
        if (displaycards[0] != "") {
            // For each display entry, every card with that id and also every card with an empty
            // title is added; with three entries and one untitled card, that card is added three
            // times.
            for (String displaydata : displaycards) {
                for (CardBean cb : editCardBeanList) {
                    if (TextUtils.equals(displaydata.split("\\|")[0], cb.id) || TextUtils.isEmpty(cb.title)) {
                        CardBean nCardBean = new CardBean();
                        nCardBean.id = cb.id;
                        nCardBean.heightunit = cb.heightunit;
                        nCardBean.pageurl = cb.pageurl;
                        nCardBean.iconurl = cb.iconurl;
                        nCardBean.title = cb.title;
                        nCardBean.order = cb.order;
                        // These copies carry id, size, URLs, title and order, but not mark.
                        cardBeanList.add(nCardBean);
                    }
                }
            }
        } else {
            // With no display list, only cards without a title are kept.
            for (CardBean cb : editCardBeanList) {
                if (TextUtils.isEmpty(cb.title)) {
                    CardBean nCardBean = new CardBean();
                    nCardBean.id = cb.id;
                    nCardBean.heightunit = cb.heightunit;
                    nCardBean.pageurl = cb.pageurl;
                    nCardBean.iconurl = cb.iconurl;
                    nCardBean.title = cb.title;
                    nCardBean.order = cb.order;
                    cardBeanList.add(nCardBean);
                }
            }
        }
        //将隐藏的卡片处理掉
        if (hiddencards[0] != "") {
            // Hidden cards are appended after the displayed ones, in hidden-list order, and
            // dropped from the view map.
            for (String str : hiddencards) {
                for (CardBean cb : editCardBeanList) {
                    if (TextUtils.equals(str.split("\\|")[0], cb.id)) {
                        CardBean hiddenCardBean = new CardBean();
                        hiddenCardBean.id = cb.id;
                        hiddenCardBean.heightunit = cb.heightunit;
                        hiddenCardBean.pageurl = cb.pageurl;
                        hiddenCardBean.iconurl = cb.iconurl;
                        hiddenCardBean.title = cb.title;
                        cardBeanList.add(hiddenCardBean);
                        cardMap.remove(cb.id);  //隐藏的卡片移除
                    }
                }
            }
        }
        // The old list object is emptied before the new one takes its place, so a list earlier
        // returned by getAllEditCardList becomes empty.
        editCardBeanList.clear();
        editCardBeanList = cardBeanList;    //重新赋值卡片
    }


    @Override
    public List<CardBean> getEditCardList() {
        List<CardBean> cardBeanList = new ArrayList<>();

        List<CardBean> cardBeanList2 = new ArrayList<>();
        cardBeanList2.clear();

        String[] displaycards = FrmDbUtil.getConfigValue(FrmConfigKeys.LOGIN_DisplayCards()).split(",");
        String[] hiddencards = FrmDbUtil.getConfigValue(FrmConfigKeys.LOGIN_HiddedCards()).split(",");
        if ("".equals(hiddencards[0]) && "".equals(displaycards[0])) {
            // With both lists empty the model's own list is returned, not a copy, so changes by
            // the caller change the model.
            cardBeanList = editCardBeanList;
        } else {
            // Cards whose id EditCardModel.containsId finds in the hidden list are left out of
            // both parts below.
            for (CardBean cb : editCardBeanList) {
                if (!EditCardModel.containsId(hiddencards, cb.id)) {
                    cardBeanList2.add(cb);
                }
            }

            // Remaining cards not in the display list come first in their current order; for
            // example with cards a, b, c, hidden "c" and display "b", the result is a then b.
            for (CardBean cb : cardBeanList2) {
                if (!EditCardModel.containsId(displaycards, cb.id)) {
                    CardBean card = new CardBean();
                    card.id = cb.id;
                    card.heightunit = cb.heightunit;
                    card.pageurl = cb.pageurl;
                    card.iconurl = cb.iconurl;
                    card.title = cb.title;
                    cardBeanList.add(card);
                }
            }

            //按displaycards的顺序加入展示的卡片
            for (String str : displaycards) {
                for (CardBean cb : cardBeanList2) {
                    if (TextUtils.equals(str.split("\\|")[0], cb.id)) {
                        CardBean card = new CardBean();
                        card.id = cb.id;
                        card.heightunit = cb.heightunit;
                        card.pageurl = cb.pageurl;
                        card.iconurl = cb.iconurl;
                        card.title = cb.title;
                        cardBeanList.add(card);
                    }
                }
            }
        }
        return cardBeanList;
    }
}
