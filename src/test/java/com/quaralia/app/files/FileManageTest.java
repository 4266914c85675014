package com.quaralia.app.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quaralia.app.AppTestSupport;
import com.quaralia.app.R;
import com.quaralia.app.view.FileManageActivity;
import com.quaralia.app.view.FileManageSearchActivity;
import com.quaralia.core.util.common.FileSavePath;
import com.quaralia.ejs.EJSPage;
import com.quaralia.ui.baseactivity.control.NbControl_Search;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * The downloaded files (attach folder) in the file manager, by type; search,
 * open, delete; goSelectDownloadFile hands the chosen file back to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class FileManageTest {

    private static final String PAGE = "http://127.0.0.1:18089/h5/attach.html";

    private File bid;
    private File record;
    private File photo;
    private File pack;
    private File note;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshProcess();
        AppTestSupport.launch();
        // what earlier downloads left in the attach folder (each type in its own folder)
        bid = file(FileSavePath.getAttachFolder("bid") + "a1/招标文件.docx", 1000);
        record = file(FileSavePath.getAttachFolder("bid") + "a2/开标记录.pdf", 2000);
        photo = file(FileSavePath.getAttachFolder("photo") + "现场照片.jpg", 3000);
        pack = file(FileSavePath.getAttachFolder() + "资料包.zip", 4000);
        note = file(FileSavePath.getAttachFolder() + "说明", 5000);
        file(FileSavePath.getAttachFolder("bid") + "a3/未完成.docx.temp", 6000);
    }

    private static File file(String path, long modified) throws Exception {
        File f = new File(path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(("内容 " + f.getName()).getBytes("UTF-8"));
        }
        f.setLastModified(1700000000000L + modified);
        return f;
    }

    /** The page opens the file manager through util.invokePluginApi (route workplatform.provider.openNewPage). */
    private FileManageActivity open(EJSPage page, int port, String method) throws Exception {
        JSONObject req = new JSONObject().put("path", "workplatform.provider.openNewPage")
                .put("dataMap", new JSONObject().put("method", method));
        page.callAndWait("util", port, "invokePluginApi", req.toString());
        ShadowActivity.IntentForResult next = shadowOf(page.activity).getNextStartedActivityForResult();
        Intent intent = next != null ? next.intent : shadowOf(page.activity).getNextStartedActivity();
        assertEquals(FileManageActivity.class.getName(), intent.getComponent().getClassName());
        FileManageActivity a = Robolectric.buildActivity(FileManageActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    private static String tips(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_tips)).getText().toString();
    }

    /** The row that shows this file's name (the page's list must have been laid out). */
    private static View row(Activity a, String name) {
        frame();
        TextView title = AppTestSupport.find(a.getWindow().getDecorView(), name);
        assertNotNull(name + " not shown", title);
        return (View) title.getParent();
    }

    @Test
    public void showsFilesByTypeOpensAndDeletes() throws Exception {
        FileManageActivity a = open(EJSPage.open(PAGE), 31, "goShowDownloadFile");
        assertNotNull(AppTestSupport.find(a.getWindow().getDecorView(), a.getString(R.string.myfile_title)));
        // documents first, newest first; the unfinished .temp file is not listed
        assertEquals(a.getString(R.string.myfile_count, "2"), tips(a));
        row(a, bid.getName());
        List<String> names = AppTestSupport.texts(AppTestSupport.first(a.getWindow().getDecorView(), RecyclerView.class));
        assertTrue(names.toString(), names.indexOf(record.getName()) < names.indexOf(bid.getName()));
        a.findViewById(R.id.tv_media).performClick();
        assertEquals(a.getString(R.string.myfile_count, "1"), tips(a));
        a.findViewById(R.id.tv_zip).performClick();
        assertEquals(a.getString(R.string.myfile_count, "1"), tips(a));
        a.findViewById(R.id.tv_other).performClick();
        assertEquals(a.getString(R.string.myfile_count, "1"), tips(a));

        // a tap opens the file in another app
        a.findViewById(R.id.tv_word).performClick();
        row(a, record.getName()).performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(record.getName(), view.getData().getLastPathSegment());

        // edit mode: choose two documents, delete, confirm
        a.findViewById(R.id.tv_delete).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_action).getVisibility());
        row(a, bid.getName()).performClick();
        row(a, record.getName()).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(a.getString(R.string.myfile_selected_count, "2"),
                ((TextView) a.findViewById(R.id.tv_selectedcount)).getText().toString());
        a.findViewById(R.id.btn_del).performClick();
        RecyclerView shown = AppTestSupport.first(a.findViewById(R.id.tv_word).getRootView(), RecyclerView.class);
        // the files go in the background, but the lists shown change only on the main thread
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 100 && (bid.exists() || record.exists()); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(20);
        }
        Thread.sleep(300);
        assertEquals(2, shown.getAdapter().getItemCount());
        AppTestSupport.waitFor("files deleted", () -> a.findViewById(R.id.rl_action).getVisibility() != View.VISIBLE);
        assertFalse(bid.exists());
        assertFalse(record.exists());
        assertTrue(photo.exists());
        assertEquals(a.getString(R.string.myfile_count, "0"), tips(a));
    }

    @Test
    public void searchFindsFilesByNameAcrossFolders() throws Exception {
        FileManageActivity manager = open(EJSPage.open(PAGE), 32, "goShowDownloadFile");
        manager.getNbViewHolder().nbRightIvs[0].performClick();
        Intent intent = shadowOf(manager).getNextStartedActivityForResult().intent;
        FileManageSearchActivity search = Robolectric.buildActivity(FileManageSearchActivity.class, intent).setup().get();
        RecyclerView results = search.findViewById(R.id.rv_result);

        type(search, "记录");
        // every sub-folder is scanned as its own task a moment later; the list shows when all are done
        AppTestSupport.waitFor("results", () -> frame() && results.getChildCount() == 1);
        row(search, record.getName()).performClick();
        assertEquals(record.getName(), shadowOf(search).getNextStartedActivity().getData().getLastPathSegment());

        // the keyword's case does not matter: "Q3" finds "…Q3…" and "…q3…"
        file(FileSavePath.getAttachFolder("bid") + "a4/Q3报价单.xlsx", 7000);
        file(FileSavePath.getAttachFolder() + "监理q3周报.docx", 8000);
        type(search, "Q3");
        AppTestSupport.waitFor("Q3 results", () -> frame() && results.getChildCount() == 2);
        List<String> found = AppTestSupport.texts(results);
        assertTrue(found.toString(), found.indexOf("监理q3周报.docx") < found.indexOf("Q3报价单.xlsx"));

        // a keyword typed while the last scan runs: the list, changed only on the main thread,
        // gets the new keyword's files, each once
        search.onNbSearch("q3");
        search.onNbSearch("周报");
        Thread.sleep(300);
        assertEquals(0, results.getAdapter().getItemCount());
        AppTestSupport.waitFor("周报 results", () -> frame() && results.getChildCount() == 1);
        AppTestSupport.settle();
        assertEquals(1, results.getAdapter().getItemCount());

        type(search, "不存在的文件");
        AppTestSupport.waitFor("no results", () -> frame() && AppTestSupport.find(search.getWindow().getDecorView(),
                search.getString(R.string.search_no_result)) != null);
        assertEquals(0, results.getAdapter().getItemCount());
    }

    /** Lets the main looper's clock run on (delayed posts, layout). */
    private static boolean frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return true;
    }

    private static void type(FileManageSearchActivity search, String keyword) {
        NbControl_Search bar = (NbControl_Search) search.pageControl.getNbBar();
        // the bar searches by itself shortly after typing stops
        bar.etKeyWord.setText(keyword);
    }

    @Test
    public void pageChoosesADownloadedFileAndGetsItsPath() throws Exception {
        EJSPage page = EJSPage.open(PAGE);
        FileManageActivity chooser = open(page, 41, "goSelectDownloadFile");
        chooser.findViewById(R.id.tv_media).performClick();
        row(chooser, photo.getName()).performClick();

        assertTrue(chooser.isFinishing());
        ShadowActivity closed = shadowOf(chooser);
        assertEquals(Activity.RESULT_OK, closed.getResultCode());
        shadowOf(page.activity).receiveResult(chooser.getIntent(), closed.getResultCode(), closed.getResultIntent());
        assertEquals(photo.getAbsolutePath(), page.await(41).getJSONObject("result").getString("resultData"));
    }
}
