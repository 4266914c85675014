/*
 * Shows files sorted into four tabs (tvWord, tvMedia, tvZip, tvOther, tagged 0 to 3) in a pager
 * with one FileManagePagerView per list. FileManagePresenter owns the data and calls back into
 * showFileList, changeTabAnim and selectAll. Label clicks go to presenter.changeTab, and
 * changeTabAnim moves the slider, recolours the labels and switches the page. An edit mode,
 * entered from tvDelete, shows the action bar, lets items be selected across pages and deletes
 * them through the presenter. Several states are kept as view tags, including the selected count,
 * which is updated through handler, the object handed to each page's initAdapter.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.quaralia.app.R;
import com.quaralia.app.adapter.FileManageAdapter;
import com.quaralia.app.adapter.FileManagePagerView;
import com.quaralia.app.impl.IFileManage;
import com.quaralia.app.presenter.FileManagePresenter;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.NonFullStatusControl;
import com.quaralia.ui.widget.DrawableText;
import com.quaralia.ui.widget.recyclerview.RvItemClick;
import com.quaralia.ui.widget.viewpager.EpointViewPager;
import com.quaralia.ui.widget.viewpager.ViewPagerAdapter;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文档压缩文件的管理页面<br>
 * 可以在activity中生成，page控制生命周期和通信<br>
 * view负责取对象和控制对象<br>
 * presenter完成其他工作
 */
public class FileManageActivity extends FrmBaseActivity implements IFileManage.IView, View.OnClickListener,
        RvItemClick.OnRvItemLongClickListener, RvItemClick.OnRvItemClickListener {

    @BindView(R.id.tv_order)
    DrawableText tvOrder;
    @BindView(R.id.tv_select)
    DrawableText tvSelect;
    @BindView(R.id.tv_delete)
    DrawableText tvDelete;
    @BindView(R.id.tv_word)
    TextView tvWord;
    @BindView(R.id.tv_media)
    TextView tvMedia;
    @BindView(R.id.tv_zip)
    TextView tvZip;
    @BindView(R.id.tv_other)
    TextView tvOther;
    @BindView(R.id.view_slide)
    View viewSlide;
    @BindView(R.id.tv_tips)
    TextView tvCount;

    @BindView(R.id.rl_action)
    View rlAction;
    @BindView(R.id.rl_normal)
    View rlNormal;
    @BindView(R.id.vp)
    EpointViewPager vp;

    @BindView(R.id.btn_del)
    Button deleteBtn;
    @BindView(R.id.tv_prompt)
    TextView tvPrompt;
    @BindView(R.id.tv_selectedcount)
    TextView tvSelectedCount;

    private IFileManage.IPresenter presenter;
    private ViewPagerAdapter vpAdapter;
    private List<ViewPagerAdapter.IPagerView> listViews;
    private int slideX;

    /**
     * Each message's arg1 is a change to the selected count kept in tvSelectedCount's tag, and a
     * negative change also clears the select-all state. Example: a tag of 3 with arg1 -1 gives 2,
     * unchecks tvSelect and updates the label.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The cast needs the tag to be an Integer; initView sets it before presenter.start and
            // before any pager view exists.
            int count = (int) tvSelectedCount.getTag();
            if (msg.arg1 < 0) {
                tvSelect.setTag(0);
                tvSelect.setDrawable(R.mipmap.img_unchecked_btn, 2);
            }
            count += msg.arg1;
            tvSelectedCount.setTag(count);
            tvSelectedCount.setText(getString(R.string.myfile_selected_count, "" + count));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_filemanage_activity);
        initView();
        presenter = new FileManagePresenter(pageControl, this);
        presenter.start();
    }

    @Override
    public void initView() {
        getNbViewHolder().nbLeftTv1.setText(getString(R.string.cancel));

        // Each slider step is one quarter of the screen width, matching the four tabs. For
        // example, a width of 1080 px gives 270 px, and changeTabAnim moves the slider by
        // multiples of this.
        slideX = DeviceUtil.getPhoneWidth(this) / 4;

        getNbViewHolder().nbRightIvs[0].setImageResource(R.mipmap.img_search_nav_btn);
        getNbViewHolder().nbRightIvs[0].setVisibility(View.VISIBLE);

        vp.setCanSlide(false);

        viewSlide.setLayoutParams(new LinearLayout.LayoutParams(slideX, ViewGroup.LayoutParams.WRAP_CONTENT));

        //按键分配id
        tvOrder.setText(getString(R.string.myfile_reverse));
        tvOrder.setDrawable(R.mipmap.img_inverted_order_btn, 2, -1, -1);
        tvOrder.setTag(0);
        tvSelect.setTag(0);
        tvWord.setTag(0);
        tvMedia.setTag(1);
        tvZip.setTag(2);
        tvOther.setTag(3);

        // This must be an Integer before the handler's cast runs.
        tvSelectedCount.setTag(0);

        tvSelect.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        tvOrder.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        tvWord.setOnClickListener(this);
        tvMedia.setOnClickListener(this);
        tvZip.setOnClickListener(this);
        tvOther.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == tvWord || v == tvMedia || v == tvZip || v == tvOther) {
            presenter.changeTab((int) v.getTag());
        } else if (v == tvDelete) {
            showEditState();
        } else if (v == tvOrder) {
            // Only the label and icon toggle here; presenter.reverseList is called on every click
            // either way.
            if ((int) tvOrder.getTag() == 0) {
                tvOrder.setTag(1);
                tvOrder.setText(getString(R.string.myfile_order));
                tvOrder.setDrawable(R.mipmap.img_positive_sequence_btn, 2, -1, -1);
            } else {
                tvOrder.setTag(0);
                tvOrder.setText(getString(R.string.myfile_reverse));
                tvOrder.setDrawable(R.mipmap.img_inverted_order_btn, 2, -1, -1);
            }
            presenter.reverseList();
        } else if (v == deleteBtn) {
            List<File> selectedList = new ArrayList<>();
            // Selections are gathered from every page, so files checked on other tabs are deleted
            // too. The raw cast assumes each element of listViews is a FileManagePagerView, which
            // is how showFileList builds them.
            for (FileManagePagerView rv : (List<FileManagePagerView>) (List) listViews) {
                selectedList.addAll(rv.getAdapter().getSelectedList());
            }
            if (selectedList.isEmpty()) {
                toast(getString(R.string.myfile_delete_empty));
                return;
            }
            presenter.deleteFiles(selectedList);
        } else if (v == tvSelect) {
            // A tag of 0 means not all are selected: the click selects all and stores 1. A tag of
            // 1 deselects and stores 0.
            int tag = (int) tvSelect.getTag();
            tvSelect.setTag(tag == 0 ? 1 : 0);
            presenter.selectAll(tag == 0);
        }
    }

    @Override
    public void onNbRight(View v, int pos) {
        super.onNbRight(v, pos);
        presenter.searchFile(false);
    }

    @Override
    public void onNbLeft(View v) {
        super.onNbLeft(v);
        cancelEditState();
    }

    @Override
    public void onBackPressed() {
        // The left Cancel text is visible only in edit mode. Back therefore leaves edit mode first
        // and closes the screen only from normal mode.
        if (getNbViewHolder().nbLeftTv1.getVisibility() == View.VISIBLE) {
            cancelEditState();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result for request code 1 that carries a resultData string is passed to
        // the presenter; any other result is ignored.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.hasExtra("resultData")) {
            String result = data.getStringExtra("resultData");
            presenter.returnSelected(result);
        }
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View v, int pos) {
        presenter.clickFile(pos);
    }

    @Override
    public void onItemLongClick(RecyclerView.Adapter adapter, View v, int pos) {
        presenter.longClickFile(pos);
    }

    @Override
    public void showTitle(String title) {
        // A null or empty title falls back to the default file-list title.
        setTitle(TextUtils.isEmpty(title) ? getString(R.string.myfile_title) : title);
    }

    @Override
    public void showFileList(List<List<File>> listData, int pos) {
        // The count label shows the size of the list at pos, so 5 files on the current tab shows
        // 5.
        tvCount.setText(getString(R.string.myfile_count, "" + listData.get(pos).size()));
        // The first call builds one pager view per list in listData order, so listViews index i
        // matches listData index i. Later calls only refresh the existing adapters and rely on the
        // same number of lists.
        if (vpAdapter == null) {
            listViews = new ArrayList<>();
            for (int i = 0; i < listData.size(); i++) {
                FileManagePagerView view = new FileManagePagerView(pageControl);
                view.initAdapter(handler, listData.get(i), this, this);
                listViews.add(view);
            }
            vpAdapter = new ViewPagerAdapter(listViews);
            // Keeps every other page alive off screen so all adapters stay built; for example, 4
            // lists gives a limit of 3.
            vp.setOffscreenPageLimit(listData.size() - 1);
            vp.setAdapter(vpAdapter);
        } else {
            for (int i = 0; i < listData.size(); i++) {
                ((FileManagePagerView) listViews.get(i)).getAdapter().notifyDataSetChanged();
            }
        }
        // On every call, each page shows its empty picture and text if its list is empty, and
        // hides them otherwise.
        for (int i = 0; i < listData.size(); i++) {
            NonFullStatusControl view = ((FileManagePagerView) listViews.get(i)).getStatusControl();
            if (listData.get(i).isEmpty()) {
                view.showStatus(R.mipmap.img_file_none_bg, getString(R.string.myfile_empty));
            } else {
                view.hideStatus();
            }
        }

    }

    @Override
    public void showEditState() {
        // The visible Cancel text is what onBackPressed checks to tell edit mode apart from normal
        // mode.
        getNbViewHolder().nbLeftTv1.setVisibility(View.VISIBLE);
        pageControl.getNbBar().hideNbBack();
        rlNormal.setVisibility(View.INVISIBLE);
        tvPrompt.setVisibility(View.VISIBLE);
        rlAction.setVisibility(View.VISIBLE);
        for (FileManagePagerView rv : (List<FileManagePagerView>) (List) listViews) {
            rv.getAdapter().setIsEdit(true);
        }
    }

    @Override
    public void cancelEditState() {
        getNbViewHolder().nbLeftTv1.setVisibility(View.GONE);
        pageControl.getNbBar().showNbBack();
        rlNormal.setVisibility(View.VISIBLE);
        tvPrompt.setVisibility(View.GONE);
        rlAction.setVisibility(View.GONE);
        // Leaving edit mode clears selections on every page and resets the count and select-all
        // tags to 0, so the next edit session starts from zero.
        for (FileManagePagerView rv : (List<FileManagePagerView>) (List) listViews) {
            rv.getAdapter().setIsEdit(false);
            rv.getAdapter().setAllSelected(false);
        }
        tvSelectedCount.setTag(0);
        tvSelectedCount.setText(getString(R.string.myfile_selected_count, "0"));
        tvSelect.setTag(0);
        tvSelect.setDrawable(R.mipmap.img_unchecked_btn, 2);
    }


    @Override
    public void changeTabAnim(int oldPos, int newPos, int size) {
        // translationXBy moves relative to the current position. From tab 0 to tab 2 with slideX
        // 270 the slider shifts 540 px right, and from tab 2 back to 1 it shifts 270 px left.
        ViewPropertyAnimator.animate(viewSlide).setDuration(200).translationXBy((newPos - oldPos) * slideX);
        tvCount.setText(getString(R.string.myfile_count, "" + size));
        int normalColor = getResources().getColor(R.color.text_grey);
        int selectColor = getResources().getColor(R.color.text_blue);
        tvWord.setTextColor(normalColor);
        tvMedia.setTextColor(normalColor);
        tvZip.setTextColor(normalColor);
        tvOther.setTextColor(normalColor);
        // All labels are reset to grey first, so only the new tab ends up blue.
        switch (newPos) {
            case 0:
                tvWord.setTextColor(selectColor);
                break;
            case 1:
                tvMedia.setTextColor(getResources().getColor(R.color.text_blue));
                break;
            case 2:
                tvZip.setTextColor(getResources().getColor(R.color.text_blue));
                break;
            case 3:
                tvOther.setTextColor(getResources().getColor(R.color.text_blue));
                break;
        }
        // Passing false switches the page without the pager's scroll animation.
        vp.setCurrentItem(newPos, false);

        FileManageAdapter adapter = ((FileManagePagerView) listViews.get(newPos)).getAdapter();
        // In edit mode the select-all button is synced to the new page's adapter, and selectAll
        // then re-applies that same state to the adapter.
        if (adapter.getIsEdit()) {
            tvSelect.setTag(adapter.getIsSelectAll() ? 1 : 0);
            selectAll(((int) tvSelect.getTag() != 0), newPos);
        }
    }

    @Override
    public void selectAll(boolean newState, int newPos) {
        // Changes the select-all icon and marks or clears every item on the page at newPos only;
        // other pages keep their selections.
        FileManageAdapter adapter = ((FileManagePagerView) listViews.get(newPos)).getAdapter();
        if (!newState) {
            tvSelect.setDrawable(R.mipmap.img_unchecked_btn, 2);
            adapter.setAllSelected(false);
        } else {
            tvSelect.setDrawable(R.mipmap.img_checked_btn, 2);
            adapter.setAllSelected(true);
        }
    }

    public static void go(Context context) {
        Intent intent = new Intent(context, FileManageActivity.class);
        context.startActivity(intent);
    }

    /**
     * Delegates to the four-argument form with an empty path and title, so the screen opens in
     * selection mode and returns a result.
     */
    public static void go(Activity context, int reuqetCode) {
        go(context, "", "", reuqetCode);
    }

    /**
     * Passes a path and title but no isSelect extra, and the caller expects no result.
     */
    public static void go(Context context, String filePath, String groupList) {
        Intent intent = new Intent(context, FileManageActivity.class);
        intent.putExtra("path", filePath);
        intent.putExtra("title", groupList);
        context.startActivity(intent);
    }

    /**
     * This is the only launcher that sets the isSelect extra, and it starts the screen for a
     * result with requestcode.
     */
    public static void go(Activity context, String filePath, String groupList, int requestcode) {
        Intent intent = new Intent(context, FileManageActivity.class);
        intent.putExtra("isSelect", true);
        intent.putExtra("path", filePath);
        intent.putExtra("title", groupList);
        context.startActivityForResult(intent, requestcode);
    }
}
