package com.quaralia.ejs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaralia.app.AppTestSupport;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSCardView;
import com.quaralia.ejs.view.EJSFragment;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stream (against a loopback server), audio, util, card, ui and runtime APIs.
 */
@RunWith(RobolectricTestRunner.class)
public class EJSApiMediaTest {

    private static final String URL = "http://127.0.0.1:18089/page.html";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void answer(HttpExchange ex, String body) throws IOException {
        byte[] b = body.getBytes("UTF-8");
        ex.sendResponseHeaders(200, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    @Test
    public void streamFetchAndUploadFileAgainstALoopbackServer() throws Exception {
        final String[] uploaded = {null};
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/echo", ex -> answer(ex, ex.getRequestMethod() + ":" + read(ex.getRequestBody())));
        server.createContext("/rest/uploadattach_v7", ex -> {
            uploaded[0] = read(ex.getRequestBody());
            answer(ex, "{\"status\":{\"code\":1,\"text\":\"\"},\"custom\":{\"attachguid\":\"att-0001\"}}");
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            File file = tmp.newFile("contract.txt");
            Files.write(file.toPath(), "signed by both".getBytes("UTF-8"));
            EJSPage page = EJSPage.open(URL);

            JSONObject got = page.callAndWait("stream", 81, "fetch",
                    new JSONObject().put("url", base + "/echo").put("method", "POST").put("body", "a=1").toString());
            assertEquals("POST:a=1", got.getJSONObject("result").getString("data"));
            page.call("stream", 82, "fetch", new JSONObject().put("url", base + "/echo").put("method", "PUT").toString());
            assertEquals("method必须是GET或者POST", page.last().getString("msg"));

            got = page.callAndWait("stream", 83, "uploadFile", new JSONObject().put("url", base + "/rest/")
                    .put("path", file.getPath()).put("attachFileName", "contract.txt").put("documentType", "txt").toString());
            assertEquals("att-0001", got.getJSONObject("result").getString("attachGuid"));
            assertTrue(uploaded[0].contains("signed by both"));
            assertTrue(uploaded[0].contains("contract.txt"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void audioRecordNeedsPermissionThenStartsAndStops() throws Exception {
        EJSPage page = EJSPage.open(URL);

        page.call("audio", 91, "startRecord", "{}");
        assertEquals(page.activity.getString(R.string.toast_no_permission), page.last().getString("msg"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        String folder = tmp.newFolder("voice").getPath();
        page.call("audio", 92, "startRecord", new JSONObject().put("folderPath", folder).put("fileName", "memo.amr").toString());
        assertEquals(1, page.last().getInt("code"));
        ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS);
        page.call("audio", 93, "stopRecord", "{}");
        JSONObject stopped = page.last();
        assertEquals(stopped.toString(), 1, stopped.getInt("code"));
        assertTrue(stopped.getJSONObject("result").getString("path").startsWith(folder));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void utilCreatesAQRCodeAndRecognizesIt() throws Exception {
        EJSPage page = EJSPage.open(URL);

        page.call("util", 101, "createQRCode", "{\"qrCodeStr\":\"https://example.org/doc?id=7\",\"size\":300}");
        String img = page.last().getJSONObject("result").getString("img");
        assertTrue(img.startsWith("data:image/jpeg;base64,"));

        page.call("util", 102, "recognizeQRCode", new JSONObject().put("imgBase64", img.substring(img.indexOf(',') + 1)).toString());
        assertEquals("https://example.org/doc?id=7", page.last().getJSONObject("result").getString("corePath"));
        // the same picture saved as a file (java.io must be open to the host for this)
        File picture = tmp.newFile("qr.jpg");
        Files.write(picture.toPath(), Base64.decode(img.substring(img.indexOf(',') + 1), Base64.DEFAULT));
        page.call("util", 104, "recognizeQRCode", new JSONObject().put("imgPath", picture.getPath()).toString());
        assertEquals("https://example.org/doc?id=7", page.last().getJSONObject("result").getString("corePath"));
        // a picture without a code is a failure
        File blank = tmp.newFile("blank.png");
        try (FileOutputStream out = new FileOutputStream(blank)) {
            Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        page.call("util", 105, "recognizeQRCode", new JSONObject().put("imgPath", blank.getPath()).toString());
        assertEquals("二维码识别失败", page.last().getString("msg"));

        page.call("util", 103, "createQRCode", "{\"qrCodeStr\":\"x\",\"size\":100}");
        assertEquals("参数异常", page.last().getString("msg"));
    }

    @Test
    public void cardApiActsOnTheCardAroundThePage() throws Exception {
        EJSPage host = EJSPage.open(URL);
        EJSCardView card = new EJSCardView(host.activity);
        ((ViewGroup) host.activity.findViewById(android.R.id.content)).addView(card);
        card.addEJSContent(host.activity, new EJSBean("http://127.0.0.1:18089/card.html"), 300, 600);
        ShadowLooper.idleMainLooper();
        EJSFragment fragment = (EJSFragment) host.activity.getSupportFragmentManager()
                .findFragmentByTag(card.flContent.getId() + ":http://127.0.0.1:18089/card.html");
        EJSPage page = host.of(fragment.getEjsWebView());

        page.call("card", 111, "setTitle", "{\"text\":\"今日待办\"}");
        assertEquals(1, page.last().getInt("code"));
        assertNotNull(AppTestSupport.find(card, "今日待办"));

        page.call("card", 112, "addActionBtns", "{\"buttonTexts\":[\"同意\",\"驳回\"]}");
        AppTestSupport.find(card, "驳回").performClick();
        assertEquals(1, page.await(112).getJSONObject("result").getInt("which"));
    }

    @Test
    public void uiToastAndConfirm() throws Exception {
        EJSPage page = EJSPage.open(URL);

        page.call("ui", 121, "toast", "{\"message\":\"已保存\"}");
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());

        assertEquals(null, page.call("ui", 122, "confirm", "{\"title\":\"提示\",\"message\":\"确定提交吗？\"}"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(AppTestSupport.find(dialog.getWindow().getDecorView(), "确定提交吗？"));
        TextView ok = AppTestSupport.find(dialog.getWindow().getDecorView(), "确定");
        ok.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, page.await(122).getJSONObject("result").getInt("which"));
    }

    @Test
    public void runtimeAppVersionAndClipboard() throws Exception {
        EJSPage page = EJSPage.open(URL);

        page.call("runtime", 131, "getAppVersion", "{}");
        assertEquals("1.0.0", page.last().getJSONObject("result").getString("version"));

        page.call("runtime", 132, "clipboard", "{\"text\":\"HT-2026-001\"}");
        assertEquals(1, page.last().getInt("code"));
        ClipboardManager cm = (ClipboardManager) page.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("HT-2026-001", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
