package com.quaralia.app.contact;

import static com.quaralia.app.AppTestSupport.click;
import static com.quaralia.app.contact.ContactTestSupport.contactTab;
import static com.quaralia.app.AppTestSupport.find;
import static com.quaralia.app.AppTestSupport.follow;
import static com.quaralia.app.contact.ContactTestSupport.page;
import static com.quaralia.app.AppTestSupport.pass;
import static com.quaralia.app.AppTestSupport.route;
import static com.quaralia.app.contact.ContactTestSupport.serverUser;
import static com.quaralia.app.contact.ContactTestSupport.signIn;
import static com.quaralia.app.contact.ContactTestSupport.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.quaralia.app.AppTestSupport;
import com.quaralia.app.R;
import com.quaralia.app.view.ContactDetailActivity;
import com.quaralia.app.view.MainActivity;
import com.quaralia.app.view.MainContactFragment;
import com.quaralia.app.view.SearchActivity;
import com.quaralia.contact.db.ContactDbUtil;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ui.baseactivity.control.NbControl_Search;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The contact tab (organisation, my department, recent contacts),
 * a contact's detail page and the people search.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactBrowseTest {

    @Test
    public void browseDepartmentsAlongTheParentPathAndMyDepartment() throws Exception {
        MainActivity main = signIn().get();
        contactTab(main);

        View org = page(main, 0).getView();
        click(org, waitText(org, "示范集团").getText().toString());
        waitText(org, "技术部");
        assertNotNull(find(org, "办公室"));
        assertNotNull(find(org, "财务部"));
        click(org, "技术部");
        waitText(org, "张三");
        assertNotNull(find(org, "开发组"));
        assertNotNull(find(org, "组织架构  >"));
        assertNotNull(find(org, "示范集团  >"));
        // back to the top through the parent path
        click(org, "组织架构  >");
        waitText(org, "示范集团");
        assertNull(find(org, "开发组"));

        View mine = page(main, 1).getView();
        waitText(mine, "开发组");
        assertNotNull(find(mine, "张三"));
        assertNotNull(find(mine, "技术部-部门经理"));

        waitText(page(main, 2).getView(), "暂无最近联系人");
    }

    @Test
    public void detailComesFromTheServerIsStoredAndACallAddsARecentContact() throws Exception {
        MainActivity main = signIn().get();
        contactTab(main);
        route(main, "contact.provider.serverOperation", "method", "synOrganization", "issynall", "1");
        serverUser("u-wangwu").addProperty("mobile", "13900009999");

        route(main, "workplatform.provider.openNewPage", "method", "goContactDetail", "userguid", "u-wangwu");
        ContactDetailActivity detail = follow(ContactDetailActivity.class).get();
        View root = detail.getWindow().getDecorView();
        waitText(root, "13900009999");
        assertNotNull(find(root, "示范集团-开发组"));
        assertEquals("13900009999", ContactDbUtil.getUserDetail("u-wangwu").mobile);

        shadowOf(AppTestSupport.app()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS);
        click(root, "电话");
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900009999", call.getDataString());
        click(root, "短信");
        assertEquals("smsto:13900009999", shadowOf(detail).getNextStartedActivity().getDataString());
        click(root, "邮件");
        String mail = ((EJSBean) shadowOf(detail).getNextStartedActivity().getSerializableExtra("bean")).pageUrl;
        assertTrue(mail, mail.contains("mail.html?touserguid=u-wangwu"));

        // leaving the page refreshes the recent contacts
        detail.onBackPressed();
        waitText(page(main, 2).getView(), "王五");

        // a part-time department is a row of its own
        route(main, "workplatform.provider.openNewPage", "method", "goContactDetail", "userguid", "u-zhangsan");
        View mine = follow(ContactDetailActivity.class).get().getWindow().getDecorView();
        waitText(mine, "13800000001");
        assertNotNull(find(mine, "办公室"));
    }

    @Test
    public void searchFindsPeopleOnTheServerAndOpensTheirDetail() throws Exception {
        MainActivity main = signIn().get();
        contactTab(main);
        MainContactFragment contacts = ContactTestSupport.fragment(main, MainContactFragment.class, -1);
        pass(600);
        contacts.getNbViewHolder().nbRightIvs[0].performClick();
        SearchActivity search = follow(SearchActivity.class).get();
        View root = search.getWindow().getDecorView();

        ((NbControl_Search) search.pageControl.getNbBar()).etKeyWord.setText("1380");
        pass(500);
        waitText(root, "李四");
        assertNotNull(find(root, "张三"));
        assertNull(find(root, "王五"));

        assertEquals(View.GONE, search.findViewById(R.id.ll_prompt).getVisibility());

        click(root, "李四");
        Intent next = AppTestSupport.nextStarted();
        assertEquals(ContactDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u-lisi", next.getStringExtra("userguid"));

        // the enter key searches at once; a keyword nobody matches shows the empty page
        EditText keyword = ((NbControl_Search) search.pageControl.getNbBar()).etKeyWord;
        keyword.setText("无此人");
        keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitText(root, search.getString(R.string.search_no_result));
    }
}
