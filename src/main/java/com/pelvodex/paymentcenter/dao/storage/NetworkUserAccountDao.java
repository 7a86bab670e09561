/*
 * Sends account requests to the payment center's HTTP endpoints and returns the server's raw reply
 * string. These cover random registration, name checks, profile completion, login, logout and
 * registration. Each request carries the device identifiers captured once in the constructor, the
 * app key and a channel id read from XML at the time of the call. Every public method catches any
 * exception, logs it and returns null, so null means the request failed on this side rather than
 * being a server answer. getInstance must store the Context before the first construction, because
 * the constructor reads device data through it.
 */
package com.pelvodex.paymentcenter.dao.storage;

import android.content.Context;

import com.pelvodex.http.factory.HttpApiFactory;
import com.pelvodex.paymentcenter.dao.dao.IUserAccountDao;
import com.pelvodex.paymentcenter.dao.util.MayiPayDeviceUtil;
import com.pelvodex.paymentcenter.paychannel.PaymentConfig;
import com.pelvodex.paymentcenter.util.PaymentConstants;
import com.pelvodex.paymentcenter.util.PaymentLog;
import com.pelvodex.paymentcenter.util.payutil.MMYDevice;

import java.io.IOException;

/**
 * 网络下的帐号请求处理类
 * 
 */

public class NetworkUserAccountDao implements IUserAccountDao {
	private static NetworkUserAccountDao instance = null;
	private static Context context = null;
	/**
	 * These three values are read once when the singleton is built. Later changes in PaymentConfig
	 * are not picked up.
	 */
	private String imei = "";
	private String wifiMac = "";
	private String versionCode = "";

	private NetworkUserAccountDao() {
		// 获得设备信息逻辑
		MayiPayDeviceUtil.getMayiPayDevice(context);
		imei = PaymentConfig.getInstance().getImei();
		wifiMac = PaymentConfig.getInstance().getWifiMac();
		versionCode = PaymentConfig.getInstance().getVersionCode();
	}

	/**
	 * 获取本类单例
	 * 
	 * @param context
	 *            Context
	 * @return 本类单例
	 */
	public static NetworkUserAccountDao getInstance(Context context) {
		// Assigned before construction so the private constructor sees a non-null context.
		NetworkUserAccountDao.context = context;
		if (instance == null)
			instance = new NetworkUserAccountDao();

		return instance;
	}

	/**
	 * Parameter names and values pair by array position. Adding a parameter means inserting it at
	 * the same index in both arrays. token and xequipment are always sent empty.
	 */
	private String requestWithDevice(String url) throws IOException {
		return HttpApiFactory
				.getHttpApi(4)
				.getUrlContentString(
						url,
						// 参数数组
						new String[] { "ximei", "xwifimac", "xversioncode",
								"token", "xequipment", "xappkey", "channelId" },
						new String[] { imei, wifiMac, versionCode, "", "",
								PaymentConstants.MMY_APPKEY,
								new MMYDevice(context).getChanelFromXml() });
	}

	/**
	 * Same as the device request, but it puts the session first and sends no xequipment.
	 */
	private String requestWithSession(String url, String sessionid)
			throws IOException {
		return HttpApiFactory.getHttpApi(4)
				.getUrlContentString(
						url,
						// 参数数组
						new String[] { "xsession", "ximei", "xwifimac",
								"xversioncode", "token", "xappkey", "channelId" },

						new String[] { sessionid, imei, wifiMac, versionCode,
								"", PaymentConstants.MMY_APPKEY,
								new MMYDevice(context).getChanelFromXml() });
	}

	/**
	 * 用户登录
	 * 
	 * @param name
	 *            String
	 * @param pass
	 *            String
	 * @return String
	 */
	private String requestLogin(String url, String name, String pass)
			throws IOException {
		// Ten names and ten values. xpn carries PaymentConstants.USER_TYPE and sits between ximei
		// and xwifimac.
		return HttpApiFactory.getHttpApi(4)
				.getUrlContentString(
						url,
						// 参数数组
						new String[] { "xname", "xpass", "ximei", "xpn",
								"xwifimac", "xversioncode", "token",
								"xequipment", "xappkey", "channelId" },
						new String[] { name, pass, imei,
								PaymentConstants.USER_TYPE, wifiMac,
								versionCode, "", "",
								PaymentConstants.MMY_APPKEY,
								new MMYDevice(context).getChanelFromXml() });

	}

	/**
	 * Eleven names and eleven values, with the phone at index 2 right after the password.
	 */
	private String requestRegister(String url, String name, String pass,
			String phone) throws IOException {
		return HttpApiFactory.getHttpApi(4)
				.getUrlContentString(
						url,
						// 参数数组
						new String[] { "xname", "xpass", "xphone", "xpn",
								"ximei", "xwifimac", "xversioncode", "token",
								"xequipment", "xappkey", "channelId" },
						new String[] { name, pass, phone,
								PaymentConstants.USER_TYPE, imei, wifiMac,
								versionCode, "", "",
								PaymentConstants.MMY_APPKEY,
								new MMYDevice(context).getChanelFromXml() });

	}

	/**
	 * Thirteen names and thirteen values. Both the old and new password are sent, and the order of
	 * the two arrays must match exactly.
	 */
	private String requestCompleteInfo(String url, String uid, String name,
			String oldPassword, String password, String phone)
			throws IOException {
		return HttpApiFactory
				.getHttpApi(4)
				.getUrlContentString(
						url,
						// 参数数组
						new String[] { "xuid", "xname", "xoldpass", "xpass",
								"xphone", "ximei", "xpn", "xwifimac",
								"xversioncode", "token", "xequipment",
								"xappkey", "channelId" },
						new String[] { uid, name, oldPassword, password, phone,
								imei, PaymentConstants.USER_TYPE, wifiMac,
								versionCode, "", "", PaymentConstants.MMY_APPKEY,
								new MMYDevice(context).getChanelFromXml() });
	}

	/**
	 * Sends no xequipment and no password, only the name, the user type and the device data.
	 */
	private String requestCheckName(String url, String name)
			throws IOException {
		return HttpApiFactory.getHttpApi(4)
				.getUrlContentString(
						url,
						// 参数数组
						new String[] { "xname", "xpn", "ximei", "xwifimac",
								"xversioncode", "token", "xappkey", "channelId" },

						new String[] { name, PaymentConstants.USER_TYPE, imei,
								wifiMac, versionCode, "",
								PaymentConstants.MMY_APPKEY,
								new MMYDevice(context).getChanelFromXml() });

	}

	/**
	 * 请求游戏中心注册
	 */
	@Override
	public String autoRegist() {
		try {
			// The server assigns the account, so only device data and the app key are sent.
			return requestWithDevice("https://pay.paycenter.example/user/index.php?s=/index/randreg");
		} catch (Exception e) {
			PaymentLog.getInstance().e("注册出现错误>>" + e.toString());
			return null;
		}
	}

	/**
	 * 检测用户名是否可用
	 * 
	 * @param name
	 *            String
	 */
	@Override
	public String checkUserName(String name) {
		try {
			return requestCheckName(
					"https://pay.paycenter.example/user/index.php?s=/index/checkup",
					name);
		} catch (Exception e) {
			// Any failure, including an I/O error, falls through to the null return below.
			PaymentLog.getInstance().e("检测用户名是否可用>>" + e.toString());
		}

		return null;
	}

	/**
	 * 登录游戏中心，更改临时帐号资料。POST参数：xuid 用户id、 xname 游戏中心用户名、 xoldpass
	 * 用户原密码、 xpass 用户新密码、xphone 用户电话、ximei imei号、xpn 用户类型、xwifimac
	 * mac地址、 xversioncode版本号
	 * 
	 * @param uid
	 *            String
	 * @param name
	 *            String
	 * @param oldPassword
	 *            String
	 * @param password
	 *            String
	 * @param phone
	 *            String
	 */
	@Override
	public String completeUserInfo(String uid, String name, String oldPassword,
			String password, String phone) {
		try {
			// Returns the server's reply unparsed, so success or failure must be read from that
			// string by the caller.
			return requestCompleteInfo(
					"https://pay.paycenter.example/user/index.php?s=/Person/manage",
					uid, name, oldPassword, password, phone);
		} catch (Exception e) {
			PaymentLog.getInstance().e("完善资料时报错>>" + e.toString());
		}
		return null;
	}

	/**
	 * 未实现，始终返回 false
	 */
	@Override
	public boolean findUser(String name, String pass) {
		// Always false, without any network call.
		return false;
	}

	/**
	 * 访问游戏中心的登录接口进行登录的操作
	 * 
	 * @param name
	 *            用户名
	 * @param pass
	 *            密码
	 * @return 服务器返回的数据
	 */
	@Override
	public String login(String name, String pass) {
		/* 游戏中心登录接口 */
		try {
			// The password is sent as a plain parameter. The reply string is returned as is.
			return requestLogin(
					"https://pay.paycenter.example/user/index.php?s=/index/login", name,
					pass);
		} catch (Exception e) {
			PaymentLog.getInstance().e("登录时候报错>>" + e.toString());
		}
		return null;

	}

	/**
	 * 退出游戏中心登录的帐号。POST参数：xsession 当前登录用户的session、ximei
	 * imei号、xwifimac手机mac地址、xversioncode版本号
	 * 
	 * @param session
	 *            当前用户的session
	 */
	@Override
	public String loginOut(String session) {
		try {
			// The session string goes in the xsession parameter.
			return requestWithSession(
					"https://pay.paycenter.example/user/index.php?s=/index/loginout",
					session);
		} catch (Exception e) {
			PaymentLog.getInstance().e("注销时报错>>" + e.toString());
		}
		return null;

	}

	/**
	 * 注册游戏中心帐号
	 * 
	 * @param name
	 *            用户帐号
	 * @param pass
	 *            密码
	 * @param phone
	 *            电话（手机号）
	 */
	@Override
	public String regist(String name, String pass, String phone) {
		/* 游戏中心注册接口 */
		try {
			String url = "https://pay.paycenter.example/user/index.php?s=/index/reg";
			// Any exception, including one from reading the channel XML, is logged, and null is
			// returned.
			return requestRegister(url, name, pass, phone);
		} catch (Exception e) {
			PaymentLog.getInstance().e("注册出现错误>>" + e.toString());
		}
		return null;
	}
}
