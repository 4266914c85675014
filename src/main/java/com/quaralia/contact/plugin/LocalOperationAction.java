/*
 * Answers local contact-directory requests for the plugin. invoke checks the request map, then
 * asyn hands an FrmAsynTask a Callable that picks a branch by the case-insensitive "method" value.
 * Each branch reads the OU, user, keyword and paging parameters it needs, queries ContactDbUtil,
 * and wraps the result in a JsonObject through Gson. That object, or null when a required key is
 * missing or the method is unknown, goes to the AsyncCallback, which forwards it to the caller's
 * SimpleCallBack. The Gson and task fields are created on first use and reused by later calls.
 */
package com.quaralia.contact.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.contact.bean.OUBean;
import com.quaralia.contact.bean.UserBean;
import com.quaralia.contact.bean.UserDetailBean;
import com.quaralia.contact.db.ContactDbUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.common.StringUtil;
import com.quaralia.core.util.easythread.AsyncCallback;
import com.quaralia.core.util.task.FrmAsynTask;
import com.quaralia.plugin.PluginAction;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class LocalOperationAction extends PluginAction {

	/**
	 * 获取指定ou下一级所有ou以及该ou下所有用户
	 */
	public static final String GetOUAndUserList = "getOUAndUserList";
	/**
	 * 获取当前ou对应所有上级ou
	 */
	public static final String GetParentOUList = "getParentOUList";
	/**
	 * 获取指定用户详细信息
	 */
	public static final String GetContactDetailInfo = "getContactDetailInfo";
	/**
	 * 新增用户到当前常用联系人中
	 */
	public static final String AddRecentContact = "addRecentContact";
	/**
	 * 从常用联系人中删除用户
	 */
	public static final String DeleteRecentContacts = "deleteRecentContacts";
	/**
	 * 获取当前常用联系人
	 */
	public static final String GetRecentContacts = "getRecentContacts";
	/**
	 * 获取当前用户所在二级ou下的所有ou
	 */
	public static final String GetSecondOUList = "getSecondOUList";

	public static final String GetOUInfo = "getOUInfo";
	public static final String GetParentOUInfo = "getParentOUInfo";
	public static final String SearchContactsWithKeyword = "searchContactsWithKeyword";

	/**
	 * Created lazily in asyn and reused for every later request on this action instance.
	 */
	private FrmAsynTask task;
	private Gson gson;

	@Override
	public void invoke(Context context, Map<String, String> requestData, SimpleCallBack<JsonObject> callBack) {
		// Gson must exist before asyn runs, because every branch of the Callable uses it.
		if (gson == null)
			gson = new Gson();
		if (checkNotNull(requestData, callBack))
			asyn(requestData, callBack);
	}

	private void asyn(final Map<String, String> requestData, final SimpleCallBack<JsonObject> callBack) {
		if (task == null)
			task = new FrmAsynTask();
		task.start(new Callable<JsonObject>() {
			public JsonObject call() throws Exception {
				// Stays null unless a branch finds its required parameters; for example,
				// getOUAndUserList without ouguid returns null.
				JsonObject json = null;
				String actionName = requestData.get("method");
				String ouguid = requestData.get("ouguid");
				String userguid = requestData.get("userguid");
				String keyWord = requestData.get("keyword");
				String currentPageIndex = requestData.get("currentpageindex");
				String pageSize = requestData.get("pagesize");
				String sequenceId = requestData.get("sequenceid");
				// The child OUs one level below ouguid and the users of ouguid itself go into one
				// object, under oulist and userlist.
				if (GetOUAndUserList.equalsIgnoreCase(actionName)) {
					if (ouguid != null) {
						json = new JsonObject();
						List<OUBean> ouList = ContactDbUtil.getOuListByParentOuguid(ouguid);
						List<UserBean> userList = ContactDbUtil.getUserListByOuguid(ouguid);
						json.add("oulist", gson.toJsonTree(ouList));
						json.add("userlist", gson.toJsonTree(userList));
					}
				} else if (GetParentOUList.equalsIgnoreCase(actionName)) {
					if (ouguid != null) {
						json = new JsonObject();
						List<OUBean> ouList = ContactDbUtil.getAllParentOu(ouguid);
						json.add("infolist", gson.toJsonTree(ouList));
					}
				} else if (GetContactDetailInfo.equalsIgnoreCase(actionName)) {
					// Falls back to sequenceid, so a request carrying only sequenceid "s1" looks
					// up user "s1". A missing user yields an empty object rather than null.
					if (userguid == null) {
						userguid = sequenceId;
					}
					if (userguid != null) {
						UserDetailBean userDetailBean = ContactDbUtil.getUserDetail(userguid);
						if (userDetailBean != null) {
							json = gson.toJsonTree(userDetailBean).getAsJsonObject();
						} else {
							json = new JsonObject();
						}
					}
				} else if (GetOUInfo.equalsIgnoreCase(actionName)) {
					// With no ouguid, the OU is resolved from the user's guid; ouguid wins when
					// both are given.
					if (ouguid == null && userguid != null) {
						ouguid = ContactDbUtil.getOuGuid(userguid);
					}
					if (ouguid != null) {
						OUBean oUBean = ContactDbUtil.getOuInfo(ouguid);
						if (oUBean != null) {
							json = gson.toJsonTree(oUBean).getAsJsonObject();
						} else {
							json = new JsonObject();
						}
					}
				} else if (GetRecentContacts.equalsIgnoreCase(actionName)) {
					json = new JsonObject();
					List<UserBean> cUserList = ContactDbUtil.getCurrentContacts();
					json.add("infolist", gson.toJsonTree(cUserList));
				} else if (DeleteRecentContacts.equalsIgnoreCase(actionName)) {
					if (userguid != null) {
						json = new JsonObject();
						ContactDbUtil.delCurrentContact(userguid);
					}
				} else if (AddRecentContact.equalsIgnoreCase(actionName)) {
					// Round-trips the whole request map through JSON so that keys matching
					// UserBean field names fill the bean; Gson ignores keys such as method that
					// match no field.
					UserBean cUserBean = gson.fromJson(gson.toJson(requestData), new TypeToken<UserBean>() {
					}.getType());
					if (cUserBean != null) {
						json = new JsonObject();
						ContactDbUtil.addCurrentContact(cUserBean);
					}
				} else if (GetSecondOUList.equalsIgnoreCase(actionName)) {
					if (userguid != null) {
						json = new JsonObject();
						List<OUBean> secondouList = ContactDbUtil.getSecondOu(userguid);
						json.add("infolist", gson.toJsonTree(secondouList));
					}
				} else if (GetParentOUInfo.equalsIgnoreCase(actionName)) {
					// Two lookups: first the OU itself, then the OU named by its parentouguid. An
					// unknown ouguid leaves json null, while an unknown parent gives an empty
					// object.
					if (ouguid != null) {
						OUBean oUBean = ContactDbUtil.getOuInfo(ouguid);
						if (oUBean != null) {
							oUBean = ContactDbUtil.getOuInfo(oUBean.parentouguid);
							if (oUBean != null) {
								json = gson.toJsonTree(oUBean).getAsJsonObject();
							} else {
								json = new JsonObject();
							}
						}
					}
				} else if (SearchContactsWithKeyword.equalsIgnoreCase(actionName)) {
					// callBack is passed along with the keyword; json stays null when checkNotNull
					// rejects the keyword.
					if (checkNotNull(keyWord, callBack)) {
						json = new JsonObject();
						List<UserBean> userBeans = null;
						// Paging is used only when both values are non-empty. Each is parsed with
						// parse2int using 0 as the second argument, so "2" and "20" pass 2 and 20
						// to the paged query.
						if (!TextUtils.isEmpty(currentPageIndex) && !TextUtils.isEmpty(pageSize)) {
							userBeans = ContactDbUtil.getUserListByKeyword(keyWord, StringUtil.parse2int(currentPageIndex, 0), StringUtil.parse2int(pageSize, 0));
						} else {
							userBeans = ContactDbUtil.getUserListByKeyword(keyWord);
						}
						json.add("infolist", gson.toJsonTree(userBeans));
					}
				}
				return json;
			}
		}, new AsyncCallback<JsonObject>() {

			@Override
			public void onSuccess(JsonObject result) {
				// The result goes through checkNotNull before onResponse. callBack is null-checked
				// separately, since checkNotNull also receives it.
				if (checkNotNull(result, callBack)) {
					if (callBack != null) {
						callBack.onResponse(result);
					}
				}
			}

			@Override
			public void onFailed(Throwable t) {
				// Any Throwable given here is reported the same way, with code -1, a fixed message
				// and a null third argument; the Throwable itself is not passed on.
				if (callBack != null) {
					callBack.onFailure(-1, "调用失败", null);
				}
			}
		});
	}

}
