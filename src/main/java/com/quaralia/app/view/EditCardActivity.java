/*
 * Lets the user choose which cards are displayed and which are hidden, using two vertical lists:
 * displayed cards in rvFav and hidden cards in rvOther. Both lists come from the presenter when
 * the view is set up. Tapping an item moves its card to the end of the other list and refreshes
 * both adapters. Only the displayed list can be reordered by dragging. Finish calls the
 * presenter's saveData and returns RESULT_OK, while Cancel returns RESULT_CANCELED without saving.
 */
package com.quaralia.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import butterknife.BindView;

import com.quaralia.app.R;
import com.quaralia.app.adapter.EditCardManagerAdapter;
import com.quaralia.app.bean.CardBean;
import com.quaralia.app.impl.IEditCard;
import com.quaralia.app.presenter.EditCardPresenter;
import com.quaralia.app.widget.modulecard.ModuleCardMovement;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.IBaseView;
import com.quaralia.ui.widget.recyclerview.RvItemClick;

import java.util.ArrayList;
import java.util.List;

public class EditCardActivity extends FrmBaseActivity implements IBaseView, RvItemClick.OnRvItemClickListener {
    public static int REQUEST_CODE = 3;
    /**
     * Filled in initView from the presenter; each click in onItemClick removes one card from one
     * of these lists and appends it to the other.
     */
    public List<CardBean> hiddedCardList;
    public List<CardBean> displayCardList;
    @BindView(R.id.rv_fav) RecyclerView rvFav;
    @BindView(R.id.rv_other) RecyclerView rvOther;
    private EditCardManagerAdapter favAdapter;
    private EditCardManagerAdapter otherAdapter;
    private IEditCard.IPresenter presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_edit_card_activity);
        // The presenter must exist before initView runs, because initView reads both card lists
        // from it.
        presenter = new EditCardPresenter();
        initView();
    }

    @Override
    public void initView() {
        setTitle(getString(R.string.custom_card));
        // The back arrow is hidden, and the left and right texts become Cancel and Finish, which
        // are handled in onNbLeft and onNbRight below.
        pageControl.getNbBar().hideNbBack();
        getNbViewHolder().nbRightTvs[0].setText(getString(R.string.finish));
        getNbViewHolder().nbRightTvs[0].setVisibility(View.VISIBLE);
        getNbViewHolder().nbLeftTv1.setText(getString(R.string.cancel));
        getNbViewHolder().nbLeftTv1.setVisibility(View.VISIBLE);

        rvFav.setHasFixedSize(true);
        rvFav.setNestedScrollingEnabled(false);
        rvOther.setHasFixedSize(true);
        rvOther.setNestedScrollingEnabled(false);

        hiddedCardList = presenter.getHiddedCard();
        displayCardList = presenter.getDisplayCard();
        // The boolean argument is true for the displayed-card adapter and false for the
        // hidden-card adapter; both report clicks to this activity.
        favAdapter = new EditCardManagerAdapter(pageControl.getContext(), displayCardList, true);
        favAdapter.setItemclickListener(this);//为adapter添加点击监听器
        rvFav.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager favLayoutManager = new LinearLayoutManager(this);
        favLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvFav.setLayoutManager(favLayoutManager); //设置布局管理器
        rvFav.setAdapter(favAdapter); //设置adapter


        otherAdapter = new EditCardManagerAdapter(pageControl.getContext(), hiddedCardList, false);
        otherAdapter.setItemclickListener(this);//为adapter添加点击监听器
        rvOther.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager otherLayoutManager = new LinearLayoutManager(this);
        otherLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvOther.setLayoutManager(otherLayoutManager); //设置布局管理器
        rvOther.setAdapter(otherAdapter); //设置adapter

        //设置拖拽效果
        ItemTouchHelper.Callback rvMovement = new ModuleCardMovement(new ArrayList<>(), displayCardList, favAdapter, 2);
        ItemTouchHelper rvHelper = new ItemTouchHelper(rvMovement);
        rvHelper.attachToRecyclerView(rvFav);
    }

    @Override
    public void onNbRight(View view, int index) {
        super.onNbRight(view, index);
        presenter.saveData();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onNbLeft(View view) {
        super.onNbLeft(view);
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        CardBean cardBean;
        // The view's tag is unboxed as a boolean, so a null tag would throw. True moves the card
        // from displayCardList to the end of hiddedCardList, and false does the reverse. Example:
        // displayed [A,B,C], tap at position 1 gives displayed [A,C] and appends B to hidden.
        if ((boolean) view.getTag()) {
            cardBean = displayCardList.get(position);
            displayCardList.remove(position);
            hiddedCardList.add(cardBean);
        } else {
            cardBean = hiddedCardList.get(position);
            hiddedCardList.remove(position);
            displayCardList.add(cardBean);

        }
        // Both adapters are refreshed because every click changes both lists.
        otherAdapter.notifyDataSetChanged();
        favAdapter.notifyDataSetChanged();
    }

    /**
     * Started from a fragment, so the result goes back to that fragment with the given code.
     */
    public static void goForResult(Fragment fragment, int code) {
        Intent intent = new Intent(fragment.getActivity(), EditCardActivity.class);
        fragment.startActivityForResult(intent,code);
    }
}
