/*
 * Holds the app's payment parameters in one shared instance that getInstance creates on first use,
 * so values set anywhere are read back by all later callers. Each field is filled only through its
 * setter and stays null until then.
 */
package com.pelvodex.paymentcenter.paychannel;

import org.json.JSONObject;

/**
 * 支付参数配置
 */
public class PaymentConfig {
	private String appId;
	private String deviceId;
	private String channel;//渠道ID
	private String sdkVersion;//SDK版本
	private String imei;//手机IMEI
	private String versionCode;//应用版本号
	
	/**
	 * Keeps the reference passed to setExtras, so later changes to that JSONObject show here.
	 */
	private JSONObject extras;//扩展参数
	
	private static PaymentConfig instance = null;
	
	private PaymentConfig() {}
	
	/**
	 * Returns the same object on every call after the first.
	 */
	public static PaymentConfig getInstance(){
		if(instance == null){
			instance = new PaymentConfig();
		}
		return instance;
	}
	
	/**
	 * 设置APPID
	 * @param appId
	 */
	public void setAppId(String appId){
		this.appId = appId;
	}
	
	/**
	 * 设置扩展参数
	 * @param extras 自定义参数
	 */
	public void setExtras(JSONObject extras){
		this.extras = extras;
	}
	
	public String getChannel() {
		return channel;
	}

	/**
	 * 设置渠道ID
	 * @param channel
	 */
	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	// MayiPayDeviceUtil stores the wifi MAC as deviceId
	public String getWifiMac() {
		return deviceId;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}
}
