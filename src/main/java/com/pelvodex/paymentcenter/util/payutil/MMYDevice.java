/*
 * Collects device, network, SIM and package details and combines them with one order's fields into
 * a JSON string through getMMYDeviceInfo. The private helpers each query an Android system service
 * or the package manager through the context passed to the constructor. getNetType,
 * getWlanMacAddress and getIMEI report unreadable values as the error text instead of throwing.
 * getChanelFromXml and getIMEI are public, so they can also be called on their own.
 */
package com.pelvodex.paymentcenter.util.payutil;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.pelvodex.paymentcenter.business.factory.UserInfoFactory;
import com.pelvodex.paymentcenter.util.PaymentConstants;
import com.pelvodex.paymentcenter.util.PaymentLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏设备信息接口
 */
public class MMYDevice {
	/**
	 * Returned by getNetType, getWlanMacAddress and getIMEI when a value cannot be read, so
	 * callers get this literal rather than null.
	 */
	private String error="error";// 错误表示
	/**
	 * Only getUserInfoFromXml, getChanelFromXml, getWlanMacAddress and getIMEI check for a null
	 * context; the other methods use it directly.
	 */
	private Context context = null;
	/**
	 * Together with channelId, filled only by getUserInfoFromXml from the MMY-UID and MMY-PID
	 * meta-data; both stay empty until it runs.
	 */
	private String  userId="";
	private String  channelId="";

	public MMYDevice(Context context) {
		this.context = context;
	}

	/**
	 * 返回网络类型(WIFI or 2G/3G/4G)
	 * 
	 * @return String
	 */
	private String getNetType() {
		// Starts as error, so the result stays error both when there is no active network and when
		// the active network is neither WiFi nor mobile.
		String retVal=error;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		if (net != null) {
			if (net.getType() == ConnectivityManager.TYPE_WIFI) {
				retVal = "WIFI";
			} else if (net.getType() == ConnectivityManager.TYPE_MOBILE) {
				TelephonyManager telephonyManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				// Three radio types map to fixed labels; any other mobile type returns the
				// NetworkInfo subtype number as text, for example "13".
				switch (telephonyManager.getNetworkType()) {
				case TelephonyManager.NETWORK_TYPE_GPRS:
					retVal = "SIM-GPRS";
					break;
				case TelephonyManager.NETWORK_TYPE_UMTS:
					retVal = "USIM-WCDMA";
					break;
				case TelephonyManager.NETWORK_TYPE_EDGE:
					retVal = "SIM-EDGE";
					break;
				default:
					retVal = String.valueOf(net.getSubtype());
					break;
				}
			}
		} else {
			retVal = error;
		}
		PaymentLog.getInstance().d("netType=" + retVal);
		return retVal;
	}

	/**
	 * 返回设备安装应用程序列表
	 * 
	 * @return String
	 */
	private String getPackageList() {
		List<PackageInfo> packagelist = context.getPackageManager()
				.getInstalledPackages(0);
		StringBuilder pkglist = new StringBuilder();
		for (int i = 0; i < packagelist.size(); ++i) {
			PackageInfo pak = packagelist.get(i);
			// Skips packages flagged FLAG_SYSTEM, so only apps without that flag are listed.
			if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				// Each name is followed by a comma, so two apps give "a.b,c.d," with a trailing
				// comma, and no matching apps give an empty string.
				pkglist.append(pak.packageName + ",");
			}
		}
		return pkglist.toString();
	}

	/**
	 * 返回运营商
	 * 
	 * @return String
	 */
	private String getSimOperator() {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Passed through as reported, the SIM's MCC and MNC digits, and not mapped to the error
		// text when empty.
		return tm.getSimOperator();
	}

	/**
	 * 从清单的meta-data中读取用户ID和渠道ID
	 */
	private void getUserInfoFromXml() {
		if (context != null) {
			PackageManager packageManager = context.getPackageManager();
			try {
				ApplicationInfo appInfo = packageManager
						.getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA);
				if (appInfo != null) {
					// String.valueOf turns a missing key into the text "null" rather than null; if
					// the app declares no meta-data, metaData is null and the exception is caught
					// below.
					userId=String.valueOf(appInfo.metaData
							.get("MMY-UID"));
					channelId=String.valueOf(appInfo.metaData
							.get("MMY-PID"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				PaymentLog.getInstance().e("getUserIDXml--NameNotFoundException");
			}
		} else {
			PaymentLog.getInstance().d("getUserIDXml--PleaseInitializeGEDeviceClass");
		}
	}
	
	public String getChanelFromXml() {
		String channel="";
		if (context != null) {
			PackageManager packageManager = context.getPackageManager();
			try {
				ApplicationInfo appInfo = packageManager
						.getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA);
				if (appInfo != null) {
					// A missing MMY-PID key gives the text "null"; any failure, or a null context,
					// leaves the empty string.
					channel=(String.valueOf(appInfo.metaData
							.get("MMY-PID")));
				}
			} catch (Exception e) {
				e.printStackTrace();
				PaymentLog.getInstance().e("getUserIDXml--NameNotFoundException");
			}
		} else {
			PaymentLog.getInstance().d("getUserIDXml--PleaseInitializeGEDeviceClass");
		}
		return channel;
	}

	/**
	 * 返回Mac地址
	 * 
	 * @return String
	 */
	private String getWlanMacAddress() {
		String wlanMacAddress=error;
		if (context != null) {
			WifiManager wifimanage = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifimanage.getConnectionInfo();
			// A null or empty MAC both become error; any other value is returned as read.
			if (info.getMacAddress() == null) {
				wlanMacAddress = error;
			} else {
				if (info.getMacAddress().length() == 0) {
					wlanMacAddress = error;
				} else {
					wlanMacAddress = info.getMacAddress();
				}
			}
		} else {
			wlanMacAddress = error;
		}
		return wlanMacAddress;
	}

	/**
	 * 获取电话信息
	 * 
	 * @return String
	 */
	public String getIMEI() {
		String  imei=error;
		if (context != null) {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// A null, empty or fifteen-zero device ID becomes error; only another value is
			// returned.
			if (telephonyManager.getDeviceId() == null) {
				imei = error;
			} else {
				if (telephonyManager.getDeviceId().length() == 0) {
					imei = error;
				} else if (telephonyManager.getDeviceId().toLowerCase()
						.equals("000000000000000")) {
					imei = error;
				} else {
					imei = telephonyManager.getDeviceId();
				}
			}
		} else {
			Log.e("getIMEI", "PleaseInitializeGEDeviceClass");
			imei = error;
		}
		return imei;
	}

	/**
	 * 获取统计信息
	 * 
	 * @param orderId
	 * @param payType
	 * @param productName
	 * @param money
	 * @param productDesc
	 * @param xmlstr
	 * @return String
	 */
	public String getMMYDeviceInfo(String orderId,String payType,String productName,String money,String productDesc,String xmlstr){
		String returnString="";
		JSONObject returnJson = new JSONObject();
		try {
			String appname = "";
			String packagename = "";
			String versionname = "";
			// Stays -1, and the names stay empty, if the package lookup throws
			// NameNotFoundException.
			int versioncode = -1;
			try {
				PackageManager manager = context.getPackageManager();
				PackageInfo info = manager.getPackageInfo(
						context.getPackageName(), 0);
				appname = info.applicationInfo.loadLabel(
						context.getPackageManager()).toString();
				packagename = info.packageName;
				versionname = info.versionName;
				versioncode = info.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// Prints userId and channelId, which are empty unless getUserInfoFromXml has run on
			// this instance.
			PaymentLog.getInstance().d(userId+"\t"+channelId);
			// Read from the manifest on each call through getChanelFromXml, not from the channelId
			// field.
			returnJson.put("channelId", getChanelFromXml());
			returnJson.put("productName", productName);
			returnJson.put("productDesc", productDesc);
			returnJson.put("nettype", getNetType());
			returnJson.put("appname", appname);
			returnJson.put("packagename", packagename);
			returnJson.put("versionname", versionname);
			returnJson.put("versioncode", versioncode);
			returnJson.put("imei", getIMEI());
			returnJson.put("mac", getWlanMacAddress());
			// Build.VERSION.SDK is the API level as a string.
			returnJson.put("os", android.os.Build.VERSION.SDK);
			returnJson.put("operator", getSimOperator());
			returnJson.put("phonemodels", Build.MODEL);
			returnJson.put("packagelist", getPackageList());
			returnJson.put("sdkversion", PaymentConstants.SDK_VERSION);
			returnJson.put("appkey", PaymentConstants.MMY_APPKEY);
			// Always "success", whatever the other arguments are.
			returnJson.put("paystatus", "success");
			returnJson.put("orderid", orderId);
			returnJson.put("paytype", payType);
			returnJson.put("money", money);
			// Sends PLAYER_ID when the factory's controller reports the user center in use,
			// otherwise the number 0.
			if(UserInfoFactory.createDataControllerFactory(context).isUseUserCenter()){
				returnJson.put("xuid", PaymentConstants.PLAYER_ID);
			}else{
				returnJson.put("xuid", 0);
			}
			// payType must be non-null here; xmlstr is added only for this one pay type.
			if(payType.equals(PaymentConstants.MMY_PAY_TYPE_PAYECO)){
				returnJson.put("xmlstr", xmlstr);
			}
			PaymentLog.getInstance().d("发送给服务器的信息>>" + returnJson.toString());
			returnString=returnJson.toString();
		} catch (JSONException e) {
			// The caller gets this literal instead of partial JSON when any put fails.
			returnString ="jsonerror";
			e.printStackTrace();
		}
		return returnString;
	}
}
