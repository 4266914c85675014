/*
 * Static helpers over the Frame_Message table of the current user's database. Each call gets a
 * writable database from MessageDbOpenHelper.getInstance, so the caller needs a resolvable login
 * id or shared mode first, because that method can return null. The read methods map each row to a
 * MessageBean, converting text columns to numbers where needed, and updateMessage replaces the
 * whole table with a new list. Every method synchronizes on the class, so these helpers never run
 * at the same time as each other.
 */
package com.quaralia.message.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quaralia.message.bean.MessageBean;
import com.quaralia.message.bean.PushInfoBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MessageDbUtil {

	/**
	 * 获取消息列表
	 * 
	 * @return 消息列表
	 */
	public static synchronized List<MessageBean> getLastMessageList() {
		// The columns have TEXT affinity, so IsTop and Sendtime are sorted as text: "1" rows come
		// before "0" rows, then rows are ordered by descending Sendtime string.
		SQLiteDatabase db = MessageDbOpenHelper.getInstance().getWritableDatabase();
		String sql = "select MessageId,TypeId,TypeName,ModuleId,PushInfo,Sendtime,FromUsername,IsTop,Tips,IsNotify FROM Frame_Message Order By IsTop Desc, Sendtime Desc";
		Cursor cursor = db.rawQuery(sql, null);
		List<MessageBean> messageBeans = new ArrayList<MessageBean>();

		while (cursor.moveToNext()) {
			MessageBean messageBean = new MessageBean();
			messageBean.messageguid = cursor.getString(0);
			// A null TypeId becomes "", but the other text fields keep null.
			messageBean.typeid = null == cursor.getString(1) ? "" : cursor.getString(1);
			messageBean.typename = cursor.getString(2);
			messageBean.moduleguid = cursor.getString(3);
			String pushinfo = cursor.getString(4);
			if (!TextUtils.isEmpty(pushinfo)) {
				// Gson throws JsonSyntaxException if the stored PushInfo is not valid JSON for
				// PushInfoBean.
				messageBean.pushinfo = new Gson().fromJson(pushinfo, PushInfoBean.class);
			}
			messageBean.sendtime = cursor.getString(5);
			messageBean.fromusername = cursor.getString(6);
			messageBean.istop = cursor.getInt(7);
			if (!TextUtils.isEmpty(cursor.getString(7))) {
				messageBean.istop = cursor.getInt(7);
			}
			// getInt parses the stored text, so "3" gives 3. A null or empty Tips or IsNotify
			// leaves the bean's default value.
			if (!TextUtils.isEmpty(cursor.getString(8))) {
				messageBean.tips = cursor.getInt(8);
			}
			if (!TextUtils.isEmpty(cursor.getString(9))) {
				// The IsNotify column fills the bean's isenable field.
				messageBean.isenable = cursor.getInt(9);
			}
			messageBeans.add(messageBean);
		}
		cursor.close();
		return messageBeans;
	}

	/**
	 * 更新消息列表
	 * 
	 * @param messageBeans
	 *            更新的消息列表
	 * @return 更新成功的个数
	 */
	public static synchronized int updateMessage(List<MessageBean> messageBeans) {
		if (messageBeans == null) {
			return 0;
		}
		SQLiteDatabase db = MessageDbOpenHelper.getInstance().getWritableDatabase();
		int count = 0;
		// The delete and all inserts run in one transaction, so the old list is replaced all at
		// once.
		db.beginTransaction();
		db.delete("Frame_Message", null, null);
		for (MessageBean messageBean : messageBeans) {
			long iResult = db.insert("Frame_Message", null, messageBean.toContentValues());
			// insert returns −1 on failure; failed rows are skipped and the rest still commit. For
			// example, 5 beans with 1 failure leave 4 rows and return 4.
			if (iResult > -1) {
				count++;
			}
		}

		db.setTransactionSuccessful();
		db.endTransaction();

		return count;
	}

	/**
	 * 设置消息气泡消息数量
	 * 
	 * @param messageId
	 *            消息guid
	 * @param tips
	 *            消息数量
	 * @return 更新的行数
	 */
	public static synchronized int setTips(String messageId, int tips) {
		SQLiteDatabase db = MessageDbOpenHelper.getInstance().getWritableDatabase();
		ContentValues cv = new ContentValues();
		// Stored as text to match the column, so 7 becomes "7".
		cv.put("Tips", tips + "");
		// Updates every row with this MessageId and returns 0 if none match.
		int rowNum = db.update("Frame_Message", cv, "MessageId=?", new String[] { messageId });
		return rowNum;
	}

	/**
	 * 删除某一类消息
	 * 
	 * @param typeid
	 *            消息类型typeid
	 * @return 删除消息的个数
	 */
	public static synchronized int deleteMessageByType(String typeid) {
		SQLiteDatabase db = MessageDbOpenHelper.getInstance().getWritableDatabase();
		return db.delete("Frame_Message", "TypeId=?", new String[] { typeid });
	}

	/**
	 * 删除所有消息
	 * 
	 * @return 删除消息的个数
	 */
	public static synchronized int deleteAllMessage() {
		SQLiteDatabase db = MessageDbOpenHelper.getInstance().getWritableDatabase();
		return db.delete("Frame_Message", null, null);
	}

	/**
	 * 设置消息置顶
	 * 
	 * @param typeid
	 *            消息类型typeid
	 * @param istop
	 *            置顶标识
	 * @return 更新的行数
	 */
	public static synchronized int setTopMessage(String typeid, String istop) {
		SQLiteDatabase db = MessageDbOpenHelper.getInstance().getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("IsTop", istop);
		int rowNum = db.update("Frame_Message", cv, "TypeId=?", new String[] { typeid });
		return rowNum;
	}

	/**
	 * 消息设置静音
	 * 
	 * @param typeid
	 *            消息类型typeid
	 * @param isenable
	 *            静音标识
	 * @return 更新的行数
	 */
	public static synchronized int setSilenceMessage(String typeid, String isenable) {
		SQLiteDatabase db = MessageDbOpenHelper.getInstance().getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("IsNotify", isenable);
		int rowNum = db.update("Frame_Message", cv, "TypeId=?", new String[] { typeid });
		return rowNum;
	}

	/**
	 * 同时设置消息置顶和静音
	 * 
	 * @param typeid
	 *            消息类型typeid
	 * @param istop
	 *            置顶标识
	 * @param isenable
	 *            静音标识
	 * @return 更新的行数
	 */
	public static synchronized int setTopSilenceMessage(String typeid, int istop, int isenable) {
		SQLiteDatabase db = MessageDbOpenHelper.getInstance().getWritableDatabase();
		ContentValues cv = new ContentValues();
		// The int values become text under the columns' TEXT affinity, so later reads behave the
		// same as after the string setters.
		cv.put("IsNotify", isenable);
		cv.put("IsTop", istop);
		int rowNum = db.update("Frame_Message", cv, "TypeId=?", new String[] { typeid });
		return rowNum;
	}

	/**
	 * 获取某一条消息详情
	 * 
	 * @param typeid
	 *            消息类型typeid
	 * @return 消息类
	 */
	public static synchronized MessageBean getMessageInfo(String typeid) {
		SQLiteDatabase db = MessageDbOpenHelper.getInstance().getWritableDatabase();
		String sql = "select MessageId,TypeId,TypeName,ModuleId,PushInfo,Sendtime,FromUsername,IsTop,Tips,IsNotify FROM Frame_Message Where TypeId=?";
		Cursor cursor = db.rawQuery(sql, new String[] { typeid });
		MessageBean messageBean = null;

		// Only the first matching row is read, and null is returned when no row has this TypeId.
		if (cursor.moveToNext()) {
			messageBean = new MessageBean();
			messageBean.messageguid = cursor.getString(0);
			messageBean.typeid = null == cursor.getString(1) ? "" : cursor.getString(1);
			messageBean.typename = cursor.getString(2);
			messageBean.moduleguid = cursor.getString(3);
			String pushinfo = cursor.getString(4);
			if (!TextUtils.isEmpty(pushinfo)) {
				messageBean.pushinfo = new Gson().fromJson(pushinfo, PushInfoBean.class);
			}
			messageBean.sendtime = cursor.getString(5);
			messageBean.fromusername = cursor.getString(6);
			messageBean.istop = cursor.getInt(7);
			if (!TextUtils.isEmpty(cursor.getString(7))) {
				messageBean.istop = cursor.getInt(7);
			}
			if (!TextUtils.isEmpty(cursor.getString(8))) {
				messageBean.tips = cursor.getInt(8);
			}
			if (!TextUtils.isEmpty(cursor.getString(9))) {
				messageBean.isenable = cursor.getInt(9);
			}
		}
		cursor.close();
		return messageBean;
	}

}
