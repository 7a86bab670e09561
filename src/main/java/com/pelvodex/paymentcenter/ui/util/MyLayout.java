/*
 * String names of layouts and views, grouped by screen: user center, complete info, login,
 * register and union pay. Each group starts with the layout name for its screen, followed by the
 * names of that screen's text views, buttons, edit texts, image views and layout blocks. The
 * prefixes in the values (tv, btn, et, iv, la, ra) follow the kind of view. These are plain
 * strings, not compiled ids, so the compiler cannot check them against the resources. A value that
 * differs from the resource name by one letter, or in case, only fails when it is looked up.
 */
package com.pelvodex.paymentcenter.ui.util;

public class MyLayout {

	/**
	 * User center screen: its layout name and the views inside it.
	 */
	public final static String ACTIVITY_PAY_CENTER_USERCENTER = "paycenter_activity_pay_center_usercenter";
	public final static String TV_USERCENTER_UID = "tv_usercenter_uid";
	public final static String TV_USERCENTER_NAME = "tv_usercenter_name";
	/**
	 * Constant names and values do not always match, as here ("CHARGEINGOT" against
	 * "rechargeingot"). A lookup uses the value, so keep the value equal to the resource name when
	 * renaming either.
	 */
	public final static String BTN_USERCENTER_CHARGEINGOT = "btn_usercenter_rechargeingot";
	public final static String BTN_USERCENTER_CHANGEACCOUNT = "btn_usercenter_changeaccount";
	public final static String BTN_USERCENTER_COMPLETEINFO = "btn_usercenter_completeinfo";
	/**
	 * The constant is named EXIT but holds the back button's name.
	 */
	public final static String BTN_USERCENTER_EXIT = "btn_usercenter_back";
	public final static String TV_USERCENTER_INGOT = "tv_usercenter_now_ingot";
	/**
	 * The value is spelled "centent". It must stay equal to the resource name, whatever the
	 * constant is called.
	 */
	public final static String LA_USERCENTER_DIVIDER_CONTENT = "la_usercenter_divider_centent";
	public final static String LA_USERCENTER_DIVIDER_TITLE = "la_usercenter_divider_title";
	public final static String TV_USERCENTER_WELCOME = "tv_usercenter_welcome";
	public final static String LA_USERCENTER_VATOR = "la_usercenter_vator";
	public final static String IV_USERCENTER_USERLOGO = "iv_usercenter_logo";
	public final static String LA_USERCENTER_DIVIDER_WELCOME = "la_usercenter_divider_welcome";
	public final static String RA_USERCENTER_TITLE = "ra_usercenter_title";

	/**
	 * Complete info screen: the submit and exit buttons, then the edit texts for the new password,
	 * old password, phone and user name.
	 */
	public final static String ACTIVITY_PAY_CENTER_COMPLETE_INFO = "paycenter_activity_pay_center_complete_info";
	public final static String BTN_COMPLETEINFO_SUBMIT = "btn_completeinfo_submit";
	public final static String BTN_COMPLETEINFO_EXIT = "btn_completeinfo_exit";

	public final static String ET_COMPLETEINFO_NEWPASSWORD = "et_completeinfo_new_password";

	public final static String ET_COMPLETEINFO_OLDPASSWORD = "et_completeinfo_old_password";
	public final static String ET_COMPLETEINFO_PHONE = "et_completeinfo_phone";
	public final static String ET_COMPLETEINFO_USER_NAME = "et_completeinfo_user_name";


	/**
	 * The constant is named MAIN but holds the login layout's name, and the group below belongs to
	 * that login screen.
	 */
	public final static String ACTIVITY_PAY_CENTER_MAIN = "paycenter_activity_pay_center_login";
	public final static String TV_LOGIN_WELCOME = "tv_login_welcome";
	public final static String TV_LOGIN_REGIST = "tv_login_regist";
	public final static String TV_LOGIN_AUTOREGIST = "tv_login_autoregist";
	public final static String BTN_LOGIN_TEST_PAY = "btn_login_test_pay";
	public final static String BTN_LOGIN_LOGIN = "btn_login_login";
	public final static String BTN_LOGIN_EXIT = "btn_login_exit";
	public final static String LA_LOGIN_DIVIDER_REGIST = "la_login_divider_regist";
	public final static String LA_LOGIN_DIVIDER_TITLE = "la_login_divider_title";
	public final static String LA_LOGIN_DIVIDER_WELCOME = "la_login_divider_welcome";
	public final static String RA_LOGIN_TITLE = "ra_login_title";
	public final static String ET_LOGIN_USER_NAME = "et_login_user_name";
	public final static String ET_LOGIN_USER_PASS = "et_login_password";
	/**
	 * The value says "display", so it is not derived from the constant name.
	 */
	public final static String IV_LOGIN_SHOW_PASS = "iv_login_display_pass";

	/**
	 * Register screen: user name and password fields, the register and exit buttons, and the title
	 * and divider blocks.
	 */
	public final static String ACTIVITY_PAY_CENTER_REGIST = "paycenter_activity_pay_center_regist";
	public final static String ET_REGIST_USER_NAME = "et_regist_user_name";
	public final static String ET_REGIST_USER_PASS = "et_regist_password";
	public final static String BTN_REGIST_REGIST = "btn_regist_regist";
	public final static String BTN_REGIST_EXIT = "btn_regist_exit";
	public final static String RA_REGIST_TITLE = "ra_regist_title";
	public final static String TV_REGIST_WELCOME = "tv_regist_welcome";
	public final static String LA_REGIST_DIVIDER_TITLE = "la_regist_divider_title";
	public final static String LA_REGIST_DIVIDER_WELCOME = "la_regist_divider_welcome";
	
	/**
	 * Union pay screen: order, product and time value views, plus the pay button.
	 */
	public final static String ACTIVITY_PAY_UNION = "paycenter_activity_pay_union";
	public final static String TV_UNIONPAY_ORDER_ID_VALUE = "tv_unionpay_order_id_value";
	/**
	 * Values in this group mix upper and lower case, and a lookup must use that exact case.
	 */
	public final static String TV_UNIONPAY_ORDERDESC_VALUE = "tv_unionpay_orderDesc_value";
	public final static String TV_UNIONPAY_PRODUCTNAME_VALUE = "tv_unionpay_productName_value";
	public final static String TV_UNIONPAY_PRODUCTPRICE_VALUE = "tv_unionpay_productPrice_value";
	public final static String TV_UNIONPAY_PAYTIME_VALUE = "tv_unionpay_paytime_value";
	public final static String BTN_UNIONPAY_PAY = "btn_unionpay_pay";
}
