package com.quaralia.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.quaralia.app.R;
import com.quaralia.app.bean.CardBean;
import com.quaralia.app.bean.ModuleLoadBean;
import com.quaralia.app.impl.IMain;
import com.quaralia.app.impl.IMainModule;
import com.quaralia.app.presenter.MainModulePresenter;
import com.quaralia.app.util.OpenModuleUtil;
import com.quaralia.app.widget.modulecard.ModuleCard;
import com.quaralia.app.widget.modulecard.ShortcutCard;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSCardView;
import com.quaralia.ui.baseactivity.FrmBaseFragment;
import com.quaralia.ui.component.scan.ScanCaptureActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 主界面-首页fragment：快捷菜单、常用模块卡片与配置项 card 中的 H5 卡片。
 * 卡片的显示、隐藏与顺序在 EditCardActivity 中编辑，常用模块在 ModuleCardManageActivity 中管理。
 */
public class MainModuleFragment extends FrmBaseFragment implements IMainModule.IView, ModuleCard.RefreshTip {

    /**
     * ModuleCardManageActivity 返回时的请求码（ModuleCard 中用 0 打开）
     */
    public static final int REQUEST_MODULE_MANAGE = 0;

    private IMainModule.IPresenter presenter;
    private LinearLayout llCard;
    private View tvEditCard;
    private ShortcutCard shortcutCard;
    private boolean isLogin;

    /**
     * 卡片 id 与卡片视图，按配置顺序
     */
    private Map<String, View> cardMap = new LinkedHashMap<>();
    private Map<String, CardBean> cardBeans = new HashMap<>();
    private List<CardBean> cardList = new ArrayList<>();

    public static MainModuleFragment newInstance() {
        return new MainModuleFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLayout(R.layout.wpl_main_module_fragment);
        setTitle(getString(R.string.main_home));
        EventBus.getDefault().register(this);
        initView();
        isLogin = CommonInfo.getInstance().isLogin();
        presenter = new MainModulePresenter(pageControl, this);
        presenter.start();
        showModule();
    }

    @Override
    public void initView() {
        llCard = (LinearLayout) findViewById(R.id.ll_container);
        tvEditCard = findViewById(R.id.tv_edit_card);
        tvEditCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditCardActivity.goForResult(MainModuleFragment.this, EditCardActivity.REQUEST_CODE);
            }
        });
    }

    @Override
    public void showShortcutMenu() {
        if (shortcutCard == null && !TextUtils.isEmpty(FrmDbUtil.getConfigValue("entermenuparams"))) {
            shortcutCard = new ShortcutCard(pageControl);
        }
    }

    /**
     * 为每张卡片建立视图；H5 卡片的网页在显示时（updateCards）才加载
     */
    @Override
    public void showView(List<CardBean> cardEditList) {
        cardMap.clear();
        cardBeans.clear();
        cardList = cardEditList == null ? new ArrayList<CardBean>() : new ArrayList<>(cardEditList);
        for (CardBean cb : cardList) {
            if (cb.id == null) {
                continue;
            }
            View card;
            if (TextUtils.equals("module", cb.nativetag)) {
                card = new ModuleCard(pageControl, this);
            } else {
                EJSCardView ejsCard = new EJSCardView(getContext());
                ejsCard.setTitle(cb.title, cb.iconurl);
                card = ejsCard;
            }
            cardMap.put(cb.id, card);
            cardBeans.put(cb.id, cb);
        }
    }

    @Override
    public Map<String, View> getCardView() {
        return cardMap;
    }

    /**
     * 按用户保存的顺序排列卡片：常用模块卡片在前，隐藏的卡片不显示
     */
    @Override
    public void updateCards(Context context) {
        // 移除隐藏卡片的视图
        presenter.updateList();
        List<String> order = new ArrayList<>();
        for (CardBean cb : cardList) {
            if (TextUtils.equals("module", cb.nativetag)) {
                order.add(cb.id);
            }
        }
        // getCardList 重建可编辑卡片列表，getEditCardList 按显示顺序给出未隐藏的卡片
        presenter.getCardList();
        for (CardBean cb : presenter.getEditCardList()) {
            order.add(cb.id);
        }

        llCard.removeAllViews();
        if (shortcutCard != null) {
            llCard.addView(shortcutCard);
        }
        for (String id : order) {
            View card = cardMap.get(id);
            if (card == null || card.getParent() != null) {
                continue;
            }
            llCard.addView(card);
            if (card instanceof EJSCardView && card.getTag() == null) {
                CardBean cb = cardBeans.get(id);
                EJSCardView ejsCard = (EJSCardView) card;
                ejsCard.addEJSContent((AppCompatActivity) getActivity(), new EJSBean(cb.pageurl), ejsCard.getHeightByUnit(cb.heightunit));
                card.setTag(cb.pageurl);
            }
        }
        tvEditCard.setVisibility(presenter.getAllEditCardList().isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showModule() {
        showModule(null);
    }

    /**
     * 从服务器刷新常用模块卡片（及其角标）；moduleId 为空时刷新全部
     */
    @Override
    public void showModule(String moduleId) {
        for (Map.Entry<String, View> entry : cardMap.entrySet()) {
            if (entry.getValue() instanceof ModuleCard && (moduleId == null || TextUtils.equals(moduleId, entry.getKey()))) {
                ((ModuleCard) entry.getValue()).updateServerData();
            }
        }
    }

    @Override
    public void onRefreshTip(Object tip) {
        if (getActivity() instanceof IMain.IView) {
            ((IMain.IView) getActivity()).setTips(this, tip);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || presenter == null) {
            return;
        }
        if (requestCode == REQUEST_MODULE_MANAGE) {
            for (View card : cardMap.values()) {
                if (card instanceof ModuleCard) {
                    ((ModuleCard) card).updateLocalData();
                }
            }
        } else if (requestCode == EditCardActivity.REQUEST_CODE) {
            reloadCards();
        } else if (requestCode == ScanCaptureActivity.REQUEST_CODE) {
            // 快捷菜单与常用模块中的扫一扫：扫到的地址在新页面打开
            ModuleLoadBean page = new ModuleLoadBean();
            page.h5Enter = data.getStringExtra(ScanCaptureActivity.SCAN_RESULT);
            new OpenModuleUtil(pageControl).open(page);
        }
    }

    /**
     * 重新读取卡片配置与登录状态并重建卡片
     */
    private void reloadCards() {
        presenter.updateMainModuleModel();
        removeCards();
        showView(presenter.getCardList());
        updateCards(getContext());
        showModule();
    }

    /**
     * 移除旧卡片及其网页 fragment
     */
    private void removeCards() {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        for (View card : cardMap.values()) {
            if (card instanceof EJSCardView && card.getTag() != null) {
                Fragment fragment = manager.findFragmentByTag(((EJSCardView) card).getContentContainer().getId() + ":" + card.getTag());
                if (fragment != null) {
                    manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                }
            }
        }
        llCard.removeAllViews();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(MessageEvent event) {
        // 4098：主界面回到前台；登录状态变了时重建卡片（有仅登录可见的卡片），否则刷新模块与角标
        if (MessageEvent.TYPE_MAIN_ONRESUME == event.type && presenter != null) {
            if (isLogin != CommonInfo.getInstance().isLogin()) {
                isLogin = CommonInfo.getInstance().isLogin();
                reloadCards();
            } else {
                showModule();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
