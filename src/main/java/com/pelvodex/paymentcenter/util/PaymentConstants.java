package com.pelvodex.paymentcenter.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pay type codes are strings compared as text. Non-final fields are process-wide mutable state.
 * For example, USER_TYPE is overwritten by the username checks in PaymentFilterSearchChar.
 */
public class PaymentConstants {
	/** 支付宝支付 */
	final public static String MMY_PAY_TYPE_ALIX = "0";
	/** 易联支付 */
	final public static String MMY_PAY_TYPE_EPAY = "1";
	/** 微派支付 */
	final public static String MMY_PAY_TYPE_WPAY = "2";
	/** Mo9支付 */
	final public static String MMY_PAY_TYPE_MO9 = "3";
	/** 19Pay支付 */
	final public static String MMY_PAY_TYPE_19PAY = "4";
	/** PayEco快捷支付 */
	final public static String MMY_PAY_TYPE_PAYECO = "5";
	/** 是否在测试模式中 true测试模式 false发布模式 */
	public static boolean MMY_TESTMODE = true;
	/** 用户成功登陆了 */
	public static final String USER_LOGIN = "loginin";
	/** 用户成功退出了 */
	public static final String USER_LOGINOUT = "loginout";
	/** 用于判断用户类型 自动 */
	public static final String USER_TYPE_AUTO = "auto";
	/** 一般帐号登陆 */
	public static final String USER_TYPE_NORMAL = "normal";
	/** 判断用户类型 一般用户或者快速注册用户 */
	public static String USER_TYPE = "";
	/** SDK版本 */
	public static String SDK_VERSION = "2.1.4";
	/** SDK版本号 */
	public static String SDK_VERSIONCODE = "9";
	/** 游戏 APPKEY*/
	public static String MMY_APPKEY = "";
	/** 游戏玩家的帐号 */
	public static String PLAYER_ID = "";
	/** 开发者中心 URL */
	public static String DEVELOPERS_URL = "";
	/** 可以使用的支付渠道*/
	public static List ENABLE_CHANNEL_ID = new ArrayList();

	public static int MMY_USERCENTER_SKIN_INDEX = 0;
	/** 显示用户中心登陆界面 */
	final public static int SHOW_LOGIN_BY_PELVODEX = 0;
	
	/**
	 * Must stay distinct from SHOW_LOGIN_BY_PELVODEX.
	 */
	final public static int SHOW_LOGIN_BY_DEVELOPER = 1;

	/** Host → base URL (scheme://host:port) that replaces it; empty in the product, filled by tests and tries. */
	public static Map<String, String> SERVER_HOSTS = new HashMap<String, String>();

	/** Returns the url with its scheme and host replaced when SERVER_HOSTS names the host. */
	public static String serverUrl(String url) {
		int start = url.indexOf("://") + 3;
		int end = url.indexOf('/', start);
		String base = SERVER_HOSTS.get(url.substring(start, end < 0 ? url.length() : end));
		return base == null ? url : base + (end < 0 ? "" : url.substring(end));
	}
}
