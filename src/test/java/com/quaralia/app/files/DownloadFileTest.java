package com.quaralia.app.files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaralia.app.AppTestSupport;
import com.quaralia.app.R;
import com.quaralia.app.view.DownloadActivity;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.core.util.common.FileSavePath;
import com.quaralia.core.util.io.FileUtil;
import com.quaralia.core.util.security.MD5Util;
import com.quaralia.ejs.EJSPage;
import com.quaralia.stubs.server.StubServer;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * A page's io.downloadFile opens DownloadActivity (route
 * workplatform.provider.openNewPage, goDownloadFile), which fetches the file from the server with
 * the Bearer token into the attach folder, shows the progress, then opens the file; a second
 * download keeps or replaces the file as the flags say.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadFileTest {

    private static final String PAGE = "http://127.0.0.1:18089/h5/attach.html";
    private static final String NAME = "招标文件.docx";
    private static final String FIRST = "第一章 招标公告。本项目为办公楼改造工程，投标截止时间以公告为准。";

    private StubServer server;
    private String url;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshProcess();
        AppTestSupport.freshOkDownload();
        server = AppTestSupport.server();
        // the app starts from its launcher (a page opened in a fresh process relaunches the app)
        AppTestSupport.launch();
        url = server.url() + "rest/attachdownload?attachguid=a1";
        server.data.getAsJsonObject("attach").getAsJsonObject("a1").addProperty("text", FIRST);
    }

    private void signIn() throws Exception {
        CommonInfo.getInstance().setToken(new JSONObject().put("access_token", server.newToken("zhangsan")));
    }

    private String seedText() {
        return server.data.getAsJsonObject("attach").getAsJsonObject("a1").get("text").getAsString();
    }

    /** The page asks for the download; the download page it opens. */
    private DownloadActivity download(String reDownloaded, String defaultStart) throws Exception {
        EJSPage page = EJSPage.open(PAGE);
        JSONObject req = new JSONObject().put("url", url).put("fileName", NAME).put("type", "bid")
                .put("reDownloaded", reDownloaded).put("defaultStart", defaultStart).put("openAfterComplete", "1");
        assertEquals(1, page.callAndWait("io", 7, "downloadFile", req.toString()).getInt("code"));
        return AppTestSupport.follow(DownloadActivity.class).get();
    }

    private static boolean shown(DownloadActivity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(DownloadActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private File downloaded() {
        File dir = new File(FileSavePath.getAttachFolder("bid"));
        File[] folders = dir.listFiles();
        return folders == null || folders.length != 1 ? null : new File(folders[0], NAME);
    }

    @Test
    public void downloadsWithTokenShowsProgressAndOpensTheFile() throws Exception {
        signIn();
        final DownloadActivity a = download("0", "1");
        assertEquals(NAME, text(a, R.id.tv_download_filename));
        AppTestSupport.waitFor("download finished", () -> shown(a, R.id.ntv_download_open));

        File file = downloaded();
        assertTrue(file.exists());
        assertEquals(seedText(), new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertEquals(a.getString(R.string.download_openremind), text(a, R.id.tv_download_status));
        ProgressBar pb = a.findViewById(R.id.pb_download_progress);
        assertEquals(pb.getMax(), pb.getProgress());
        // the progress shown (bytes reached / total) stays on the start button
        String start = text(a, R.id.ntv_download_start);
        assertTrue(start, start.startsWith(a.getString(R.string.download_continue, "("))
                && start.endsWith("/" + FileUtil.formetFileSize(file.length()) + ")"));
        assertFalse(shown(a, R.id.ntv_download_start));

        // opened at once (openAfterComplete), and again by the open button
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(NAME, view.getData().getLastPathSegment());
        a.findViewById(R.id.ntv_download_open).performClick();
        assertEquals(view.getData(), shadowOf(a).getNextStartedActivity().getData());
    }

    @Test
    public void secondDownloadKeepsTheFileUnlessAskedToDownloadAgain() throws Exception {
        signIn();
        final DownloadActivity first = download("0", "1");
        AppTestSupport.waitFor("first download", () -> shown(first, R.id.ntv_download_open));
        server.data.getAsJsonObject("attach").getAsJsonObject("a1").addProperty("text", "第二版：投标截止时间顺延至下月十日。");

        // no re-download, no auto start: the page shows the finished file, nothing is fetched
        AppTestSupport.nextStarted();
        final DownloadActivity kept = download("0", "0");
        assertTrue(shown(kept, R.id.ntv_download_open));
        assertFalse(shown(kept, R.id.ntv_download_start));
        assertEquals(FileUtil.formetFileSize(downloaded().length()), text(kept, R.id.tv_download_filesize));
        AppTestSupport.settle();
        assertEquals(FIRST, new String(Files.readAllBytes(downloaded().toPath()), StandardCharsets.UTF_8));

        // re-download: the file is fetched again and replaced
        AppTestSupport.nextStarted();
        final DownloadActivity again = download("1", "1");
        AppTestSupport.waitFor("second download", () -> downloaded().exists() && seedText().equals(
                new String(Files.readAllBytes(downloaded().toPath()), StandardCharsets.UTF_8)) && shown(again, R.id.ntv_download_open));
    }

    /**
     * A loopback server of one file that answers ranges. The part from the file's start comes
     * slower than the rest, so a second block would end first, and waits at its middle until held
     * is released.
     */
    public static HttpServer rangeServer(byte[] body, CountDownLatch held) throws IOException {
        HttpServer files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        files.setExecutor(Executors.newCachedThreadPool());
        files.createContext("/", ex -> {
            int from = 0;
            int to = body.length - 1;
            String range = ex.getRequestHeaders().getFirst("Range");
            if (range != null) {
                String[] fromTo = range.substring("bytes=".length()).split("-", -1);
                from = Integer.parseInt(fromTo[0]);
                to = fromTo[1].isEmpty() ? to : Math.min(to, Integer.parseInt(fromTo[1]));
                ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
            }
            boolean head = "HEAD".equals(ex.getRequestMethod());
            ex.sendResponseHeaders(range == null ? 200 : 206, head ? -1 : to - from + 1);
            try (OutputStream out = ex.getResponseBody()) {
                for (int at = from; at <= to && !head; at += 32 * 1024) {
                    if (from == 0 && at > 0) {
                        Thread.sleep(10);
                        if (at >= body.length / 2) {
                            held.await(10, TimeUnit.SECONDS);
                        }
                    }
                    out.write(body, at, Math.min(32 * 1024, to + 1 - at));
                    out.flush();
                }
            } catch (IOException | InterruptedException ignored) {
            }
        });
        files.start();
        return files;
    }

    @Test
    public void filesOverOneMegabyteDownloadWholeStraightAndAfterAStop() throws Exception {
        // the launch screen's main page is started before the downloads
        AppTestSupport.passLaunchDelay();
        for (int size : new int[]{1536 * 1024, 3 * 1024 * 1024}) {
            for (boolean stop : new boolean[]{false, true}) {
                byte[] body = new byte[size];
                new Random(size).nextBytes(body);
                CountDownLatch held = new CountDownLatch(stop ? 1 : 0);
                HttpServer files = rangeServer(body, held);
                try {
                    url = "http://127.0.0.1:" + files.getAddress().getPort() + "/attach" + size + stop;
                    AppTestSupport.nextStarted();
                    final DownloadActivity a = download("0", "1");
                    if (stop) {
                        ProgressBar pb = a.findViewById(R.id.pb_download_progress);
                        AppTestSupport.waitFor("part downloaded", () -> pb.getProgress() > 0);
                        // stop: okdownload closes the file, and the page (not a crash screen) offers to go on
                        a.findViewById(R.id.niv_download_stop).performClick();
                        AppTestSupport.settle();
                        assertTrue(shown(a, R.id.ntv_download_start));
                        assertNull(AppTestSupport.nextStarted());
                        held.countDown();
                        a.findViewById(R.id.ntv_download_start).performClick();
                    }
                    AppTestSupport.waitFor("download ended", () -> shown(a, R.id.ntv_download_open) || shown(a, R.id.ntv_download_start));
                    assertEquals(size + " " + stop, a.getString(R.string.download_openremind), text(a, R.id.tv_download_status));
                    File file = new File(FileSavePath.getAttachFolder("bid") + MD5Util.authPassword(url), NAME);
                    assertArrayEquals(body, Files.readAllBytes(file.toPath()));
                } finally {
                    held.countDown();
                    files.stop(0);
                }
            }
        }
    }

    @Test
    public void theTokenIsNotSentToAnotherHost() throws Exception {
        signIn();
        List<String> auth = new CopyOnWriteArrayList<>();
        HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        other.createContext("/", ex -> {
            auth.add(String.valueOf(ex.getRequestHeaders().getFirst("Authorization")));
            byte[] body = FIRST.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Range", "bytes 0-" + (body.length - 1) + "/" + body.length);
            boolean head = "HEAD".equals(ex.getRequestMethod());
            ex.sendResponseHeaders(206, head ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(head ? new byte[0] : body);
            }
        });
        other.start();
        try {
            url = "http://127.0.0.1:" + other.getAddress().getPort() + "/file";
            final DownloadActivity a = download("0", "1");
            AppTestSupport.waitFor("download finished", () -> shown(a, R.id.ntv_download_open));
            // the page's background download
            JSONObject req = new JSONObject().put("url", url + "2").put("fileName", NAME).put("type", "bid").put("isBackground", "1");
            assertEquals(1, EJSPage.open(PAGE).callAndWait("io", 8, "downloadFile", req.toString()).getInt("code"));
            assertFalse(auth.isEmpty());
            assertEquals(Collections.nCopies(auth.size(), "null"), auth);
        } finally {
            other.stop(0);
        }
    }

    @Test
    public void withoutTokenTheServerRefusesAndThePageOffersToStartAgain() throws Exception {
        final DownloadActivity a = download("0", "1");
        AppTestSupport.waitToast(a.getString(R.string.download_error));
        assertTrue(shown(a, R.id.ntv_download_start));
        assertFalse(shown(a, R.id.ntv_download_open));
        File file = downloaded();
        assertTrue(file == null || !file.exists());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
