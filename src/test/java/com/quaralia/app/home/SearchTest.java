package com.quaralia.app.home;

import static com.quaralia.app.AppTestSupport.click;
import static com.quaralia.app.AppTestSupport.layout;
import static com.quaralia.app.AppTestSupport.follow;
import static com.quaralia.app.AppTestSupport.opened;
import static com.quaralia.app.home.HomeTestSupport.tab;
import static com.quaralia.app.home.HomeTestSupport.webPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quaralia.app.AppTestSupport;
import com.quaralia.app.R;
import com.quaralia.app.db.ModuleDbUtil;
import com.quaralia.app.view.MainActivity;
import com.quaralia.app.view.MainMessageFragment;
import com.quaralia.app.view.MainModuleFragment;
import com.quaralia.app.view.SearchActivity;
import com.quaralia.ejs.view.EJSWebLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The search page, opened from the search bar of the message tab, lists the modules that
 * can be searched (from the module list the home tab fetched); its people search is in ContactBrowseTest.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private SearchActivity openSearch() throws Exception {
        ActivityController<MainActivity> main = HomeTestSupport.startAppLoggedIn();
        tab(main, "首页", MainModuleFragment.class);
        AppTestSupport.waitFor("module list", () -> !ModuleDbUtil.getCanSearchModules().isEmpty());
        MainMessageFragment messages = tab(main, "消息", MainMessageFragment.class);
        AppTestSupport.pass(600);
        messages.getView().findViewById(R.id.etKeyWord).performClick();
        AppTestSupport.idle();
        return follow(SearchActivity.class).get();
    }

    @Test
    public void searchableModulesOpenTheirPage() throws Exception {
        SearchActivity search = openSearch();
        View modules = search.findViewById(R.id.ll_module);
        layout(search.getWindow().getDecorView());
        assertEquals(View.VISIBLE, modules.getVisibility());
        assertEquals("only modules marked can-search", 1, ((android.support.v7.widget.RecyclerView) search.findViewById(R.id.rv_module)).getAdapter().getItemCount());

        click(modules, "通知公告");
        assertTrue(webPage(opened(EJSWebLoader.class)).endsWith("h5/notice/list.html"));
        assertTrue(search.isFinishing());
    }
}
