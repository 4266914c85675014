/*
 * Manages home-screen cards for an edit screen that splits them into shown and hidden. The
 * constructor reads card definitions from the "card" config value. getHiddedCard and
 * getDisplayCard then classify them using two saved config strings, each a comma-separated list of
 * "id|order" entries, and keep their results in fields. saveData writes those two fields back in
 * the same format, so both getters must have run first. containsId compares only the id part of
 * each entry.
 */
package com.quaralia.app.model;

import android.text.TextUtils;

import com.quaralia.app.bean.CardBean;
import com.quaralia.app.impl.IEditCard;
import com.quaralia.core.db.FrmConfigKeys;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.util.common.CommonInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class EditCardModel implements IEditCard.IModel
{
    /**
     * Every card the user may see, in config order; filled once by the constructor and not changed
     * afterwards.
     */
    List<CardBean> lists;
    List<CardBean> displayCardList;// 启用的卡片的数据装载集合
    /**
     * Set by getHiddedCard and read by saveData.
     */
    List<CardBean> hiddedCardList;

    public EditCardModel()
    {
        lists = new ArrayList<CardBean>();// 初始化集合
        String jsonUrl = FrmDbUtil.getConfigValue("card");// 读取json卡片数据得到在配置文件里面的字符串;
        if (!TextUtils.isEmpty(jsonUrl))
        {
            try
            {
                Gson gson = new Gson();
                List<CardBean> cardlist = gson.fromJson(jsonUrl, new TypeToken<List<CardBean>>()
                {
                }.getType());
                if (cardlist != null)
                {
                    for (CardBean bean : cardlist)
                    {
                        // Cards tagged "module" are left out; each kept card is a fresh copy of
                        // the parsed bean.
                        if (!TextUtils.equals("module", bean.nativetag))
                        {
                            CardBean card = new CardBean();
                            card.id = bean.id;
                            card.iconurl = bean.iconurl;
                            card.title = bean.title;
                            card.order = bean.order;
                            card.pageurl = bean.pageurl;
                            card.heightunit = bean.heightunit;
                            card.mark = bean.mark;
                            // Cards marked "1" are included only while a user is logged in.
                            if (TextUtils.equals(bean.mark, "1"))
                            {
                                if (CommonInfo.getInstance().isLogin())
                                {
                                    lists.add(card);
                                }
                            }
                            else
                            {
                                lists.add(card);
                            }
                        }
                    }
                }
            }
            catch (Exception e)
            {
            }
        }
    }

    @Override
    public List<CardBean> getHiddedCard()
    {
        hiddedCardList = new ArrayList<>();
        String hiddedCards = FrmDbUtil.getConfigValue(FrmConfigKeys.LOGIN_HiddedCards());
        for (CardBean bean : lists)
        {
            if (bean.id != null)
            {
                // The hidden list follows the order of lists, not the saved order numbers, and a
                // card with a null id is never hidden.
                if (containsId(hiddedCards.split(","), bean.id))
                {
                    CardBean cardBean = new CardBean();
                    cardBean.id = bean.id;
                    cardBean.order = bean.order;
                    cardBean.title = bean.title;
                    cardBean.iconurl = bean.iconurl;
                    hiddedCardList.add(cardBean);
                }
            }
        }
        return hiddedCardList;
    }

    @Override
    public List<CardBean> getDisplayCard()
    {

        displayCardList = new ArrayList<>();// 启用的卡片的数据装载集合
        List<CardBean> cardlist = new ArrayList<>();
        List<CardBean> caList = new ArrayList<>();// 未隐藏的

        List<CardBean> cardDisList = new ArrayList<>();

        cardlist.clear();
        caList.clear();

        List<CardBean> cardList = lists;// 所有的卡片集合
        cardlist = cardList;
        String displayCards = FrmDbUtil.getConfigValue(FrmConfigKeys.LOGIN_DisplayCards());// 有序启用卡片
        String[] disCard = displayCards.split(",");
        String hiddedCards = FrmDbUtil.getConfigValue(FrmConfigKeys.LOGIN_HiddedCards()).split(
                ",")[0];
        // Tests whether nothing has been saved yet: splitting an empty string yields [""], so both
        // first entries are empty only when neither config value holds an entry. In that case
        // every card is shown, and displayCardList becomes the lists object itself.
        if ("".equals(hiddedCards) && "".equals(disCard[0]))
        {

            cardDisList = cardlist;

        }
        else
        {
            for (CardBean bean : cardlist)
            {
                // Hidden cards are dropped first, leaving caList as the cards that can be shown.
                if (!containsId(FrmDbUtil.getConfigValue(FrmConfigKeys.LOGIN_HiddedCards()).split(","), bean.id))
                {
                    caList.add(bean);
                }
            }

            for (CardBean bean : caList)
            {
                // Cards absent from the saved display list, such as ones added to the config after
                // the last save, go at the top.
                if (!containsId(disCard, bean.id))// 用户没修改过默认设置
                {
                    CardBean cardBean = new CardBean();
                    cardBean.id = bean.id;
                    cardBean.heightunit = bean.heightunit;
                    cardBean.pageurl = bean.pageurl;
                    cardBean.iconurl = bean.iconurl;
                    cardBean.title = bean.title;
                    cardDisList.add(cardBean);
                }
            }
            // Saved cards follow in saved order. With lists [A, B, C, D], hidden "B|1," and
            // display "C|2,A|1,", caList is [A, C, D]; D is added first, then C and A, giving [D,
            // C, A].
            for (String card : disCard)// 数据转换
            {
                for (CardBean bean : caList)
                {
                    if (TextUtils.equals(card.split("\\|")[0], bean.id))
                    {
                        CardBean cardBean = new CardBean();
                        cardBean.id = bean.id;
                        cardBean.heightunit = bean.heightunit;
                        cardBean.pageurl = bean.pageurl;
                        cardBean.iconurl = bean.iconurl;
                        cardBean.title = bean.title;
                        cardDisList.add(cardBean);
                    }

                }

            }

        }
        displayCardList = cardDisList;
        return displayCardList;
    }

    @Override
    public void saveData()
    {
        // Order numbers count down from the list size, so the first card gets the highest: [D, C,
        // A] is saved as "D|3,C|2,A|1,". The beans' own order fields are overwritten as well.
        int order1 = displayCardList.size();
        String idString1 = "";
        for (CardBean bean : displayCardList)// 重新排序，保存修改下的数据。
        {
            bean.order = order1;
            idString1 += bean.id + "|" + bean.order + ",";
            order1 -= 1;
        }
        FrmDbUtil.setConfigValue(FrmConfigKeys.LOGIN_DisplayCards(), idString1);

        int order = hiddedCardList.size();
        String idString = "";
        for (CardBean bean : hiddedCardList)
        {
            bean.order = order;
            idString += bean.id + "|" + bean.order + ",";
            order -= 1;
        }
        FrmDbUtil.setConfigValue(FrmConfigKeys.LOGIN_HiddedCards(), idString);

    }

    // True when one of the saved "id|order" entries has exactly this id.
    static boolean containsId(String[] entries, String id)
    {
        for (String entry : entries)
        {
            // An entry without "|" is compared whole.
            if (TextUtils.equals(entry.split("\\|")[0], id))
            {
                return true;
            }
        }
        return false;
    }

}
