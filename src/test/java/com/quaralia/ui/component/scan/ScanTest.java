package com.quaralia.ui.component.scan;

import android.Manifest;
import android.app.Activity;
import android.widget.ListView;

import com.quaralia.core.db.SearchDbUtil;
import com.quaralia.ui.R;

import com.quaralia.app.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import cn.bingoogolapple.qrcode.zbar.ZBarView;

import static com.quaralia.app.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @Before
    public void appStarted() {
        AppTestSupport.appStarted();
    }

    private ScanCaptureActivity startScanner(Activity host) {
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(ScanCaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(ScanCaptureActivity.REQUEST_CODE, started.requestCode);
        ScanCaptureActivity act = Robolectric.buildActivity(ScanCaptureActivity.class, started.intent).setup().get();
        ShadowLooper.idleMainLooper();
        return act;
    }

    @Test
    public void scannedCodeComesBackAsResultAndIsStored() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ScanCaptureActivity.go(host, "1");
        // the camera permission is asked first, and the scanner is not started
        assertEquals(Manifest.permission.CAMERA, shadowOf(host).getLastRequestedPermission().requestedPermissions[0]);
        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        assertNull(asked.intent.getComponent());
        assertNull(shadowOf(host).getNextStartedActivityForResult());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScanCaptureActivity.go(host, "1");
        ScanCaptureActivity act = startScanner(host);

        ((ZBarView) act.findViewById(R.id.zxingview)).handleResult("https://example.org/qr");
        ShadowLooper.idleMainLooper();
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertEquals("https://example.org/qr", shadowOf(act).getResultIntent().getStringExtra(ScanCaptureActivity.SCAN_RESULT));
        assertTrue(SearchDbUtil.getSearchRecordByType(ScanHistoryActivity.SEARCH_TYPE).contains("https://example.org/qr"));
    }

    @Test
    public void emptyScanShowsErrorAndKeepsScanning() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScanCaptureActivity act = Robolectric.buildActivity(ScanCaptureActivity.class).setup().get();
        ZBarView zbar = act.findViewById(R.id.zxingview);
        zbar.handleResult("");
        ShadowLooper.idleMainLooper();
        assertFalse(act.isFinishing());
        zbar.handleResult("second");
        ShadowLooper.idleMainLooper();
        assertTrue(act.isFinishing());
    }

    private static int row(ScanHistoryActivity history, String text) {
        int row = 0;
        while (!text.equals(((java.util.Map) history.adapter.getItem(row)).get("text"))) {
            row++;
        }
        return row;
    }

    @Test
    public void historyListsStoredCodesAndHandsOneBack() {
        SearchDbUtil.addSearchRecord("code-a", ScanHistoryActivity.SEARCH_TYPE);
        SearchDbUtil.addSearchRecord("other", "contact");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ScanCaptureActivity.go(host, "1");
        ScanCaptureActivity scanner = startScanner(host);

        scanner.findViewById(R.id.tv_history).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult started = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(ScanHistoryActivity.class.getName(), started.intent.getComponent().getClassName());

        ScanHistoryActivity history = Robolectric.buildActivity(ScanHistoryActivity.class, started.intent).setup().get();
        ShadowLooper.idleMainLooper();
        ListView lv = history.findViewById(R.id.lv);
        List<String> shown = texts(lv);
        assertTrue(shown.toString(), shown.contains("code-a"));
        assertFalse(shown.contains("other"));

        // a long press deletes an entry for good
        SearchDbUtil.addSearchRecord("code-b", ScanHistoryActivity.SEARCH_TYPE);
        history.requestData(false);
        int gone = row(history, "code-b");
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(gone), gone, gone);
        AppTestSupport.clickMenu(history.getString(R.string.delete));
        assertFalse(SearchDbUtil.getSearchRecordByType(ScanHistoryActivity.SEARCH_TYPE).contains("code-b"));
        history.requestData(false);
        assertFalse(texts(lv).contains("code-b"));

        shadowOf(lv).performItemClick(row(history, "code-a"));
        assertTrue(history.isFinishing());
        shadowOf(scanner).receiveResult(started.intent, shadowOf(history).getResultCode(), shadowOf(history).getResultIntent());
        assertTrue(scanner.isFinishing());
        assertEquals("code-a", shadowOf(scanner).getResultIntent().getStringExtra(ScanCaptureActivity.SCAN_RESULT));
    }
}
