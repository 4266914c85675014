package com.quaralia.app.contact;

import static com.quaralia.app.AppTestSupport.click;
import static com.quaralia.app.contact.ContactTestSupport.contactTab;
import static com.quaralia.app.AppTestSupport.find;
import static com.quaralia.app.contact.ContactTestSupport.fragment;
import static com.quaralia.app.AppTestSupport.idle;
import static com.quaralia.app.contact.ContactTestSupport.layout;
import static com.quaralia.app.contact.ContactTestSupport.resetServer;
import static com.quaralia.app.contact.ContactTestSupport.waitText;
import static com.quaralia.app.AppTestSupport.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quaralia.app.AppTestSupport;
import com.quaralia.app.R;
import com.quaralia.app.view.GroupFragment;
import com.quaralia.app.view.MainActivity;
import com.quaralia.app.view.MainContactFragment;
import com.quaralia.app.widget.chooseperson.ChoosePersonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The address groups page (the contact tab's "分组"): list, add, rename and delete a
 * group of mine; add members through the person chooser and remove one.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactGroupTest {

    @Test
    public void myGroupsAreCreatedRenamedDeletedAndTheirMembersChanged() throws Exception {
        // the user starts with no groups of his own (his seed group comes back further on)
        JsonArray serverGroups = resetServer().data.getAsJsonArray("addressgroups");
        JsonObject project = serverGroup("项目组");
        serverGroups.remove(project);
        MainActivity main = AppTestSupport.startAppSignedIn("zhangsan", "111111").get();
        contactTab(main);
        click(fragment(main, MainContactFragment.class, -1).getView(), "分组");
        GroupFragment groups = fragment(main, GroupFragment.class, -1);
        View root = groups.getView();
        ExpandableListView elv = root.findViewById(R.id.elv);
        waitText(root, "无分组人员");

        // the first group shows at once, the empty state gone, without switching tabs
        click(root, "新建分组");
        edit("新分组");
        waitToast("新建成功");
        waitText(root, "新分组");
        assertNull(find(root, "无分组人员"));
        assertNotNull(serverGroup("新分组"));

        longPress(elv, "新分组");
        shadowOf(AppTestSupport.shown(AlertDialog.class)).clickOnItem(0);
        edit("改名分组");
        waitToast("修改成功");
        waitText(root, "改名分组");
        assertNotNull(serverGroup("改名分组"));

        longPress(elv, "改名分组");
        shadowOf(AppTestSupport.shown(AlertDialog.class)).clickOnItem(1);
        AppTestSupport.confirmDialog();
        waitToast("删除成功");
        assertNull(serverGroup("改名分组"));
        layout(root);
        assertNull(find(root, "改名分组"));

        // the seed group is back on the server; a pull to refresh lists it
        serverGroups.add(project);
        groups.onRefresh();
        waitText(root, "项目组");

        // "添加人员" opens the chooser, where the members already in are not choosable
        elv.expandGroup(0);
        waitText(root, "王五");
        View add = waitText(root, "添加人员");
        View row = rowOf(elv, add);
        elv.performItemClick(row, elv.getPositionForView(row), 0);
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ChoosePersonActivity.class.getName(), chooser.intent.getComponent().getClassName());
        assertEquals("[\"u-wangwu\"]", chooser.intent.getStringExtra("unableSelectUsers"));
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putExtra("resultData", "[{\"userguid\":\"u-lisi\",\"displayname\":\"李四\"}]"));
        waitText(root, "2");
        elv.expandGroup(0);
        waitText(root, "李四");
        // the group keeps its add row after the add
        assertNotNull(find(root, "添加人员"));
        assertTrue(serverGroup("项目组").getAsJsonArray("members").toString().contains("u-lisi"));

        // the group's delete showed the same toast, so the member's delete waits for its own
        ShadowToast.reset();
        longPress(elv, "李四");
        AppTestSupport.confirmDialog();
        waitToast("删除成功");
        assertEquals("[\"u-wangwu\"]", serverGroup("项目组").getAsJsonArray("members").toString());
    }

    /** Types into the name field of the dialog showing and confirms it. */
    private static void edit(String name) {
        AlertDialog dialog = AppTestSupport.shown(AlertDialog.class);
        assertNotNull(dialog);
        EditText field = AppTestSupport.first(dialog.getWindow().getDecorView(), EditText.class);
        field.setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static View rowOf(ExpandableListView elv, View v) {
        assertNotNull(v);
        while (v.getParent() != elv) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static void longPress(ExpandableListView elv, String text) {
        layout(elv.getRootView());
        View row = rowOf(elv, find(elv, text));
        int position = elv.getPositionForView(row);
        elv.getOnItemLongClickListener().onItemLongClick(elv, row, position, elv.getItemIdAtPosition(position));
        idle();
    }

    private static JsonObject serverGroup(String name) {
        return AppTestSupport.serverRecord("addressgroups", "groupname", name);
    }
}
