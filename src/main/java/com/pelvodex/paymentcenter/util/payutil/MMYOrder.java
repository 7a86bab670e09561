/*
 * Holds payment server URLs and shared static settings; it has no methods. The final constants
 * name per-channel notify and return addresses, the order endpoint and a plugin file name. The
 * non-final partner, seller and RSA key strings are empty here, so they only hold real values once
 * some other code assigns them.
 */
package com.pelvodex.paymentcenter.util.payutil;

/**
 * 游戏订单生成工具类
 *
 */
public class MMYOrder {

	// 1.付款地址------------------------
	public static final String PELVODEX_ALIXPAY_NOTIFY_URL = "http://pay.paycenter.example/payment/alipay/notify_url.php";// 支付宝付款通知给服务器地址
	public static final String PELVODEX_19PAY_NOTIFY_URL = "http://pay.paycenter.example/payment/19pay/notify_url.php";
	public static final String PELVODEX_BRINETEC_NOTIFY_URL = "http://pay.paycenter.example/payment/brinetec/notify_url.php";

	public static final String PELVODEX_RETURN_URL = "http://pay.paycenter.example/payment/";// 给服务器的地址
	public static final String PELVODEX_WEIPAI_NOTIFY_URL = "http://pay.paycenter.example/payment/wpay/notify_url.php";// 微派支付宝付款通知给服务器地址
	// 2.第三方付款-------------参数------
	// 1)支付宝参数-------------------
	public static String alixPartner = "";
	public static String alixSeller = "";

	// 商户的私钥
	public static String RSAPrivate = "";

	// 支付宝的公钥
	public static String RSAPublic = "";

	// 支付宝插件文件名
	public static final String ALIPAY_PLUGIN_NAME = "alipay_plugin_20120428msp.apk";

	// 2)移动支付 ----------------------
	public static final String PELVODEX_MO9_NOTIFY_URL = "http://pay.paycenter.example/payment/mo9pay/notify_url.php";// 移动支付付款通知给服务器


	// 下单地址（支付服务器）
	public static final String PELVODEX_ORDER_URL = "https://pay.pelvodex.com/payment/common/order.php";

	// 5.19付
		public static final String PELVODEX_19PAY_URL ="http://change.19ego.cn/pgworder/orderdirect.do";
	/**
	 * Static and non-final, so it is one process-wide flag that any code can read or set; it
	 * starts false.
	 */
	public static boolean payResult=false;
}
