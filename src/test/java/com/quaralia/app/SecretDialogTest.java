package com.quaralia.app;

import static com.quaralia.app.AppTestSupport.launchToMain;
import static com.quaralia.app.AppTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.quaralia.app.view.MainActivity;
import com.quaralia.app.widget.dialog.SecretDialog;
import com.quaralia.core.db.FrmDbUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The privacy agreement shows on the first start of the main page until it is agreed;
 * declining closes the main page.
 */
@RunWith(RobolectricTestRunner.class)
public class SecretDialogTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshProcess();
    }

    @Test
    public void agreementShowsUntilAgreedAndNotAgain() throws Exception {
        MainActivity main = launchToMain().get();
        Dialog dialog = shown(SecretDialog.class);
        assertNotNull(dialog);
        WebView page = dialog.findViewById(R.id.wv_secret);
        assertEquals("file:///android_asset/secret.html", shadowOf(page).getLastLoadedUrl());

        dialog.findViewById(R.id.bt_commit).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("1", FrmDbUtil.getConfigValue("secretagree"));

        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class, new Intent(main, MainActivity.class)).setup();
        assertNull("not shown again", shown(SecretDialog.class));
    }

    @Test
    public void decliningClosesTheMainPage() throws Exception {
        MainActivity main = launchToMain().get();
        shown(SecretDialog.class).findViewById(R.id.bt_cancel).performClick();

        assertTrue(main.isFinishing());
        assertEquals("0", FrmDbUtil.getConfigValue("secretagree"));
    }
}
