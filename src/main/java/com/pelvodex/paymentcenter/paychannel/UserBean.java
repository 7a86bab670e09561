/*
 * Keeps the current user as one shared object mirrored in preferences. The first getInstance call
 * builds it and loads nine fields, each decrypted, and save writes them back encrypted under the
 * same keys. clear wipes those keys and drops the shared object, so the next getInstance builds a
 * new one from the wiped preferences. The static context is replaced by every getInstance call and
 * is the one that load, save and clear use.
 */
package com.pelvodex.paymentcenter.paychannel;

import android.content.Context;

import com.pelvodex.paymentcenter.dao.util.AccountCipher;
import com.pelvodex.paymentcenter.dao.util.PayUserPrefs;

/**
 * 用户对象
 */
public class UserBean {

	private static UserBean instance = null;
	/**
	 * Held statically and overwritten on each getInstance call, so clear and save use whichever
	 * Context was passed last.
	 */
	private static Context context = null;
	private String uid;// 用户id
	private String name; // 用户名
	private String loginTime; // 用户登陆时间
	private String upass; // 用户密码
	private String phone; // 绑定手机号
	private String sessionId; // session
	private String userType; // 用户类型 auto-一键登陆 normal-非一键登陆
	private String loginType; // 用户登陆类型 loginin-已经登陆，loginout-退出登陆
	private String avator; // 用户头像地址

	private UserBean() {

	}

	public static UserBean getInstance(Context ct) {
		context = ct;
		if (null == instance) {
			instance = new UserBean();
			// Loading happens only when a new object is made; later calls return it unchanged even
			// if preferences changed since.
			load(instance);
		}
		return instance;
	}

	private static void load(UserBean user) {
        AccountCipher accountCipher = AccountCipher.getInstance();
		PayUserPrefs user_prefs = PayUserPrefs.getInstance(context);


        // Each key read falls back to an empty string, before decrypt, when it was never written.
        user.setName(accountCipher.decrypt(user_prefs.getValue("uname", "")));
        user.setLoginTime(accountCipher.decrypt(user_prefs.getValue("loginTime", "")));
        user.setLoginType(accountCipher.decrypt(user_prefs.getValue("loginType", "")));
        user.setPhone(accountCipher.decrypt(user_prefs.getValue("phone", "")));
        user.setUserType(accountCipher.decrypt(user_prefs.getValue("userType", "")));
        user.setSessionId(accountCipher.decrypt(user_prefs.getValue("sessionId", "")));
		user.setAvator(accountCipher.decrypt(user_prefs.getValue("avator", "")));
		user.setUid(accountCipher.decrypt(user_prefs.getValue("uid", "")));
		user.setUpass(accountCipher.decrypt(user_prefs.getValue("upass", "")));
	}

	public void clear() {
		// References already held elsewhere keep the old values; only the next getInstance sees
		// the wiped state, which is why AccountService fetches it again after clearing.
		instance = null;
		PayUserPrefs user_prefs = PayUserPrefs.getInstance(context);
		// The empty values are stored as they are, without passing through encrypt, unlike in
		// save.
		user_prefs.saveValue("uid", "");
		user_prefs.saveValue("uname", "");
		user_prefs.saveValue("userType", "");
		user_prefs.saveValue("loginTime", "");
		user_prefs.saveValue("loginType", "");
		user_prefs.saveValue("phone", "");
		user_prefs.saveValue("sessionId", "");
		user_prefs.saveValue("avator", "");
		user_prefs.saveValue("upass", "");
	}

	/**
	 * Writes the fields of the argument, not of this object, so
	 * UserBean.getInstance(context).save(userBean) stores userBean.
	 */
	public void save(UserBean user) {


        AccountCipher accountCipher = AccountCipher.getInstance();


		PayUserPrefs user_prefs = PayUserPrefs.getInstance(context);
		user_prefs.saveValue("uid", accountCipher.encrypt(user.getUid()));
		user_prefs.saveValue("uname", accountCipher.encrypt(user.getName()));
		user_prefs.saveValue("userType", accountCipher.encrypt(user.getUserType()));
		user_prefs.saveValue("loginTime", accountCipher.encrypt(user.getLoginTime()));
		user_prefs.saveValue("loginType", accountCipher.encrypt(user.getLoginType()));
		user_prefs.saveValue("phone", accountCipher.encrypt(user.getPhone()));
		user_prefs.saveValue("sessionId", accountCipher.encrypt(user.getSessionId()));
		user_prefs.saveValue("avator", accountCipher.encrypt(user.getAvator()));
		user_prefs.saveValue("upass", accountCipher.encrypt(user.getUpass()));
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setLoginTime(String logintime) {
		this.loginTime = logintime;
	}

	public String getLoginTime() {
		return loginTime;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhone() {
		return phone;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getUserType() {
		return userType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setAvator(String avator) {
		this.avator = avator;
	}

	public String getAvator() {
		return avator;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	}

	public void setUpass(String upass) {
		this.upass = upass;
	}

	public String getUpass() {
		return upass;
	}

	@Override
	public String toString() {
		// Lists every field except upass.
		return "UserBean [uid=" + this.uid + ", name=" + this.name + ", logintime="
				+ this.loginTime + ", phone=" + this.phone + ", sessionId="
				+ this.sessionId + ", userType=" + this.userType + ", loginType="
				+ this.loginType + ", avator=" + this.avator + "]";
	}
}
