/*
 * Gathers device and app details once, when the singleton is first built, and pushes them into the
 * shared PaymentConfig. The constructor runs each private getter in turn; each writes its value
 * into the config only on success, and the return values are discarded. The static context is
 * stored only on the first getMayiPayDevice call, so it must be a usable Context then, and
 * contexts passed later are ignored.
 */
package com.pelvodex.paymentcenter.dao.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.pelvodex.paymentcenter.paychannel.PaymentConfig;
import com.pelvodex.paymentcenter.util.PaymentLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备跟渠道的工具类
 *
 */
public class MayiPayDeviceUtil {

	private static MayiPayDeviceUtil instance = null;
	private static Context context = null;// 应用上下文
	/**
	 * Sentinel returned by the getters when a value can't be read; it is not written to the config
	 * on those paths.
	 */
	private String error = "error";
	private PaymentConfig config = null;

	/**
	 * 初始化数据
	 */
	private MayiPayDeviceUtil() {
		// config must be set before the getters run, since each of them calls a setter on it.
		config = PaymentConfig.getInstance();
		getChannel();//获取渠道号，
		getIMEI();	//获取手机IMEI
		getVersionCode(); //获取应用当前版本号
		getUserCenterMobileData();
		getWlanMacAddress();//获取WLAN mac地址
	}

	/**
	 * 获取设备工具类的单例
	 * @param context 应用上下文  
	 * @return
	 */
	public static MayiPayDeviceUtil getMayiPayDevice(Context context) {
		if (instance == null) {
			MayiPayDeviceUtil.context = context;
			instance = new MayiPayDeviceUtil();
		}
		return instance;
	}

	/**
	 * 收集手机与应用信息，组装为JSON并保存
	 * @return  JSONObject 设备数据，出错时为null
	 */
	private JSONObject getUserCenterMobileData() {
		// Variables never assigned below stay null, and org.json drops a key whose put value is
		// null, so bluetoothmac, softwareversion, basebandversion, kernelversion and modversion
		// never appear in the result.
		String mobileType = null;
		String sdkversion = null;
		String sdkversionrelease = null;
		String telephone = null;
		String network = null;
		String networktype = null;
		String bluetoothmac = null;
		String wifimac = null;
		String imei = null;
		String imeimac = null;
		String basebandversion = null;
		String versionCode = "";
		String versionName = "";
		String packageName = "";
		String softwareversion = null;
		String kernelversion = null;
		String modversion = null;
		TelephonyManager tm = (TelephonyManager) context // 将activity手机转变为有状态的，电话网络，收集和分发电话设备状态服务类
				.getSystemService(Context.TELEPHONY_SERVICE);

		mobileType = Build.MODEL; // 获取手机型号

		sdkversion = new StringBuilder(String.valueOf(Build.VERSION.SDK)) // 获取sdk版本号
				.toString();
		sdkversionrelease = Build.VERSION.RELEASE; // sdk版本
		// The line number can be null, in which case the telephone key is left out of the JSON.
		telephone = tm.getLine1Number(); // 手机号码，有的可得，有的不可得
		imei = tm.getDeviceId(); // 手机IMEI号
		network = tm.getNetworkOperatorName();

		if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
		} else if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
		} else if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
		}

		// networktype is set only for these four radio types; for any other type it stays null and
		// its key is omitted from the JSON.
		if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_EDGE) {
			networktype = "edge";
		} else if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_GPRS) {
			networktype = "gprs";
		} else if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS) {
			networktype = "umts";
		} else if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_CDMA) {
			networktype = "cdma";
		}

		if ("1".equals(Settings.System.getString(context.getContentResolver(),
				Settings.System.BLUETOOTH_ON))) {
		}

		WifiManager wifiMan = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMan.getConnectionInfo();
		// The literal text "null" is used when there is no connection info, so it ends up in
		// wifimac and imeimac as a string.
		if (wifiInfo == null) {
			wifimac = "null";
		} else {
			wifimac = wifiInfo.getMacAddress();
		}

		packageName = context.getPackageName();
		try {
			versionName = context.getPackageManager().getPackageInfo(
					packageName, 0).versionName;
			versionCode = context.getPackageManager()
					.getPackageInfo(packageName, 0).versionCode + "";
		} catch (PackageManager.NameNotFoundException e1) {
			// Fallback values used when the package lookup fails.
			versionCode = "1";
			versionName = "1.0";
		}
		// Plain string concatenation; a null IMEI yields text that starts with "null".
		imeimac = imei + wifimac;

		JSONObject json = new JSONObject();
		try {
			json.put("mobiletype", mobileType);
			json.put("sdkversion", sdkversion);
			json.put("sdkversionrelease", sdkversionrelease);
			json.put("telephone", telephone);
			json.put("network", network);
			json.put("networktype", networktype);
			json.put("bluetoothmac", bluetoothmac);
			json.put("imei", imei);
			json.put("wifimac", wifimac);
			json.put("imeimac", imeimac);
			json.put("versionname", versionName);
			json.put("versioncode", versionCode);
			json.put("softwareversion", softwareversion);
			json.put("basebandversion", basebandversion);
			json.put("packagename", packageName);
			json.put("kernelversion", kernelversion);
			json.put("modversion", modversion);
			// Extras are stored only after every put succeeded; on a JSONException the config
			// keeps its previous extras and null is returned.
			config.setExtras(json);
		} catch (JSONException e) {
			PaymentLog.getInstance().e(e.getMessage());
			return null;
		}
		PaymentLog.getInstance().d("要提交的数据" + json.toString());
		return json;
	}

	/**
	 * 获取当前应用的版本号
	 * @return String versionCode 版本号
	 */
	private String getVersionCode() {
		try {
			String versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode
					+ "";
			// On failure the config is left unchanged and the error sentinel is returned.
			config.setVersionCode(versionCode);
			return versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			PaymentLog.getInstance().e("获取当前应用版本号>>" + e.toString());
			return error;
		}
	}

	/**
	 * 获取渠道号
	 * @return 	String 渠道号
	 */
	private String getChannel() {
		if (context != null) {
			PackageManager pm = context.getPackageManager();

			ApplicationInfo appInfo;
			try {
				appInfo = pm.getApplicationInfo(context.getPackageName(),
						PackageManager.GET_META_DATA);
				if (appInfo != null) {
					// If the manifest has no MMY-PID entry, String.valueOf(null) stores the text
					// "null" as the app id; a missing metaData bundle throws, is caught, and
					// yields the error sentinel.
					String channel = String
							.valueOf(appInfo.metaData.get("MMY-PID"));
					config.setAppId(channel);
					return channel;
				}
				return "";
			} catch (Exception e) {
				PaymentLog.getInstance().e("getUserIDXml--NameNotFoundException");

			}

		} else {
			PaymentLog.getInstance().d(
					"getUserIDXml--PleaseInitializeGEDeviceClass");
		}
		return error;
	}

	/**
	 * 获取当前设备的IMEI
	 * @return String imei 手机的IMEI
	 */
	private String getIMEI() {
		if (context != null) {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// An IMEI that is null, empty or fifteen zeros is rejected and not stored.
			if (telephonyManager.getDeviceId() == null) {
				return error;
			} else if (telephonyManager.getDeviceId().length() == 0) {
				return error;
			} else if (telephonyManager.getDeviceId().toLowerCase()
					.equals("000000000000000")) {
				return error;
			} else {
				String imei = telephonyManager.getDeviceId();
				config.setImei(imei);
				return imei;
			}
		} else {
			PaymentLog.getInstance().d("获取手机imei>>PleaseInitializeGEDeviceClass");
		}
		return error;
	}

	/**
	 * 获取当前设备的WLANMac地址
	 * @return String wlanMacAddress    WLANMac地址
	 */
	private String getWlanMacAddress() {
		if (context != null) {
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			if (info.getMacAddress() == null) {
				return error;
			} else if (info.getMacAddress().length() == 0) {
				return error;
			} else {
				String wlanMacAddress = info.getMacAddress();
				// The WLAN MAC address is what the config keeps as its device id.
				config.setDeviceId(wlanMacAddress);
				return wlanMacAddress;
			}
		} else {
			return error;
		}
	}

}
