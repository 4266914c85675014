/*
 * Builds a card of favourite modules laid out as grids, one grid per ViewPager page, with a row of
 * dot indicators under the pager; tapping a cell opens its module. A ModuleCardModel holds the
 * module list and the row and column counts. The constructor starts a local load and
 * updateServerData starts a server request, and the model reports back through onResponse.
 * onResponse rebuilds every page and passes the model's tips to the RefreshTip listener. The title
 * button opens ModuleCardManageActivity for a result, passing the current column count.
 */
package com.quaralia.app.widget.modulecard;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.quaralia.app.R;
import com.quaralia.app.bean.ModuleBean;
import com.quaralia.app.bean.ParamBean;
import com.quaralia.app.util.OpenModuleUtil;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.net.OnResponseListener;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.quaralia.ui.widget.cardview.CardView;
import com.quaralia.ui.widget.recyclerview.RvItemClick;
import com.quaralia.ui.widget.viewpager.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ModuleCard extends CardView implements OnResponseListener, RvItemClick.OnRvItemClickListener {
    public IPageControl pageControl;
    public ViewPagerAdapter vpAdapter;
    public ModuleCardModel model;
    public OpenModuleUtil openModuleUtil;
    public ViewPager vp;
    public LinearLayout llPoint;
    public View rootView;
    public RefreshTip refreshTip;

    /**
     * 刷新小心的监听
     */
    public interface RefreshTip {
        /**
         * Receives whatever model.getAllTips() returns after each load.
         */
        void onRefreshTip(Object tip);
    }

    public ModuleCard(IPageControl pageControl, RefreshTip refreshTip) {
        super(pageControl.getContext());
        this.pageControl = pageControl;
        this.refreshTip = refreshTip;
        model = new ModuleCardModel();
        // Registered before updateLocalData is called, so the local load started just below
        // reports back to onResponse.
        model.setOnResponseListener(this);
        openModuleUtil = new OpenModuleUtil(pageControl);
        initModuleView();
        updateLocalData();
    }

    public void initModuleView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.wpl_module_card, null);
        llPoint = (LinearLayout) rootView.findViewById(R.id.ll_point);
        vp = (ViewPager) rootView.findViewById(R.id.vp_module);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Recolours the dots so only the one whose index matches the selected page is
                // text_blue; addPageFooter adds one dot per page in page order.
                for (int i = 0; i < llPoint.getChildCount(); i++) {
                    if (i == position) {
                        llPoint.getChildAt(i).setBackgroundResource(R.color.text_blue);
                    } else {
                        llPoint.getChildAt(i).setBackgroundResource(R.color.line);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        setTitle(getContext().getString(R.string.module_fav), R.mipmap.img_apply_common_tag);
        addTitleBtn(getContext().getString(R.string.manage), new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result goes to the fragment from pageControl with request code 0.
                ModuleCardManageActivity.goForResult(pageControl.getFragment(), 0, model.getSpanCount());
            }
        });
        addContent(rootView, -2);
    }

    @Override
    public void onResponse(Object response) {
        initAdapter();
        if (refreshTip != null) {
            refreshTip.onRefreshTip(model.getAllTips());
        }
    }

    /**
     * 设置每一行显示的个数
     *
     * @param spanCount
     */
    public void setSpanCount(int spanCount) {
        model.setSpanCount(spanCount);
    }

    /**
     * 更新本地数据
     */
    public void updateLocalData() {
        model.getSql();
    }

    /**
     * 更新服务器数据
     */
    public void updateServerData() {
        model.requestBussinessInfo(pageControl.getContext());
    }

    /**
     * 初始化Adapter,自定义viewPager
     */
    public void initAdapter() {
        // Remembers the page shown before the rebuild so the user stays on it after the adapter is
        // replaced.
        int position = 0;
        if (vp != null) {
            position = vp.getCurrentItem();
        }
        int pageNum = getPageCount();
        List<ViewPagerAdapter.IPagerView> lsViewpager = new ArrayList<>();
        if (pageNum > 0) {
            for (int i = 0; i < pageNum; i++) {
                List<ModuleBean> pageData = getDataByIndex(i);
                int tmpSpanCount = model.getSpanCount();
                // On a single page the column count shrinks to the item count. For example, two
                // items with three columns become two centred columns instead of leaving an empty
                // slot. With several pages every page keeps the full column count and aligns to
                // the top.
                if (pageNum == 1) {
                    tmpSpanCount = getRealSpanCount(pageData.size());
                }
                ModuleCardPagerView pagerView = new ModuleCardPagerView(getContext(), tmpSpanCount);
                pagerView.setRootViewGravity(pageNum == 1 ? Gravity.CENTER : Gravity.TOP);
                pagerView.initAdapter(pageData, this);
                lsViewpager.add(pagerView);
            }
        }
        vpAdapter = new ViewPagerAdapter(lsViewpager);
        vp.setAdapter(vpAdapter);
        // Keeps all pages alive off screen, since every page is built up front.
        vp.setOffscreenPageLimit(pageNum - 1);
        vp.setCurrentItem(position);
        // Reads the item the pager actually settled on. ViewPager clamps setCurrentItem to the
        // last page, so this can be lower than the saved position when the page count shrank.
        addPageFooter(pageNum, vp.getCurrentItem());
    }

    /**
     * 添加分页显示的指示居
     *
     * @param pageNum
     * @param currentPosition
     */
    public void addPageFooter(int pageNum, int currentPosition) {
        llPoint.removeAllViews();
        if (pageNum > 1) {
            for (int i = 0; i < pageNum; i++) {
                LinearLayout view = new LinearLayout(getContext());
                // Each dot is 7 by 5 pixels, with a 7 pixel right margin on every dot except the
                // last.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(7, 5);
                if (i == currentPosition) {
                    view.setBackgroundResource(R.color.text_blue);
                } else {
                    view.setBackgroundResource(R.color.line);
                }
                if (i != pageNum - 1) {
                    params.setMargins(0, 0, 7, 0);
                }
                view.setLayoutParams(params);
                llPoint.addView(view);
            }
        }
    }

    /**
     * 根据页数获得页码对应的数据
     *
     * @param position
     * @return
     */
    public List<ModuleBean> getDataByIndex(int position) {
        // Example: 2 rows of 4 columns hold 8 items per page, so page 1 starts at item 8. With 11
        // items the end is clipped from 16 to 11, giving three items. The new ArrayList copies the
        // slice, so page adapters do not share the model's list.
        int pageSpace = model.getRowCount() * model.getSpanCount();
        int start = position * pageSpace;
        int end = start + pageSpace;
        if (end > model.getDataList().size()) {
            end = model.getDataList().size();
        }
        return new ArrayList<>(model.getDataList().subList(start, end));
    }


    public int getRealSpanCount(int size) {
        int tmpSpanCount = model.getSpanCount();
        // Shrinks only for a non-empty list smaller than the column count; an empty list keeps the
        // configured count.
        if (size < tmpSpanCount && size > 0) {
            tmpSpanCount = size;
        }
        return tmpSpanCount;
    }

    /**
     * 获取需要显示的页数
     *
     * @return
     */
    public int getPageCount() {
        int pageNum = 0;
        int pageSpace = model.getRowCount() * model.getSpanCount();
        List<ModuleBean> ls = model.getDataList();
        // Ceiling division: with 11 items and 8 per page, integer division gives 1 and the
        // remainder check raises it to 2.
        pageNum = ls.size() / pageSpace;
        if (pageNum * pageSpace < ls.size()) {
            pageNum += 1;
        }
        return pageNum;
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        if (!pageControl.getActivity().isFinishing() && model.getDataList() != null) {
            if (vp != null) {
                // The adapter reports a position within the current page. Adding page size times
                // page index turns it into an index into the model's full list, for example
                // position 2 on page 1 with 8 per page gives 10.
                int index = model.getRowCount() * model.getSpanCount() * vp.getCurrentItem() + position;
                for (ParamBean paramBean : model.getDataList().get(index).loadBean.params) {
                    // A module with a need-login param equal to 1 opens only for a logged-in user;
                    // otherwise the tb-login-url config address is loaded in a web page. The
                    // return skips the open below.
                    if (paramBean.name.equals("need-login") && paramBean.value.equals("1")) {
                        if (CommonInfo.getInstance().isLogin()) {
                            openModuleUtil.open(model.getDataList().get(index).loadBean);

                        } else {
                            String url = FrmDbUtil.getConfigValue("tb-login-url");
                            EJSWebLoader.go(getContext(), url);
                        }
                        return;
                    }
                }
                openModuleUtil.open(model.getDataList().get(index).loadBean);
            } else {
                openModuleUtil.open(model.getDataList().get(position).loadBean);
            }
        }
    }
}
