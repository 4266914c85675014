package com.quaralia.ejs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quaralia.ejs.jsbridge.JSBridgeAuth;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/**
 * A prompt message reaches the registered API and its answer goes to the page's port;
 * wrong messages come back as error text.
 */
@RunWith(RobolectricTestRunner.class)
public class JSBridgeDispatchTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void registeredMethodAnswersItsPort() throws Exception {
        File f = tmp.newFile("a.txt");
        Files.write(f.toPath(), "hello".getBytes("UTF-8"));
        EJSPage page = EJSPage.open("http://127.0.0.1:18089/page.html");

        assertNull(page.call("io", 7, "getFileSize", new JSONObject().put("path", f.getPath()).toString()));
        JSONObject answer = page.last();
        assertEquals("7", answer.getString("port"));
        assertEquals(1, answer.getInt("code"));
        assertEquals("5", answer.getJSONObject("result").getString("size"));
    }

    @Test
    public void wrongMessagesReturnTheirError() throws Exception {
        EJSPage page = EJSPage.open("http://127.0.0.1:18089/page.html");

        assertEquals("io.nosuch未找到", page.call("io", 8, "nosuch", "{}"));
        assertEquals("io.nosuch未找到", page.last().getString("msg"));
        assertEquals("nosuch未注册", page.call("nosuch", 9, "x", "{}"));
        assertEquals("port为空", page.prompt("EpointJSBridge://io/getFileSize?%7B%7D"));
        assertEquals("3000", page.last().optString("port"));
        assertEquals("scheme错误", page.prompt("http://io:3/getFileSize"));
        assertEquals("url不能包涵特殊字符'#'", page.prompt("EpointJSBridge://io:3/getFileSize#x"));
        String bad = page.call("io", 10, "getFileSize", "{path:");
        assertEquals(0, page.last().optInt("code", -1));
        assertNull(bad);
    }

    @Test
    public void withAuthEnabledPrivateApiNeedsConfigFirst() throws Exception {
        EJSPage page = EJSPage.open("http://127.0.0.1:18089/page.html");
        JSBridgeAuth auth = page.activity.fragment.getWebloaderControl().getAuthBridge();
        Field enable = JSBridgeAuth.class.getDeclaredField("authEnable");
        enable.setAccessible(true);
        enable.setBoolean(auth, true); // as with ejs_auth_enable "1"

        assertEquals("没有权限，请先调用event.config进行鉴权", page.call("storage", 11, "getItem", "{\"key\":[\"a\"]}"));
        assertEquals(0, page.last().getInt("code"));
        // a public API still answers
        assertNull(page.call("event", 12, "isRegisterEvent", "{\"key\":\"OnClickBack\"}"));
        assertEquals(1, page.last().getInt("code"));
    }
}
