package com.quaralia.app;

import static com.quaralia.app.AppTestSupport.launchToMain;
import static com.quaralia.app.AppTestSupport.nextStarted;
import static com.quaralia.app.AppTestSupport.server;
import static com.quaralia.app.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quaralia.app.view.MainActivity;
import com.quaralia.app.view.MainContactFragment;
import com.quaralia.app.view.MainMessageFragment;
import com.quaralia.app.view.MainModuleFragment;
import com.quaralia.app.view.MainSettingFragment;
import com.quaralia.app.view.ZTBEJSV4Fragment;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSWebLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The main page shows the bottom tabs of the "bottom-tab" parameter (native and web pages)
 * and switches between them; a tab that needs login opens the login page while logged out.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshProcess();
    }

    @Test
    public void tabsFromConfigShowAndSwitchAndNeedLoginOpensLoginPage() throws Exception {
        MainActivity main = launchToMain().get();
        ViewGroup tabs = main.findViewById(R.id.ll_bottom);
        ViewPager pager = main.findViewById(R.id.vp);

        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(Arrays.asList("首页", "交易信息", "消息", "通讯录", "我的"), titles(tabs));
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        Class<?>[] pages = {MainModuleFragment.class, ZTBEJSV4Fragment.class, MainMessageFragment.class,
                MainContactFragment.class, MainSettingFragment.class};
        for (int i = 0; i < pages.length; i++) {
            assertEquals(pages[i], adapter.getItem(i).getClass());
        }

        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());

        // 消息 needs login: logged out, the login web page opens and the pager stays
        tabs.getChildAt(2).performClick();
        Intent login = nextStarted();
        assertEquals(EJSWebLoader.class.getName(), login.getComponent().getClassName());
        assertEquals(server().url() + "h5/login.html", ((EJSBean) login.getSerializableExtra("bean")).pageUrl);
        assertEquals(1, pager.getCurrentItem());

        CommonInfo.getInstance().setLoginState(true);
        tabs.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, pager.getCurrentItem());
        assertNull(nextStarted());
    }

    @Test
    public void withoutBottomTabParameterTheBuiltInTabsShow() throws Exception {
        JsonObject common = server().data.getAsJsonObject("appparams").getAsJsonObject("commonparams");
        JsonElement bottomTab = common.remove("bottom-tab");
        try {
            MainActivity main = launchToMain().get();
            ViewGroup tabs = main.findViewById(R.id.ll_bottom);
            assertEquals(Arrays.asList("首页", "交易信息", "我要投标", "我的项目", "已中标项目"), titles(tabs));

            tabs.getChildAt(2).performClick();
            assertEquals(EJSWebLoader.class.getName(), nextStarted().getComponent().getClassName());
        } finally {
            common.add("bottom-tab", bottomTab);
        }
    }

    /** The title of each tab (its first text; a badge follows it). */
    private static List<String> titles(ViewGroup tabs) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.add(texts(tabs.getChildAt(i)).get(0));
        }
        return titles;
    }
}
