/*
 * Key names for stored framework settings. Fixed strings cover login state, sync info, platform
 * service addresses and the theme. Methods build per-user keys by prefixing the current loginid
 * read from CommonInfo. Because that lookup happens on every call, the same method returns a
 * different key after another user logs in. It must also be called while user info is available.
 */
package com.quaralia.core.db;

import com.quaralia.core.util.common.CommonInfo;

/**
 * 系统相关表格Key配置文件
 */

public class FrmConfigKeys {

	/**
	 * 用户登录表
	 */
	// 用户是否初次登录标志位
	public static final String USER_IsFirst = "key_isFirst";

	// 登录相关用户信息
	public static final String USER_UserInfo = "key_userInfo";
	/**
	 * Login-state keys: the login flag, the stored password, the token and the time it was
	 * obtained, and the platform address and version.
	 */
	public static final String USER_IsLogin = "key_isLogin";
	public static final String USER_UserPwd = "key_userPwd";
	public static final String USER_Token = "key_userToken";
	public static final String USER_GetTokenTime = "key_userGetTokenTime";
	public static final String USER_PlatformURL = "key_PlatformURL";
	public static final String USER_PlatformVersion = "key_PlatformVersion";

	// 上次同步的时间与地址
	public static final String USER_LastSynTime = "key_lastSynTime";
	public static final String USER_LastSynURL = "key_lastSynURL";

	// 设置-人脸登录
	public static String SET_FaceLogin() {
		// With loginid "u01" this yields "u01_SET_FaceLogin". The result follows whichever user is
		// currently logged in.
		return String.format("%s_SET_FaceLogin", CommonInfo.getInstance().getUserInfo().optString("loginid"));
	}

	/**
	 * Builds the same key format from an explicit user id, for cases where the current user info
	 * is not the account being targeted.
	 */
	public static String SET_FaceLogin(String userid) {
		return String.format("%s_SET_FaceLogin", userid);
	}

	// 设置-来电铃声
	public static String SET_ComingCall() {
		// Per-user like the face-login key, so each account keeps its own ringtone setting.
		return String.format("%s_SET_ComingCall", CommonInfo.getInstance().getUserInfo().optString("loginid"));
	}

	// 设置-开启关闭免打扰
	public static String SET_Notification() {
		// Prefixed by loginid in the same way, for example "u01_SET_Notification".
		return String.format("%s_SET_Notification", CommonInfo.getInstance().getUserInfo().optString("loginid"));
	}

	// 设置-主题
	public final static String SET_ThemeId = "SET_ThemeId";

	/**
	 * 安全参数key1
	 */
	public final static String PF_SecurityParamKey1 = "key1";

	/**
	 * 安全参数key2
	 */
	public final static String PF_SecurityParamKey2 = "key2";

	/**
	 * 消息服务的mqtt地址Key
	 */
	public final static String PF_MessageMqttUri = "message-mqtt-uri";

	/**
	 * 消息服务的rest地址
	 */
	public final static String PF_MessageRestUrl = "message-rest-url";

	/**
	 * 业务平台的rest服务地址
	 */
	public final static String PF_BusinessRestUrl = "business-rest-url";

	/**
	 * 提示平台服务地址
	 */
	public final static String PF_TipRestUrl = "tip-rest-url";

	/**
	 * OAuth服务地址
	 */
	public final static String PF_OAuthRestUrl = "oauth-rest-url";

	/**
	 * 邮件服务地址
	 */
	public final static String PF_MailSendUrl = "mail-send-url";

	/**
	 * OAuth服务ClientId
	 */
	public final static String PF_OAuthClientId = "oauth-client-id";

	/**
	 * OAuth服务ClientSecret
	 */
	public final static String PF_OAuthClientSecret = "oauth-client-secret";
	/**
	 * OAuth服务Scope
	 */
	public final static String PF_OAuthScope = "oauth-client-scope";
	/**
	 * 消息服务ChannelId
	 */
	public final static String PF_MessageChannelid = "message-channel-id";

	/**
	 * 框架公共表存储启动页的图片URL地址Key
	 */
	public final static String PF_InitImageUrl = "app-init-image-url";

	/**
	 * 框架公共表存储启动页的跳转URL地址Key
	 */
	public final static String PF_InitJumpUrl = "app-init-jump-url";

	/**
	 * 导航栏颜色
	 */
	public final static String PF_NbColor = "app-navigationbar-color";


	/**
	 * 系统的入口显示菜单
	 */
	public final static String PF_MenuList = "entermenuparams";

	/**
	 * 本人卡包中隐藏的卡号
	 */
	public static String LOGIN_HiddedCards() {
		// Uses concatenation instead of String.format but produces the same pattern, for example
		// "u01_hiddedcards".
		return CommonInfo.getInstance().getUserInfo().optString("loginid") + "_hiddedcards";
	}

	/**
	 * 本人卡包中显示的卡号
	 */
	public static String LOGIN_DisplayCards() {
		return CommonInfo.getInstance().getUserInfo().optString("loginid") + "_displaycards";
	}
}
