/*
 * Reads and writes the local contact store in SQLite: users in Frame_User, OUs in Frame_OU, extra
 * user-to-OU links in Frame_SecondOU, and a per-owner recent-contact list in Frame_CurrentContact.
 * Every method gets the database from the ContactDbOpenHelper singleton and copies cursor columns
 * by position into UserBean, UserDetailBean or OUBean fields, so each query's column list and its
 * index reads must change together. Bulk sync goes through updateUserList and updateOuList, which
 * apply adds, updates and deletes in one transaction. updateSecondOU keeps Frame_SecondOU in step
 * with each user that is written. Recent-contact methods scope every row to the signed-in user's
 * userguid, which they read from CommonInfo.
 */
package com.quaralia.contact.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quaralia.contact.bean.OUBean;
import com.quaralia.contact.bean.SecondOUBean;
import com.quaralia.contact.bean.UserBean;
import com.quaralia.contact.bean.UserDetailBean;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.core.util.common.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * All members are static. The synchronized ones share the class lock, so no two of them run at
 * once, while the plain read methods take no lock.
 */
public class ContactDbUtil
{
    /**
     * 清空人和部门表
     */
    public synchronized static void clearOrg() {
        // Frame_CurrentContact is left untouched, so recent contacts survive this reset. The three
        // deletes run one after another with no transaction around them.
        SQLiteDatabase db = ContactDbOpenHelper.getInstance().getWritableDatabase();
        // 清空用户表
        db.delete("Frame_User", null, null);
        // 清空部门
        db.delete("Frame_OU", null, null);
        // 清空多部门表
        db.delete("Frame_SecondOU", null, null);
    }
    
    /**
     * Applies one sync batch in a single transaction: adds first, then updates, then deletes,
     * skipping any list that is null. Rows are matched by UserGuid, so a user that appears in both
     * updateList and delList ends up deleted, because deletes run last.
     */
    public synchronized static void updateUserList(List<UserDetailBean> addList, List<UserDetailBean> updateList,
            List<UserDetailBean> delList) {
        SQLiteDatabase db = ContactDbOpenHelper.getInstance().getWritableDatabase();
        db.beginTransaction();
        if (addList != null) {
            for (UserDetailBean userBean : addList) {
                db.insert("Frame_User", null, userBean.getContentValues());
                // Each added or updated user also rewrites its Frame_SecondOU rows, so the
                // secondary OU links follow the user record.
                updateSecondOU(db, userBean);
            }
        }
        if (updateList != null) {
            for (UserDetailBean userBean : updateList) {
                db.update("Frame_User", userBean.getContentValues(), "UserGuid=?", new String[] {userBean.userguid});
                updateSecondOU(db, userBean);
            }
        }
        if (delList != null) {
            for (UserDetailBean userBean : delList) {
                db.delete("Frame_User", "UserGuid=?", new String[] {userBean.userguid});
                // Deleting a user also drops its Frame_SecondOU links, so the join in
                // getUserListByOuguid finds no rows for a removed user.
                db.delete("Frame_SecondOU", "UserGuid=?", new String[] {userBean.userguid});
            }
        }
        // Marking the transaction successful before endTransaction is what commits the batch;
        // endTransaction without this mark rolls every change back.
        db.setTransactionSuccessful();
        db.endTransaction();
    }
    
    /**
     * Replaces a user's Frame_SecondOU rows with the contents of secondoulist and stamps each row
     * with the user's UserGuid. A null list leaves the existing links alone, while an empty list
     * deletes them all and inserts none. The caller owns any surrounding transaction.
     */
    private static void updateSecondOU(SQLiteDatabase db, UserDetailBean userBean) {
        // 更新多部门表
        if (userBean.secondoulist != null) {
            // Because it deletes first and then inserts, the table ends up matching the list
            // exactly: links {A,B} replaced with the list [B,C] leave {B,C}.
            db.delete("Frame_SecondOU", "UserGuid=?", new String[] {userBean.userguid});
            for (SecondOUBean secondouBean : userBean.secondoulist) {
                ContentValues values = secondouBean.getContentValues();
                values.put("UserGuid", userBean.userguid);
                db.insert("Frame_SecondOU", null, values);
            }
        }
    }
    
    /**
     * Uses the same add, update, delete order and single transaction as updateUserList, keyed by
     * OuGuid. OU writes never touch Frame_User or Frame_SecondOU.
     */
    public synchronized static void updateOuList(List<OUBean> addList, List<OUBean> updateList, List<OUBean> delList) {
        SQLiteDatabase db = ContactDbOpenHelper.getInstance().getWritableDatabase();
        db.beginTransaction();
        if (addList != null) {
            for (OUBean bean : addList) {
                db.insert("Frame_OU", null, bean.getContentValues());
            }
        }
        if (updateList != null) {
            for (OUBean bean : updateList) {
                db.update("Frame_OU", bean.getContentValues(), "OuGuid=?", new String[] {bean.ouguid});
            }
        }
        if (delList != null) {
            for (OUBean OUBean : delList) {
                db.delete("Frame_OU", "OuGuid=?", new String[] {OUBean.ouguid});
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }
    
    /**
     * Sets PhotoUrl on the row whose LoginId equals the "loginid" in the current user info, so
     * only the signed-in user's own record changes.
     */
    public synchronized static void updateMyHeadeUrl(String headUrl) {
        SQLiteDatabase db = ContactDbOpenHelper.getInstance().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("PhotoUrl", headUrl);
        db.update("Frame_User", values, "LoginId=?", new String[] {
                CommonInfo.getInstance().getUserInfo().optString("loginid")});
    }
    
    /**
     * Looks up one user by either UserGuid or SequenceId, binding the same argument to both. It
     * returns only the first matching row, or null when nothing matches.
     */
    public static UserDetailBean getUserDetail(String userguid) {
        SQLiteDatabase db = ContactDbOpenHelper.getInstance().getWritableDatabase();
        Cursor cursor = db.rawQuery("select UserGuid,LoginId,DisplayName,OuGuid,OuName,OrderNumber,"
                + "Title,Telephoneoffice,Telephonehome,Mobile,Email,Sex,Fax,PostalAddress,PostalCode,"
                + "SequenceId,ShortMobile,PhotoUrl,BaseOuName " + "from Frame_User "
                + "Where UserGuid = ? OR SequenceId = ?", new String[] {userguid, userguid});
        UserDetailBean user = null;
        if (cursor.moveToNext()) {
            user = new UserDetailBean();
            user.userguid = cursor.getString(0);
            user.loginid = cursor.getString(1);
            user.displayname = cursor.getString(2);
            user.ouguid = cursor.getString(3);
            user.ouname = cursor.getString(4);
            user.ordernumber = cursor.getString(5);
            user.title = cursor.getString(6);
            user.telephoneoffice = cursor.getString(7);
            user.telephonehome = cursor.getString(8);
            user.mobile = cursor.getString(9);
            user.email = cursor.getString(10);
            user.sex = cursor.getString(11);
            user.fax = cursor.getString(12);
            user.postaladdress = cursor.getString(13);
            user.postalcode = cursor.getString(14);
            user.sequenceid = cursor.getString(15);
            user.shortmobile = cursor.getString(16);
            user.photourl = cursor.getString(17);
            user.baseouname = cursor.getString(18);
        }
        cursor.close();
        return user;
    }
    
    /**
     * 获取用户所在的多个二级部门
     */
    public static List<OUBean> getSecondOu(String userguid) {
        SQLiteDatabase db = ContactDbOpenHelper.getInstance().getWritableDatabase();
        // The subquery turns the user's Frame_SecondOU links into OuGuid values, so an OU is
        // returned only if it still has a row in Frame_OU. No ORDER BY is given.
        Cursor cursor = db
                .rawQuery(
                        "select OuGuid,FullOuName,OuName,ParentOuGuid,HasChildUser,HasChildOu,OrderNum,UserCount "
                                + "from Frame_OU "
                                + "Where OuGuid in (Select OuGuid From Frame_SecondOU Where UserGuid=?)",
                        new String[] {userguid});
        // Stays empty when the user has no links, so callers get an empty list and never null.
        List<OUBean> ouList = new ArrayList<>();
        while (cursor.moveToNext()) {
            OUBean OU = new OUBean();
            OU.ouguid = cursor.getString(0);
            OU.fullouname = cursor.getString(1);
            OU.ouname = cursor.getString(2);
            OU.parentouguid = cursor.getString(3);
            OU.haschilduser = cursor.getString(4);
            OU.haschildou = cursor.getString(5);
            OU.ordernum = cursor.getString(6);
            OU.usercount = cursor.getString(7);
            ouList.add(OU);
        }
        cursor.close();
        return ouList;
    }
    
    /**
     * 根据部门id获取所有上级部门list
     */
    public static List<OUBean> getAllParentOu(String ouguid) {
        // Walks the parentouguid links upward and returns the ancestors root first, leaving out
        // the starting OU. For a chain C <- B <- A, calling with A gives [C, B]. A blank id gives
        // an empty list.
        List<OUBean> ouList = new ArrayList<>();
        if (TextUtils.isEmpty(ouguid)) {
            return ouList;
        }
        OUBean parentOu = getOuInfo(ouguid);
        if (parentOu != null) {
            // The walk stops when a lookup finds no row or reaches an OU with an empty
            // parentouguid. A parent id with no matching row therefore just ends the list at that
            // point.
            while (parentOu != null && !TextUtils.isEmpty(parentOu.parentouguid)) {
                parentOu = getOuInfo(parentOu.parentouguid);
                if (parentOu != null) {
                    // Inserting at index 0 puts each higher ancestor in front of those already
                    // found, which builds the root-first order.
                    ouList.add(0, parentOu);
                }
            }
        }
        return ouList;
    }
    
    /**
     * Returns the direct children of an OU, highest OrderNum first. If no row has that
     * ParentOuGuid, the list is empty.
     */
    public static List<OUBean> getOuListByParentOuguid(String parentOuguid) {
        List<OUBean> ouList = new ArrayList<>();
        SQLiteDatabase db = ContactDbOpenHelper.getInstance().getWritableDatabase();
        Cursor cursor = db.query("Frame_OU",
                new String[] {"OuGuid", "FullOuName", "OuName", "ParentOuGuid", "HasChildUser", "HasChildOu",
                        "OrderNum", "UserCount"},
                "ParentOuGuid=?", new String[] {parentOuguid}, null, null, "OrderNum desc");
        while (cursor.moveToNext()) {
            OUBean OU = new OUBean();
            OU.ouguid = cursor.getString(0);
            OU.fullouname = cursor.getString(1);
            OU.ouname = cursor.getString(2);
            OU.parentouguid = cursor.getString(3);
            OU.haschilduser = cursor.getString(4);
            OU.haschildou = cursor.getString(5);
            OU.ordernum = cursor.getString(6);
            OU.usercount = cursor.getString(7);
            ouList.add(OU);
        }
        cursor.close();
        return ouList;
    }
    
    /**
     * Returns a lighter UserBean for an exact UserGuid match, or null for a null id or no match.
     * userguid is set from the argument rather than read back, because it was the match key.
     */
    public static UserBean getUserInfoByUserGuid(String userguid) {
        if (userguid == null) {
            return null;
        }
        SQLiteDatabase db = ContactDbOpenHelper.getInstance().getWritableDatabase();
        Cursor cursor = db.query("Frame_User",
                new String[] {"LoginId", "DisplayName", "OrderNumber", "Title", "PhotoUrl", "OuGuid", "SequenceId",
                        "OuName", "BaseOuName"},
                "UserGuid=?", new String[] {userguid}, null, null, null);
        UserBean user = null;
        if (cursor.moveToNext()) {
            user = new UserBean();
            user.userguid = userguid;
            user.loginid = cursor.getString(0);
            user.displayname = cursor.getString(1);
            user.ordernumber = cursor.getString(2);
            user.title = cursor.getString(3);
            user.photourl = cursor.getString(4);
            user.ouguid = cursor.getString(5);
            user.sequenceid = cursor.getString(6);
            user.ouname = cursor.getString(7);
            user.baseouname = cursor.getString(8);
        }
        cursor.close();
        return user;
    }
    
    /**
     * Lists everyone shown under an OU in two parts. The first part is users whose own OuGuid
     * matches. The second is users linked through Frame_SecondOU. The combined list is then sorted
     * with UserBean's own ordering.
     */
    public static List<UserBean> getUserListByOuguid(String ouguid) {
        List<UserBean> userList = new ArrayList<>();
        SQLiteDatabase db = ContactDbOpenHelper.getInstance().getWritableDatabase();
        Cursor cursor = db.query("Frame_User",
                new String[] {"UserGuid", "LoginId", "DisplayName", "OrderNumber", "Title", "PhotoUrl",
                        "PinYinInitials", "SequenceId", "OuName", "BaseOuName"},
                "OuGuid=? ", new String[] {ouguid}, null, null, "OrderNumber desc");
        while (cursor.moveToNext()) {
            UserBean user = new UserBean();
            user.userguid = cursor.getString(0);
            user.loginid = cursor.getString(1);
            user.displayname = cursor.getString(2);
            user.ordernumber = cursor.getString(3);
            user.title = cursor.getString(4);
            user.photourl = cursor.getString(5);
            user.pinyininitials = cursor.getString(6);
            user.sequenceid = cursor.getString(7);
            user.ouname = cursor.getString(8);
            user.baseouname = cursor.getString(9);
            // ouguid is set to the requested OU in both parts, so every entry reports the OU being
            // browsed.
            user.ouguid = ouguid;
            userList.add(user);
        }
        cursor.close();
        //兼职人员
        Cursor cursor2 = db.rawQuery("Select a.UserGuid,a.LoginId,a.DisplayName,a.PinYinInitials,b.OrderNumber,b.Title, " +
                        " a.PhotoUrl,a.SequenceId,a.OuName,a.BaseOuName "
                        + "From Frame_User a Join (Select * From Frame_SecondOU Where OuGuid=?) b On a.UserGuid=b.UserGuid",
                new String[] {ouguid});
        // For linked users, OrderNumber and Title come from the Frame_SecondOU row (alias b), and
        // the other fields come from Frame_User. A user can therefore have a separate order and
        // title in each secondary OU.
        while (cursor2.moveToNext()) {
            UserBean user = new UserBean();
            user.userguid = cursor2.getString(0);
            user.loginid = cursor2.getString(1);
            user.displayname = cursor2.getString(2);
            user.pinyininitials = cursor2.getString(3);
            user.ordernumber = cursor2.getString(4);
            user.title = cursor2.getString(5);
            user.photourl = cursor2.getString(6);
            user.sequenceid = cursor2.getString(7);
            user.ouname = cursor2.getString(8);
            user.baseouname = cursor2.getString(9);
            // The requested OU is used here instead of the user's primary OuGuid, which the query
            // does not select.
            user.ouguid = ouguid;
            userList.add(user);
        }
        cursor2.close();
        // This sort decides the final order through UserBean's compareTo, so the query's
        // "OrderNumber desc" only sets the order before sorting.
        Collections.sort(userList);
        
        return userList;
    }
    
    /**
     * Returns every user, highest OrderNumber first; the empty selection adds no WHERE clause.
     */
    public static List<UserBean> getAllUserList() {
        List<UserBean> userList = new ArrayList<>();
        SQLiteDatabase db = ContactDbOpenHelper.getInstance().getWritableDatabase();
        Cursor cursor = db.query("Frame_User",
                new String[] {"UserGuid", "LoginId", "DisplayName", "OrderNumber", "Title", "PhotoUrl", "OuGuid",
                        "SequenceId", "OuName", "BaseOuName"},
                "", null, null, null, "OrderNumber desc");
        while (cursor.moveToNext()) {
            UserBean user = new UserBean();
            user.userguid = cursor.getString(0);
            user.loginid = cursor.getString(1);
            user.displayname = cursor.getString(2);
            user.ordernumber = cursor.getString(3);
            user.title = cursor.getString(4);
            user.photourl = cursor.getString(5);
            user.ouguid = cursor.getString(6);
            user.sequenceid = cursor.getString(7);
            user.ouname = cursor.getString(8);
            user.baseouname = cursor.getString(9);
            userList.add(user);
        }
        cursor.close();
        return userList;
    }
    
    /**
     * Searches users by keyword with optional paging, where page counts from 1. Name fields always
     * use a contains match. The phone fields (Mobile, Telephoneoffice, Telephonehome, ShortMobile)
     * need an exact match until the keyword has four characters. So "138" matches names containing
     * 138 but only phones equal to 138, while "1380" matches any phone that contains it.
     */
    public static List<UserBean> getUserListByKeyword(String keyword, int page, int pageSize) {
        // The raw keyword is kept before it is wrapped in % signs, so short keywords can still be
        // bound as exact values for the phone fields.
        String phoneNumberWhereArgs = keyword;
        keyword = "%" + keyword + "%";
        // 号码类字段在输入至少4位时才做模糊匹配
        if (phoneNumberWhereArgs.length() >= 4) {
            phoneNumberWhereArgs = keyword;
        }
        List<UserBean> userList = new ArrayList<>();
        SQLiteDatabase db = ContactDbOpenHelper.getInstance().getWritableDatabase();
        // 分页查询
        String limit = null;
        if (page - 1 >= 0 && pageSize > 0) {// 第一页为page1
            // The limit string has the form "offset,count": page 3 with pageSize 20 gives "40,20",
            // which skips 40 rows and returns the next 20. A page below 1 or a pageSize of 0 or
            // less leaves limit null, and all matches come back.
            limit = (page - 1) * pageSize + "," + pageSize;
        }
        // No orderBy is passed, so the rows that fall on each page follow SQLite's own row order.
        Cursor cursor = db.query("Frame_User",
                new String[] {"UserGuid", "LoginId", "DisplayName", "OrderNumber", "Title", "PhotoUrl", "OuGuid",
                        "SequenceId", "OuName", "BaseOuName"},
                "DisplayName like ? or PinYinInitials like ? or Mobile like ? or Telephoneoffice like ? or "
                        + "Telephonehome like ? or ShortMobile like ?",
                new String[] {keyword, keyword, phoneNumberWhereArgs, phoneNumberWhereArgs, phoneNumberWhereArgs,
                        phoneNumberWhereArgs},
                null, null, null, limit);
        while (cursor.moveToNext()) {
            UserBean user = new UserBean();
            user.userguid = cursor.getString(0);
            user.loginid = cursor.getString(1);
            user.displayname = cursor.getString(2);
            user.ordernumber = cursor.getString(3);
            user.title = cursor.getString(4);
            user.photourl = cursor.getString(5);
            user.ouguid = cursor.getString(6);
            user.sequenceid = cursor.getString(7);
            user.ouname = cursor.getString(8);
            user.baseouname = cursor.getString(9);
            userList.add(user);
        }
        cursor.close();
        return userList;
    }
    
    /**
     * Passing page 0 turns paging off, so this returns every match.
     */
    public static List<UserBean> getUserListByKeyword(String keyword) {
        return getUserListByKeyword(keyword, 0, 0);
    }
    
    /**
     * Returns "" when no row matches. A matching row whose PhotoUrl is NULL gives null from
     * getString.
     */
    public static String getHeadUrlByUserguid(String userguid) {
        SQLiteDatabase db = ContactDbOpenHelper.getInstance().getWritableDatabase();
        Cursor cursor = db.query("Frame_User", new String[] {"PhotoUrl"}, "UserGuid=?", new String[] {userguid}, null,
                null, null);
        String url = "";
        if (cursor.moveToNext()) {
            url = cursor.getString(0);
        }
        cursor.close();
        return url;
    }
    
    /**
     * Returns null for a blank id or for no match; getAllParentOu relies on that null to end its
     * walk.
     */
    public static OUBean getOuInfo(String ouguid) {
        if (TextUtils.isEmpty(ouguid)) {
            return null;
        }
        SQLiteDatabase db = ContactDbOpenHelper.getInstance().getWritableDatabase();
        Cursor cursor = db.query("Frame_OU",
                new String[] {"OuGuid", "FullOuName", "OuName", "ParentOuGuid", "HasChildUser", "HasChildOu", "OrderNum",
                        "UserCount"},
                "OuGuid=?", new String[] {ouguid}, null, null, null);
        OUBean ouBean = null;
        if (cursor.moveToNext()) {
            ouBean = new OUBean();
            ouBean.ouguid = cursor.getString(0);
            ouBean.fullouname = cursor.getString(1);
            ouBean.ouname = cursor.getString(2);
            ouBean.parentouguid = cursor.getString(3);
            ouBean.haschilduser = cursor.getString(4);
            ouBean.haschildou = cursor.getString(5);
            ouBean.ordernum = cursor.getString(6);
            ouBean.usercount = cursor.getString(7);
        }
        cursor.close();
        return ouBean;
    }
    
    /**
     * A blank id returns null and an unmatched id returns "", so callers can tell the two cases
     * apart.
     */
    public static String getOuGuid(String userguid) {
        if (TextUtils.isEmpty(userguid)) {
            return null;
        }
        SQLiteDatabase db = ContactDbOpenHelper.getInstance().getWritableDatabase();
        Cursor cursor = db.query("Frame_User", new String[] {"OuGuid"}, "UserGuid=?", new String[] {userguid}, null,
                null, null);
        String ouguid = "";
        if (cursor.moveToNext()) {
            ouguid = cursor.getString(0);
        }
        cursor.close();
        return ouguid;
    }
    
    /**
     * Follows the same null-versus-empty rule as getOuGuid, reading the stored OuName.
     */
    public static String getOuName(String userguid) {
        if (TextUtils.isEmpty(userguid)) {
            return null;
        }
        SQLiteDatabase db = ContactDbOpenHelper.getInstance().getWritableDatabase();
        Cursor cursor = db.query("Frame_User", new String[] {"OuName"}, "UserGuid=?", new String[] {userguid}, null,
                null, null);
        String ouname = "";
        if (cursor.moveToNext()) {
            ouname = cursor.getString(0);
        }
        cursor.close();
        return ouname;
    }
    
    /**
     * 添加当前联系人
     */
    public static synchronized void addCurrentContact(UserBean userBean) {
        // Records a user in the signed-in owner's recent-contact list, stamped with the current
        // time. Without a signed-in userguid nothing is stored, because every row is scoped by
        // OwnerId.
        String ownerId = CommonInfo.getInstance().getUserInfo().optString("userguid");
        if (TextUtils.isEmpty(ownerId)) {
            return;
        }
        SQLiteDatabase db = ContactDbOpenHelper.getInstance().getWritableDatabase();
        
        ContentValues values = new ContentValues();
        values.put("UserGuid", userBean.userguid);
        values.put("PhotoUrl", userBean.photourl);
        values.put("DisplayName", userBean.displayname);
        values.put("Title", userBean.title);
        values.put("DateTime", DateUtil.getCurrentTime());
        values.put("OwnerId", ownerId);
        // replace returns -1 on error, so trimming runs only after a successful write. The delete
        // keeps the 20 newest rows by DateTime for this owner. With 25 rows, the inner select uses
        // limit 25 offset 20, which picks the 5 oldest. With 20 or fewer rows, the count check
        // deletes nothing.
        if (db.replace("Frame_CurrentContact", null, values) > -1) {
            // 大于20，删掉多余的
            db.execSQL("delete from Frame_CurrentContact " +
                    "where OwnerId = ? and (select count(UserGuid) from Frame_CurrentContact where OwnerId = ?)>20 " +
                    "and UserGuid in (select UserGuid from Frame_CurrentContact where OwnerId = ? order by DateTime desc " +
                    "limit (select count(UserGuid) from Frame_CurrentContact where OwnerId = ?) " +
                    "offset 20)", new String[] {ownerId, ownerId, ownerId, ownerId});
        }
    }
    
    /**
     * 更新人员信息
     */
    public static synchronized long updateUserDetail(UserDetailBean userBean) {
        // Returns -1 for null input, 1 if a Frame_User row was updated, and 0 if no row had that
        // UserGuid.
        if (userBean == null) {
            return -1;
        }
        SQLiteDatabase db = ContactDbOpenHelper.getInstance().getWritableDatabase();
        // 更新最近联系人列表里这个人员的信息
        ContentValues currentContactContentValues = new ContentValues();
        currentContactContentValues.put("PhotoUrl", userBean.photourl);
        currentContactContentValues.put("DisplayName", userBean.displayname);
        // The recent-contact title joins OU name and title with "-": ouname "Sales" and title
        // "Manager" give "Sales-Manager". If either is empty, the other is used alone.
        String title = TextUtils.isEmpty(userBean.ouname) ? userBean.title :
                (TextUtils.isEmpty(userBean.title) ? userBean.ouname : (userBean.ouname + "-" + userBean.title));
        currentContactContentValues.put("Title", title);
        // Only the signed-in owner's recent-contact entry for this user is updated; entries held
        // under other OwnerId values keep their values.
        db.update("Frame_CurrentContact", currentContactContentValues, "UserGuid=? and OwnerId=?",
                new String[] {userBean.userguid,
                        CommonInfo.getInstance().getUserInfo().optString("userguid")});
        
        // 更新用户表单个用户的信息
        long updateUserCount = db.update("Frame_User", userBean.getContentValues(), "UserGuid=?",
                new String[] {userBean.userguid});
        // Secondary OU links are rewritten only when the user row existed, so an unknown user gets
        // no Frame_SecondOU rows.
        if (updateUserCount > 0) {
            // 更新用户成功，则更新多部门表
            updateSecondOU(db, userBean);
        }
        return updateUserCount > 0 ? 1 : 0;
    }
    
    /**
     * 获取当前联系人列表
     */
    public synchronized static List<UserBean> getCurrentContacts() {
        // Returns the owner's recent contacts newest first, or an empty list when there are none.
        SQLiteDatabase db = ContactDbOpenHelper.getInstance().getWritableDatabase();
        Cursor cursor = db.rawQuery(
                "SELECT UserGuid,DisplayName,Title,PhotoUrl FROM Frame_CurrentContact WHERE OwnerId=? Order by DateTime desc",
                new String[] {CommonInfo.getInstance().getUserInfo().optString("userguid")});
        List<UserBean> beans = new ArrayList<>();
        while (cursor.moveToNext()) {
            UserBean bean = new UserBean();
            bean.userguid = cursor.getString(0);
            bean.displayname = cursor.getString(1);
            bean.title = cursor.getString(2);
            bean.photourl = cursor.getString(3);
            beans.add(bean);
        }
        cursor.close();
        return beans;
    }
    
    /**
     * 获取最新的当前联系人
     */
    public synchronized static UserBean getCurrentContact() {
        // With limit 1 the loop runs at most once, so bean is either the newest entry or null.
        SQLiteDatabase db = ContactDbOpenHelper.getInstance().getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT UserGuid,DisplayName,Title,PhotoUrl " +
                        "FROM Frame_CurrentContact " +
                        "WHERE OwnerId=? " +
                        "Order by DateTime desc " +
                        "limit 1",
                new String[] {CommonInfo.getInstance().getUserInfo().optString("userguid")});
        UserBean bean = null;
        while (cursor.moveToNext()) {
            bean = new UserBean();
            bean.userguid = cursor.getString(0);
            bean.displayname = cursor.getString(1);
            bean.title = cursor.getString(2);
            bean.photourl = cursor.getString(3);
        }
        cursor.close();
        return bean;
    }
    
    /**
     * 删除当前联系人
     */
    public synchronized static long delCurrentContact(String userguid) {
        // Removes only the signed-in owner's entry for this user and returns the number of rows
        // deleted.
        SQLiteDatabase db = ContactDbOpenHelper.getInstance().getWritableDatabase();
        long i = db.delete("Frame_CurrentContact", "UserGuid=? and OwnerId=?",
                new String[] {userguid, CommonInfo.getInstance().getUserInfo().optString("userguid")});
        return i;
    }
    
    /**
     * 清空当前联系人
     */
    public synchronized static long delAllCurrentContact() {
        // Clears only the signed-in owner's list and returns how many rows were removed.
        SQLiteDatabase db = ContactDbOpenHelper.getInstance().getWritableDatabase();
        long i = db.delete("Frame_CurrentContact", "OwnerId=?",
                new String[] {CommonInfo.getInstance().getUserInfo().optString("userguid")});
        return i;
    }
}
