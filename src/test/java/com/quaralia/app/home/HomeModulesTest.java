package com.quaralia.app.home;

import static com.quaralia.app.AppTestSupport.click;
import static com.quaralia.app.home.HomeTestSupport.clickNbRight;
import static com.quaralia.app.AppTestSupport.find;
import static com.quaralia.app.AppTestSupport.first;
import static com.quaralia.app.AppTestSupport.layout;
import static com.quaralia.app.AppTestSupport.opened;
import static com.quaralia.app.home.HomeTestSupport.tab;
import static com.quaralia.app.home.HomeTestSupport.webPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaralia.app.AppTestSupport;
import com.quaralia.app.R;
import com.quaralia.app.view.AboutActivity;
import com.quaralia.app.view.EditCardActivity;
import com.quaralia.app.view.MainActivity;
import com.quaralia.app.view.MainModuleFragment;
import com.quaralia.app.widget.modulecard.ModuleCard;
import com.quaralia.app.widget.modulecard.ModuleCardManageActivity;
import com.quaralia.app.widget.modulecard.ShortcutCard;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.ejs.EJSPage;
import com.quaralia.ejs.view.EJSCardView;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.ejs.view.IEJSFragment;
import com.quaralia.stubs.server.StubServer;
import com.quaralia.ui.component.scan.ScanCaptureActivity;
import com.quaralia.ui.widget.cardview.CardView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Module cards from the server (opened by kind, with corner counts),
 * managing the favourite modules, the shortcut bar, and editing which cards show in which order.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeModulesTest {

    private final JsonObject seed = HomeTestSupport.snapshot();

    @After
    public void restoreServer() {
        HomeTestSupport.restore(seed);
    }

    private static MainModuleFragment home(ActivityController<MainActivity> main) throws Exception {
        return tab(main, "首页", MainModuleFragment.class);
    }

    private static ModuleCard moduleCard(MainModuleFragment home) {
        for (View v : home.getCardView().values()) {
            if (v instanceof ModuleCard) {
                return (ModuleCard) v;
            }
        }
        throw new AssertionError("no module card on the home tab");
    }

    /** The module names the card shows, in order. */
    private static List<String> modules(ModuleCard card) {
        layout(card);
        List<String> names = new ArrayList<>();
        for (String t : AppTestSupport.texts(card.vp)) {
            if (!t.matches("\\d+|99\\+")) {
                names.add(t);
            }
        }
        return names;
    }

    /** The titles of the cards the home tab shows, top to bottom. */
    private static List<String> cards(MainModuleFragment home) {
        ViewGroup container = home.getView().findViewById(R.id.ll_container);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View v = container.getChildAt(i);
            if (v instanceof CardView && !(v instanceof ShortcutCard)) {
                titles.add(((CardView) v).nvTitle.getText().toString());
            }
        }
        return titles;
    }

    @Test
    public void modulesComeFromServerOpenByKindAndShowCornerCounts() throws Exception {
        StubServer server = AppTestSupport.server();
        server.data.getAsJsonArray("modules").add(new JsonParser().parse("{\"moduleguid\":\"m-about\",\"modulename\":\"关于本机\",\"logo\":\"about.png\",\"orderNum\":0,"
                + "\"params\":[{\"name\":\"android-enter\",\"value\":\"com.quaralia.app.view.AboutActivity\"}]}"));
        ActivityController<MainActivity> main = AppTestSupport.startApp();
        MainModuleFragment home = home(main);
        final ModuleCard card = moduleCard(home);

        AppTestSupport.waitFor("modules and the corner count", () -> modules(card).contains("关于本机") && find(card.vp, "3") != null);
        assertEquals(Arrays.asList("通知公告", "我的项目", "扫一扫", "关于本机"), modules(card));
        // the count shows on the home tab too
        View homeTab = find(main.get().findViewById(R.id.ll_bottom), "首页");
        while (!homeTab.isClickable()) {
            homeTab = (View) homeTab.getParent();
        }
        assertTrue(AppTestSupport.texts(homeTab).contains("3"));

        click(card.vp, "通知公告");
        assertTrue(webPage(opened(EJSWebLoader.class)).endsWith("h5/notice/list.html"));

        // needs login: a logged-out user gets the login page
        click(card.vp, "我的项目");
        assertTrue(webPage(opened(EJSWebLoader.class)).endsWith("h5/login.html"));

        // a scanned address comes back to the home tab and opens in a page
        click(card.vp, "扫一扫");
        shadowOf(main.get()).receiveResult(opened(ScanCaptureActivity.class), Activity.RESULT_OK,
                new Intent().putExtra(ScanCaptureActivity.SCAN_RESULT, server.url() + "h5/scanned.html"));
        assertTrue(webPage(opened(EJSWebLoader.class)).endsWith("h5/scanned.html"));

        click(card.vp, "关于本机");
        opened(AboutActivity.class);
    }

    @Test
    public void manageFavouritesAndTheirOrderShowsOnTheHomeCard() throws Exception {
        ActivityController<MainActivity> main = AppTestSupport.startApp();
        MainModuleFragment home = home(main);
        final ModuleCard card = moduleCard(home);
        AppTestSupport.waitFor("modules", () -> modules(card).size() == 3);

        click(card, "管理");
        Intent request = opened(ModuleCardManageActivity.class);
        ModuleCardManageActivity manage = Robolectric.buildActivity(ModuleCardManageActivity.class, request).setup().get();
        View fav = manage.findViewById(R.id.rv_fav);
        View other = manage.findViewById(R.id.rv_other);
        // 扫一扫 leaves the favourites; 通知公告 leaves and comes back, last
        tapRowButton(manage, fav, "扫一扫", R.id.iv_btn);
        tapRowButton(manage, fav, "通知公告", R.id.iv_btn);
        tapRowButton(manage, other, "通知公告", R.id.iv_btn);
        layout(manage.getWindow().getDecorView());
        assertEquals(Arrays.asList("扫一扫"), AppTestSupport.texts(other));
        clickNbRight(manage);
        assertTrue(manage.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(manage).getResultCode());

        shadowOf(main.get()).receiveResult(request, Activity.RESULT_OK, null);
        AppTestSupport.waitFor("new order on the card", () -> modules(card).equals(Arrays.asList("我的项目", "通知公告")));

        // with every favourite taken off, the next start shows none either
        click(card, "管理");
        request = opened(ModuleCardManageActivity.class);
        manage = Robolectric.buildActivity(ModuleCardManageActivity.class, request).setup().get();
        fav = manage.findViewById(R.id.rv_fav);
        tapRowButton(manage, fav, "我的项目", R.id.iv_btn);
        tapRowButton(manage, fav, "通知公告", R.id.iv_btn);
        clickNbRight(manage);
        shadowOf(main.get()).receiveResult(request, Activity.RESULT_OK, null);
        AppTestSupport.waitFor("no favourites on the card", () -> modules(card).isEmpty());
        ModuleCard next = moduleCard(home(AppTestSupport.startApp()));
        AppTestSupport.settle();
        assertEquals(new ArrayList<String>(), modules(next));
    }

    /** Taps the button (this id) of the row that shows this text in one of an editor's lists. */
    private static void tapRowButton(Activity act, View list, String text, int button) {
        layout(act.getWindow().getDecorView());
        View row = find(list, text);
        assertNotNull(text + " not in the list", row);
        while (row.findViewById(button) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(button).performClick();
        AppTestSupport.idle();
    }

    @Test
    public void shortcutBarOpensItsMenus() throws Exception {
        ActivityController<MainActivity> main = AppTestSupport.startApp();
        MainModuleFragment home = home(main);
        final View bar = home.getView();
        AppTestSupport.waitFor("shortcut bar", () -> first(bar, ShortcutCard.class) != null && find(first(bar, ShortcutCard.class), "扫一扫") != null);

        click(first(bar, ShortcutCard.class), "通知公告");
        String page = webPage(opened(EJSWebLoader.class));
        assertTrue(page, page.startsWith(AppTestSupport.server().url() + "h5/notice/list.html?"));
        assertTrue(page, page.contains("need-login=1"));

        click(first(bar, ShortcutCard.class), "扫一扫");
        opened(ScanCaptureActivity.class);
    }

    @Test
    public void editCardsHidesShowsAndReordersPerUser() throws Exception {
        StubServer server = AppTestSupport.server();
        final JsonObject common = server.data.getAsJsonObject("appparams").getAsJsonObject("commonparams");
        JsonArray cards = common.getAsJsonArray("card");
        // ids are matched whole: hiding card 23 leaves card 2 as it is
        cards.add(new JsonParser().parse("{\"id\":\"23\",\"title\":\"待办事项\",\"order\":3,\"heightunit\":2,\"mark\":\"0\",\"pageurl\":\"{url}h5/card/todo.html\"}"));
        cards.add(new JsonParser().parse("{\"id\":\"4\",\"title\":\"新闻动态\",\"order\":4,\"heightunit\":2,\"mark\":\"0\",\"pageurl\":\"{url}h5/card/news.html\"}"));

        ActivityController<MainActivity> main = HomeTestSupport.startAppLoggedIn();
        MainModuleFragment home = home(main);
        assertEquals(Arrays.asList("常用应用", "通知公告", "待办事项", "新闻动态"), cards(home));
        // the notice card's page sets the card's height, and the home tab lays out with it
        EJSCardView notice = (EJSCardView) home.getCardView().get("2");
        IEJSFragment cardPage = (IEJSFragment) main.get().getSupportFragmentManager()
                .findFragmentByTag(notice.flContent.getId() + ":" + notice.getTag());
        EJSPage page = EJSPage.on(cardPage.getEjsWebView());
        page.call("ztbejsapi", 91, "setCardHeigh", "{\"height\":\"120\"}");
        assertEquals(1, page.last().getInt("code"));
        layout(main.get().getWindow().getDecorView());
        assertEquals(DensityUtil.dip2px(main.get(), 120) + 10, notice.flContent.getHeight());

        click(home.getView(), "自定义卡片");
        Intent request = opened(EditCardActivity.class);
        EditCardActivity edit = Robolectric.buildActivity(EditCardActivity.class, request).setup().get();
        View shown = edit.findViewById(R.id.rv_fav);
        View hidden = edit.findViewById(R.id.rv_other);
        tapRowButton(edit, shown, "待办事项", R.id.ll_btn);
        tapRowButton(edit, shown, "通知公告", R.id.ll_btn);
        tapRowButton(edit, hidden, "通知公告", R.id.ll_btn);
        layout(edit.getWindow().getDecorView());
        assertEquals(Arrays.asList("新闻动态", "通知公告"), AppTestSupport.texts(shown));
        assertEquals(Arrays.asList("待办事项"), AppTestSupport.texts(hidden));
        clickNbRight(edit);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        shadowOf(main.get()).receiveResult(request, Activity.RESULT_OK, null);
        AppTestSupport.idle();
        assertEquals(Arrays.asList("常用应用", "新闻动态", "通知公告"), cards(home));

        // another user keeps the default cards; the first one gets hers back
        ActivityController<MainActivity> other = AppTestSupport.login("lisi", "111111");
        assertEquals(Arrays.asList("常用应用", "通知公告", "待办事项", "新闻动态"), cards(home(other)));
        ActivityController<MainActivity> again = AppTestSupport.login(HomeTestSupport.USER, HomeTestSupport.PWD);
        assertEquals(Arrays.asList("常用应用", "新闻动态", "通知公告"), cards(home(again)));
        assertFalse(cards(home(again)).contains("待办事项"));
    }
}
