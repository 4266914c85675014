package com.quaralia.ejs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSWebLoader;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

/**
 * Page, navigator, event, storage, device and io APIs called as a page calls
 * them, on real input.
 */
@RunWith(RobolectricTestRunner.class)
public class EJSApiTest {

    private static final String URL = "http://127.0.0.1:18089/page.html";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void pageOpensAnotherPageHearsItsResultAndReloads() throws Exception {
        EJSPage page = EJSPage.open(URL);

        assertNull(page.call("page", 21, "open", "{\"pageUrl\":\"http://127.0.0.1:18089/next.html\"}"));
        ShadowActivity opener = shadowOf(page.activity);
        ShadowActivity.IntentForResult next = opener.getNextStartedActivityForResult();
        assertEquals(EJSWebLoader.class.getName(), next.intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18089/next.html", ((EJSBean) next.intent.getSerializableExtra("bean")).pageUrl);

        // the opened page closes itself with data; the opener's page hears it on port 21
        EJSPage child = EJSPage.open(next.intent);
        child.call("page", 1, "close", "{\"resultData\":\"已签收\"}");
        assertTrue(child.activity.isFinishing());
        ShadowActivity closed = shadowOf(child.activity);
        assertEquals(Activity.RESULT_OK, closed.getResultCode());
        opener.receiveResult(next.intent, closed.getResultCode(), closed.getResultIntent());
        assertEquals("已签收", page.await(21).getJSONObject("result").getString("resultData"));

        assertNull(page.call("page", 22, "reload", "{}"));
        assertEquals(1, shadowOf(page.wv).getReloadInvocations());
        assertEquals(1, page.last().getInt("code"));
    }

    @Test
    public void navigatorTitleButtonAndSearchEventsReachTheirPorts() throws Exception {
        EJSPage page = EJSPage.open(URL);

        assertNull(page.call("navigator", 31, "setTitle", "{\"title\":\"审批详情\",\"clickable\":\"1\"}"));
        TextView title = page.shownText("审批详情");
        assertNotNull(title);
        page.activity.fragment.getPageControl().getNbBar().getViewHolder().titleParent.performClick();
        assertEquals(0, page.await(31).getJSONObject("result").getInt("index"));

        assertNull(page.call("navigator", 32, "setRightBtn", "{\"which\":0,\"text\":\"保存\"}"));
        TextView save = page.shownText("保存");
        assertNotNull(save);
        save.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, page.await(32).getInt("code"));

        assertNull(page.call("navigator", 33, "setSearchBar", "{\"isShow\":1,\"isSearchable\":1,\"placeholder\":\"搜索合同\"}"));
        assertTrue(page.activity.fragment.getSearchBar().etKeyWord.isShown());
        page.activity.fragment.getSearchBar().etKeyWord.setText("合同");
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("合同", page.await(33).getJSONObject("result").getString("keyword"));
    }

    @Test
    public void eventRegisterIsRegisterUnregister() throws Exception {
        EJSPage page = EJSPage.open(URL);

        assertNull(page.call("event", 41, "registerEvent", "{\"key\":\"OnClickNbRight1\",\"port\":\"99\"}"));
        assertNull(page.last());
        page.call("event", 42, "isRegisterEvent", "{\"key\":\"OnClickNbRight1\"}");
        assertEquals(1, page.last().getJSONObject("result").getInt("isRegister"));

        page.activity.fragment.onNbRight(new View(page.activity), 1);
        assertEquals("99", page.last().getString("port"));

        page.call("event", 43, "unRegisterEvent", "{\"key\":\"OnClickNbRight1\"}");
        assertEquals(1, page.last().getInt("code"));
        page.call("event", 44, "isRegisterEvent", "{\"key\":\"OnClickNbRight1\"}");
        assertEquals(0, page.last().getJSONObject("result").getInt("isRegister"));
    }

    @Test
    public void storageSetGetRemove() throws Exception {
        EJSPage page = EJSPage.open(URL);

        assertEquals(1, page.callAndWait("storage", 51, "setItem", "{\"city\":\"苏州\"}").getInt("code"));
        JSONObject got = page.callAndWait("storage", 52, "getItem", "{\"key\":[\"city\"]}");
        assertEquals("苏州", got.getJSONObject("result").getString("city"));

        assertEquals(1, page.callAndWait("storage", 53, "removeItem", "{\"key\":[\"city\"]}").getInt("code"));
        got = page.callAndWait("storage", 54, "getItem", "{\"key\":[\"city\"]}");
        assertEquals("", got.getJSONObject("result").getString("city"));
        // with no key list there is nothing to remove
        assertEquals(1, page.callAndWait("storage", 55, "removeItem", "{}").getInt("code"));
    }

    @Test
    public void deviceInfoAndOrientation() throws Exception {
        EJSPage page = EJSPage.open(URL);

        page.call("device", 61, "getVendorInfo", "{}");
        JSONObject info = page.last().getJSONObject("result");
        assertTrue(info.getString("pixel"), info.getString("pixel").matches("\\d+\\*\\d+"));
        assertTrue(info.getString("uaInfo").startsWith("android "));

        page.call("device", 62, "setOrientation", "{\"orientation\":0}");
        assertEquals(1, page.last().getInt("code"));
        assertEquals(0, page.activity.getRequestedOrientation());
        page.call("device", 63, "setOrientation", "{\"orientation\":20}");
        assertEquals("orientation值超出范围，请设置-1到14", page.last().getString("msg"));
        assertEquals(0, page.activity.getRequestedOrientation());
    }

    @Test
    public void ioSizeCopyRenameDelete() throws Exception {
        File src = tmp.newFile("报告.txt");
        Files.write(src.toPath(), "0123456789".getBytes("UTF-8"));
        File copy = new File(tmp.getRoot(), "copy.txt");
        EJSPage page = EJSPage.open(URL);

        page.call("io", 71, "getFileSize", new JSONObject().put("path", src.getPath()).toString());
        assertEquals("10", page.last().getJSONObject("result").getString("size"));

        page.call("io", 72, "copyFile", new JSONObject().put("path", src.getPath()).put("newPath", copy.getPath()).toString());
        assertEquals(1, page.last().getInt("code"));
        assertEquals("0123456789", new String(Files.readAllBytes(copy.toPath()), "UTF-8"));

        page.call("io", 73, "renameFile", new JSONObject().put("path", copy.getPath()).put("newName", "备份").toString());
        File renamed = new File(tmp.getRoot(), "备份.txt");
        assertEquals(renamed.getAbsolutePath(), page.last().getJSONObject("result").getString("path"));
        assertTrue(renamed.exists());
        assertFalse(copy.exists());

        page.call("io", 74, "deleteFile", new JSONObject().put("path", renamed.getPath()).toString());
        assertFalse(renamed.exists());
        page.call("io", 75, "getFileSize", new JSONObject().put("path", renamed.getPath()).toString());
        assertEquals(page.activity.getString(R.string.file_not_found), page.last().getString("msg"));
    }
}
