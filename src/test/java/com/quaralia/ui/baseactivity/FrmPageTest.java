package com.quaralia.ui.baseactivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.app.AppTestSupport;
import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.control.INbControl;
import com.quaralia.ui.baseactivity.control.NbControl;
import com.quaralia.ui.baseactivity.control.NbControl_Search;
import com.quaralia.ui.widget.WaterMarkDrawable;
import com.quaralia.ui.widget.cardview.CardView;
import com.quaralia.ui.widget.dialog.DialogUtil;
import com.quaralia.ui.widget.dialog.loading.FrmLoadingDialog;
import com.quaralia.ui.widget.dialog.loading.FrmProgressDialog;
import com.quaralia.ui.widget.dialog.loading.ProgressHUD;
import com.quaralia.ui.widget.popmenu.ActionSheet;
import com.quaralia.ui.widget.popmenu.FrmPopMenu;
import com.quaralia.ui.widget.popmenu.PopClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static com.quaralia.app.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The page framework (FrmBaseActivity + PageControl) and the widgets it shows: nav bar styles,
 * loading and progress dialogs, pop menu, action sheet, confirm dialogs, card view, status page
 * and water mark.
 */
@RunWith(RobolectricTestRunner.class)
public class FrmPageTest {

    /** A plain page: no project screen of this area shows these widgets together. */
    public static class PageActivity extends FrmBaseActivity {
    }

    @Before
    public void appStarted() {
        AppTestSupport.appStarted();
    }

    private PageActivity start(Integer pageStyle) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageActivity.class);
        if (pageStyle != null) {
            intent.putExtra("pageStyle", pageStyle);
        }
        PageActivity act = Robolectric.buildActivity(PageActivity.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return act;
    }

    @Test
    public void navBarFollowsPageStyle() {
        PageActivity normal = start(null);
        INbControl bar = normal.pageControl.getNbBar();
        assertTrue(bar instanceof NbControl && !(bar instanceof NbControl_Search));
        normal.setTitle("通讯录");
        assertEquals("通讯录", normal.getNbViewHolder().nbTitle.getText().toString());
        normal.getNbViewHolder().nbBack.performClick();
        assertTrue(normal.isFinishing());

        PageActivity none = start(-1);
        assertNull(none.pageControl.getNbBar());
        assertEquals(View.GONE, none.findViewById(R.id.baseNb).getVisibility());
        none.setTitle("无导航栏");

        assertTrue(start(2).pageControl.getNbBar() instanceof NbControl_Search);
    }

    @Test
    public void loadingAndProgressDialogsShow() {
        PageActivity act = start(null);
        act.showLoading();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof FrmLoadingDialog && loading.isShowing());

        act.showLoading("正在同步");
        Dialog hud = ShadowDialog.getLatestDialog();
        assertTrue(hud instanceof ProgressHUD && hud.isShowing());
        assertTrue(texts(hud.getWindow().getDecorView()).contains("正在同步"));
        assertFalse(loading.isShowing());
        act.hideLoading();
        assertFalse(hud.isShowing());

        FrmProgressDialog progress = new FrmProgressDialog(act);
        progress.setMessage("正在下载");
        progress.show();
        progress.setMax(100);
        progress.setProgress(30, 20);
        ShadowLooper.idleMainLooper();
        List<String> shown = texts(progress.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("正在下载") && shown.contains("30%") && shown.contains("6.00M/20.00M"));
    }

    @Test
    public void popMenuAndActionSheetReportTheTappedItem() {
        PageActivity act = start(null);
        final List<Integer> taps = new ArrayList<>();
        FrmPopMenu menu = new FrmPopMenu(act, act.getNbViewHolder().nbRoot, new String[]{"扫一扫", "发起群聊"},
                new Object[]{R.mipmap.img_back_nav_btn, R.mipmap.img_voice_search_btn}, new PopClickListener() {
            @Override
            public void onClick(int position) {
                taps.add(position);
            }
        });
        menu.show();
        assertTrue(menu.pop.isShowing());
        ListView list = (ListView) menu.pop.getContentView();
        list.measure(0, 0);
        list.layout(0, 0, 400, 400);
        assertEquals("发起群聊", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_text)).getText().toString());
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertFalse(menu.pop.isShowing());

        ActionSheet sheet = new ActionSheet(act);
        sheet.setItemClickListener(new ActionSheet.ItemClickListener() {
            @Override
            public void onItemClick(int position, View itemView) {
                taps.add(10 + position);
            }
        });
        sheet.setPrompt("13800000000");
        sheet.addItems("拨打电话", "复制");
        sheet.show();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        // a reused sheet shows only the items given last
        sheet.addItems("拨打电话", "复制", "添加到通讯录");
        sheet.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        List<String> items = texts(shown.findViewById(R.id.ll_items));
        assertEquals(3, items.size());
        assertTrue(texts(shown.getWindow().getDecorView()).contains("13800000000"));
        ((android.view.ViewGroup) shown.findViewById(R.id.ll_items)).getChildAt(2).performClick();
        assertFalse(shown.isShowing());

        assertEquals("[1, 12]", taps.toString());
    }

    @Test
    public void confirmDialogsRunTheTappedButton() {
        PageActivity act = start(null);
        final List<String> calls = new ArrayList<>();
        DialogUtil.showConfirmDialog(act, "删除分组", "确认是否删除?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                calls.add("ok");
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                calls.add("cancel");
            }
        });
        AlertDialog two = ShadowAlertDialog.getLatestAlertDialog();
        two.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[cancel]", calls.toString());

        // one listener: a notice with a single button, not dismissable when cancelable is false
        DialogUtil.showConfirmDialog(act, "提示", "错误次数过多，请重新登录", false, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                calls.add("relogin");
            }
        });
        AlertDialog one = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, one.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertFalse(org.robolectric.Shadows.shadowOf(one).isCancelable());
        one.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[cancel, relogin]", calls.toString());
    }

    @Test
    public void cardStatusPageAndWaterMarkShowOnThePage() {
        PageActivity act = start(null);
        CardView card = new CardView(act);
        act.setLayout(card);
        card.setTitle("待办", 0);
        final List<Integer> taps = new ArrayList<>();
        card.addActionBtns(new String[]{"全部", "刷新"}, new CardView.ActionBtnClickListener() {
            @Override
            public void onBtnClickListener(View v, int index) {
                taps.add(index);
            }
        });
        TextView content = new TextView(act);
        content.setText("三条待办");
        card.addContent(content, 10);
        ShadowLooper.idleMainLooper();
        List<String> shown = texts(act.findViewById(R.id.baseContent));
        assertTrue(shown.toString(), shown.contains("待办") && shown.contains("三条待办") && shown.contains("刷新"));
        card.tvBtns[1].performClick();
        assertEquals("[1]", taps.toString());
        // heights below one unit are raised to one unit; units may be fractions
        assertEquals(card.contentHeightUnit, card.svContent.getLayoutParams().height);
        card.setContentHeightByUnit(2.5f);
        assertEquals((int) (card.contentHeightUnit * 2.5f), card.svContent.getLayoutParams().height);

        act.pageControl.getStatusPage().showStatus(2);
        assertTrue(texts(act.findViewById(R.id.baseStatus)).contains(act.getString(R.string.status_page_timeout)));
        act.pageControl.getStatusPage().hideStatus();
        assertTrue(texts(act.findViewById(R.id.baseStatus)).isEmpty());

        View water = act.findViewById(R.id.baseWater);
        assertEquals(View.GONE, water.getVisibility());
        act.pageControl.showWaterMark();
        assertEquals(View.VISIBLE, water.getVisibility());
        assertTrue(water.getBackground() instanceof WaterMarkDrawable);
    }
}
