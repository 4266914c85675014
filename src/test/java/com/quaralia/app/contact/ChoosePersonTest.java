package com.quaralia.app.contact;

import static com.quaralia.app.AppTestSupport.click;
import static com.quaralia.app.AppTestSupport.idle;
import static com.quaralia.app.contact.ContactTestSupport.layout;
import static com.quaralia.app.AppTestSupport.pass;
import static com.quaralia.app.AppTestSupport.route;
import static com.quaralia.app.AppTestSupport.row;
import static com.quaralia.app.contact.ContactTestSupport.signIn;
import static com.quaralia.app.contact.ContactTestSupport.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.quaralia.app.AppTestSupport;
import com.quaralia.app.R;
import com.quaralia.app.view.MainActivity;
import com.quaralia.app.widget.chooseperson.ChooseGroupActivity;
import com.quaralia.app.widget.chooseperson.ChooseMovement;
import com.quaralia.app.widget.chooseperson.ChooseOrderActivity;
import com.quaralia.app.widget.chooseperson.ChooseOrganizationActivity;
import com.quaralia.app.widget.chooseperson.ChoosePersonActivity;
import com.quaralia.app.widget.chooseperson.ChoosePersonSearchActivity;
import com.quaralia.app.widget.chooseperson.ChooseUtil;
import com.quaralia.app.widget.chooseperson.ChooserPersonOrderAdapter;
import com.quaralia.ui.baseactivity.control.NbControl_Search;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Choosing people (workplatform.provider.openNewPage goSelectPerson) by department,
 * by group and by search, several or one; the chosen people come back as "resultData" in their
 * order, which the order page changes.
 */
@RunWith(RobolectricTestRunner.class)
public class ChoosePersonTest {

    @Test
    public void aChosenDepartmentBringsItsPeopleAndUnchoosablePeopleStayOut() throws Exception {
        MainActivity main = signIn().get();
        ChoosePersonActivity chooser = openChooser(main, "0", "", "[\"u-lisi\"]").get();

        click(decor(chooser), "组织架构");
        ShadowActivity.IntentForResult started = shadowOf(chooser).getNextStartedActivityForResult();
        ChooseOrganizationActivity org = Robolectric.buildActivity(ChooseOrganizationActivity.class, started.intent).setup().get();
        View root = decor(org);
        click(root, waitText(root, "示范集团(6)").getText().toString());
        waitText(root, "技术部(3)");
        row(root, "技术部(3)").findViewById(R.id.cb).performClick();
        click(root, "办公室(1)");
        waitText(root, "张三");
        assertFalse(row(root, "李四").findViewById(R.id.cb).isEnabled());
        click(root, "张三");
        click(root, "确定(2)");
        AppTestSupport.waitFor("chooser closes", org::isFinishing);

        shadowOf(chooser).receiveResult(started.intent, shadowOf(org).getResultCode(), shadowOf(org).getResultIntent());
        assertEquals(Arrays.asList("u-zhangsan", "u-wangwu", "u-zhaoliu"), chosen(chooser));
    }

    @Test
    public void peopleOfAGroupAreReorderedBeforeTheyAreReturned() throws Exception {
        MainActivity main = signIn().get();
        ChoosePersonActivity chooser = openChooser(main, "0", "[{\"userguid\":\"u-zhaoliu\"}]", "").get();

        click(decor(chooser), "公共分组");
        ShadowActivity.IntentForResult started = shadowOf(chooser).getNextStartedActivityForResult();
        ActivityController<ChooseGroupActivity> groupPage = Robolectric.buildActivity(ChooseGroupActivity.class, started.intent).setup();
        ChooseGroupActivity group = groupPage.get();
        View root = decor(group);
        click(root, waitText(root, "公司领导").getText().toString());
        waitText(root, "李四");
        click(root, "全选");
        waitText(root, "确定(3)");
        click(root, "已选/排序");

        ChooseOrderActivity order = Robolectric.buildActivity(ChooseOrderActivity.class, shadowOf(group).getNextStartedActivity()).setup().get();
        RecyclerView list = order.findViewById(R.id.choose_order_person_rv);
        layout(decor(order));
        assertEquals(Arrays.asList("赵六", "李四", "张三"), names());
        // 张三 dragged to the top, 李四 taken out
        new ChooseMovement(ChooseUtil.getInstance().selectedUserList, (ChooserPersonOrderAdapter) list.getAdapter())
                .onMove(list, list.findViewHolderForAdapterPosition(2), list.findViewHolderForAdapterPosition(0));
        layout(decor(order));
        row(decor(order), "李四").findViewById(R.id.iv_delete).performClick();
        assertEquals(Arrays.asList("张三", "赵六"), names());
        order.finish();

        groupPage.pause().resume();
        click(root, "确定(2)");
        AppTestSupport.waitFor("chooser closes", group::isFinishing);
        shadowOf(chooser).receiveResult(started.intent, shadowOf(group).getResultCode(), shadowOf(group).getResultIntent());
        assertEquals(Arrays.asList("u-zhangsan", "u-zhaoliu"), chosen(chooser));
    }

    @Test
    public void singleChoiceBySearchKeepsTheLastPersonChosen() throws Exception {
        MainActivity main = signIn().get();
        ActivityController<ChoosePersonActivity> chooserPage = openChooser(main, "1", "", "");
        ChoosePersonActivity chooser = chooserPage.get();

        for (String name : new String[]{"张三", "李四"}) {
            pass(600);
            chooser.getNbViewHolder().nbRightIvs[0].performClick();
            ChoosePersonSearchActivity search = Robolectric.buildActivity(ChoosePersonSearchActivity.class,
                    shadowOf(chooser).getNextStartedActivity()).setup().get();
            ((NbControl_Search) search.pageControl.getNbBar()).etKeyWord.setText("1380");
            pass(500);
            click(decor(search), waitText(decor(search), name).getText().toString());
            assertTrue(search.isFinishing());
        }
        chooserPage.pause().resume();
        click(decor(chooser), "确定(1)");
        AppTestSupport.waitFor("chooser returns", chooser::isFinishing);
        assertEquals(Arrays.asList("u-lisi"), chosen(chooser));
    }

    private static ActivityController<ChoosePersonActivity> openChooser(MainActivity main, String single, String selected, String unable) throws Exception {
        route(main, "workplatform.provider.openNewPage", "method", "goSelectPerson", "issingle", single,
                "selectedusers", selected, "unableselectusers", unable, "requestcode", "7");
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        ActivityController<ChoosePersonActivity> chooser = Robolectric.buildActivity(ChoosePersonActivity.class, started.intent).setup();
        AppTestSupport.settle();
        return chooser;
    }

    private static View decor(Activity activity) {
        idle();
        return activity.getWindow().getDecorView();
    }

    private static List<String> names() {
        List<String> names = new ArrayList<>();
        for (java.util.Map<String, String> user : ChooseUtil.getInstance().selectedUserList) {
            names.add(user.get("displayname"));
        }
        return names;
    }

    /** The userguids that the chooser handed back, in order. */
    private static List<String> chosen(ChoosePersonActivity chooser) {
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        List<String> guids = new ArrayList<>();
        for (JsonElement e : new JsonParser().parse(shadowOf(chooser).getResultIntent().getStringExtra("resultData")).getAsJsonArray()) {
            guids.add(e.getAsJsonObject().get("userguid").getAsString());
        }
        return guids;
    }
}
