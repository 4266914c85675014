package com.quaralia.ui.component.search;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.quaralia.core.db.SearchDbUtil;
import com.quaralia.ui.baseactivity.control.NbControl_Search;

import com.quaralia.app.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static com.quaralia.app.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommonSearchTest {
    // the search store outlives a test in this process, so each test uses search types of its own

    @Before
    public void appStarted() {
        AppTestSupport.appStarted();
    }

    /** Stores each search in the history, as the app's search screens built on this one do. */
    public static class StoringSearchActivity extends CommonSearchActivity {
        @Override
        public void onNbSearch(String content) {
            super.onNbSearch(content);
            searchRecordView.addRecord(content);
        }
    }

    private <T extends CommonSearchActivity> T start(Class<T> cls, String type) {
        Intent intent = CommonSearchActivity.getIntent(type, false);
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        T act = Robolectric.buildActivity(cls, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return act;
    }

    private static EditText keyWord(CommonSearchActivity act) {
        return ((NbControl_Search) act.pageControl.getNbBar()).etKeyWord;
    }

    @Test
    public void typedKeywordSearchesAfterDebounceAndIsStored() {
        StoringSearchActivity act = start(StoringSearchActivity.class, "doc");
        assertEquals(View.GONE, act.searchRecordView.getVisibility());

        keyWord(act).setText("report");
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertNull(act.keyword);
        assertEquals(View.GONE, act.rvResult.getVisibility());

        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals("report", act.keyword);
        assertEquals(View.VISIBLE, act.rvResult.getVisibility());
        assertEquals(Collections.singletonList("report"), SearchDbUtil.getSearchRecordByType("doc"));

        // clearing the field brings the history back, with the stored keyword
        keyWord(act).setText("");
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, act.rvResult.getVisibility());
        assertEquals(View.VISIBLE, act.searchRecordView.getVisibility());
        assertTrue(texts(act.searchRecordView).contains("report"));
    }

    @Test
    public void historyShowsPerTypeAndATagSearchesAtOnce() {
        SearchDbUtil.addSearchRecord("old", "note");
        SearchDbUtil.addSearchRecord("elsewhere", "mail");
        CommonSearchActivity act = start(CommonSearchActivity.class, "note");
        assertEquals(View.VISIBLE, act.searchRecordView.getVisibility());
        assertTrue(texts(act.searchRecordView).contains("old"));
        assertFalse(texts(act.searchRecordView).contains("elsewhere"));

        ArrayList<View> found = new ArrayList<>();
        act.searchRecordView.recordContainer.findViewsWithText(found, "old", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        assertEquals("old", keyWord(act).getText().toString());
        assertEquals("old", act.keyword);
        assertEquals(View.VISIBLE, act.rvResult.getVisibility());
    }

    @Test
    public void clearingHistoryEmptiesTheStoreAndHidesIt() {
        SearchDbUtil.addSearchRecord("a", "memo");
        SearchDbUtil.addSearchRecord("b", "misc");
        CommonSearchActivity act = start(CommonSearchActivity.class, "memo");
        act.searchRecordView.ivClear.performClick();
        assertEquals(View.GONE, act.searchRecordView.getVisibility());
        assertTrue(SearchDbUtil.getSearchRecordByType("memo").isEmpty());
        assertEquals(Arrays.asList("b"), SearchDbUtil.getSearchRecordByType("misc"));
    }
}
