/*
 * Gathers the helpers the payment screens call: field validation, resource lookup, device and
 * network queries, dialogs and activity exits, and a set of server queries. Each query sets an
 * opcode on the TransactionRequest, formats a single-quoted JSON string, sends it through
 * postRequest (the native sendRequest) and parses the reply into the TransactionResult, returning
 * 0, -1, -10 or -11 (payByCard also -3). An empty reply or "请求失败!" counts as a network error
 * (-10), and a tranresult other than "000000" gives -1. postServer and createHttpClient form a
 * separate Apache HTTP path built on ServerConfig.
 */
package cn.alrovan.jar.game360.global;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import cn.alrovan.jar.game360.util.SslSocketFactories;
import cn.alrovan.jar.game360.util.XmlResponseParser;

public class Tools {
	
	static {
		// If the library cannot be loaded, class initialization fails and no Tools method, static
		// ones included, can be used.
		System.loadLibrary("alrovan_app_plugin_jar_360game");
	}
	
	/**
	 * Each native method writes its output into responseData.byteData, which callers pre-set to an
	 * empty array; callers treat a return of 0 as success.
	 */
	private native int sendRequest(byte[] request, ResponseData responseData);
	
	private native int getBase64(byte[] data, int dataLength, ResponseData responseData);
	
	private native int initialRequest(ResponseData responseData);
	
	private native int passwordEncrypt(byte[] data, int dataLength, ResponseData responseData);

	/**
	 * An unknown type number leaves the type empty; getIdentifier returns 0 whenever no resource
	 * of that name and type exists in the caller's package.
	 */
	public static int getResourceId(Context context, String resource, int resourceType) {
		String type = "";
		switch (resourceType) {
			case 1: // id
				type = "id";
				break;
			case 2: // layout
				type = "layout";
				break;
			case 3: // string
				type = "string";
				break;
			case 4: // drawable
				type = "drawable";
				break;
			case 5: // raw
				type = "raw";
				break;
			default:
				break;
		}
		Resources resources = context.getResources();
        return resources.getIdentifier(resource, type, context.getPackageName());
	}

	// 返回值： 0:正确 -1:错误 -10:网络错误 -11:数据解析错误
	public int querySignState(Context context, TransactionRequest request,
			TransactionResult result) {
		int resultCode = 0;
		request.setOpcode("290004");
		final String requestStr = String.format(
				"{'opcode':'%s','signstate':'%s'}", request.getOpcode(),
				request.getSignState());
		String returnStr = postRequest(context, requestStr);

		if (!returnStr.equals("") && !returnStr.equals("请求失败!")) {
			try {
				JSONObject mJSONObject = new JSONObject(returnStr);
				result.setTranResult(mJSONObject.getString("tranresult")); // 返回码
				result.setResultInfo(mJSONObject.getString("resultinfo")); // 返回码描述

				// A missing key in the reply, including any of the five copied here, throws
				// JSONException and yields -11, even though tranresult and resultinfo may already
				// have been set on result.
				if (result.getTranResult().equals("000000")) {
					result.setPayMethod(mJSONObject.getString("paymethod")); // 支付标识
					result.setPayChannel(mJSONObject.getString("paychannel")); // 支付平台信息
					result.setAlrovanSmsSend(mJSONObject.getString("paypalmsmssend")); // 动态口令短信发送状态
					result.setBankSmsSend(mJSONObject.getString("banksmssend")); // 银行卡发送短信状态
					result.setSignFlag(mJSONObject.getString("signflag")); // 签约标志
				} else {
					resultCode = -1;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				resultCode = -11;
			}
		} else {
			resultCode = -10;
		}
		return resultCode;
	}

	/**
	 * 发送动态口令 
	 * @return 错误码：0:正确 -1:错误 -10:网络错误 -11:数据解析错误
	 */
	public int sendSmsCode(Context context, TransactionRequest request,
			TransactionResult result, EditText etPassword) {
		int retCode  = 0;
		request.setOpcode("640004");
		String strJson = String.format("{'opcode':'%s','phone':'%s','paypalmsmssend':'%s'}",
				request.getOpcode(), request.getPhone(),
				request.getAlrovanSmsSend());
		String response = postRequest(context, strJson);
		if (!response.equals("") && !response.equals("请求失败!")) {
			try {
				JSONObject mJSONObject = new JSONObject(response);
				result.setTranResult(mJSONObject.getString("tranresult")); // 返回码
				result.setResultInfo(mJSONObject.getString("resultinfo")); // 返回码描述

				// On success the reply must also carry phonemask; without it the call returns -11
				// instead of 0.
				if (result.getTranResult().equals("000000")) {
					result.setPhoneMask(mJSONObject.getString("phonemask")); // 手机号码掩码
					retCode = 0;
				} else {
					retCode = -1;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				retCode = -11;
			}

		} else {
			retCode = -10;
		}
		return retCode;
	}

	/**
	 * 格式校验
	 * @param strNumber 校验字段
	 * @param checkMode 校验字段类型 
	 * 0：身份证号码校验
	 * 1：手机号码校验
	 * 4：银行卡号码校验
	 * @return 0：有效  -1：无效
	 */
	public int validateField(String strNumber, int checkMode) {
		// A null string or any mode other than 0, 1 or 4 falls through to -1.
		int retCode = -1; // 默认值-1 校验错误
		if (strNumber != null) {
			switch (checkMode) {
			case 0:
				return checkIdCard(strNumber);
			case 1:
				return isPhoneNumber(strNumber);
			case 4:
				return isBankCardNumber(strNumber);
			}
		}
		return retCode;
	}

	/**
	 * 身份证号码有效性校验
	 * @return 0：有效  -1：无效
	 */
	private int checkIdCard(String strNumber) {
		String[] checkChars = { "1", "0", "x", "9", "8", "7", "6", "5", "4", "3", "2" };
		String[] weights = { "7", "9", "10", "5", "8", "4", "2", "1", "6", "3",
				"7", "9", "10", "5", "8", "4", "2" };
		int result = -1; // 默认值-1
		String strTemp = "";
		// Both lengths are brought to the same 17-digit body: 18 characters drop the last (check)
		// character, and 15 characters get "19" inserted after the first six, so 6 + 2 + 9 = 17.
		if (strNumber.length() == 15 || strNumber.length() == 18) {
			if (strNumber.length() == 18) {
				strTemp = strNumber.substring(0, strNumber.length() - 1);
			} else {
				strTemp = strNumber.substring(0, 6) + "19" + strNumber.substring(6, strNumber.length());
			}
			// isNumeric rejects any letter in the body, so "x" can appear only as the final
			// character of an 18-character number.
			if (isNumeric(strTemp)) {
				int sum = 0;
				// Each of the 17 digits is multiplied by its entry in weights. sum % 11 indexes
				// checkChars; for example, sum 22 gives index 0 and check character "1".
				for (int i = 0; i < 17; i++) {
					sum += Integer.parseInt(String.valueOf(strTemp.charAt(i))) * Integer.parseInt(weights[i]);
				}
				String strNewNum = checkChars[sum % 11];
				String newNumber = strTemp + strNewNum;

				// For 18 characters the recomputed check character must equal the given one; since
				// checkChars holds a lowercase "x", an uppercase "X" fails here. A 15-character
				// number skips this test and is matched with its newly computed character
				// appended.
				if (strNumber.length() == 18 && !newNumber.equals(strNumber)) {
					return result;
				}
				// The pattern checks the 18-digit form (a 15-digit number with its century and
				// check digit): the leading region digits, 4 more digits, a date with month
				// lengths and Feb 29 only in leap years, 3 digits and an optional lowercase x.
				String strReg = "^((1[1-5])|(2[1-3])|(3[1-7])|(4[1-6])|(5[0-4])|(6[1-5])|71|(8[12])|91)"
						+ "\\d{4}(((19|20)\\d{2}(0[13-9]|1[012])(0[1-9]|[12]\\d|30))|((19|20)\\d{2}(0[13578]|1[02])31)|((19|20)\\d{2}02(0[1-9]|1\\d|2[0-8]))"
						+ "|((((19|20)([13579][26]|[2468][048]|0[48]))|2000)0229))\\d{3}(\\d|x)?$";
				Pattern p = Pattern.compile(strReg);
				Matcher m = p.matcher(newNumber);
				if (m.matches()) {
					result = 0;
				}
			}
		}
		return result;
	}

	/**
	 * 验证字符串是否全为数字
	 */
	private static boolean isNumeric(String str) {
		// The pattern also matches an empty string; checkIdCard only passes 17-character strings.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}

	/**
	 * 手机号码有效性校验
	 * @return 0：有效  -1：无效
	 */
	public int isPhoneNumber(String strPhone) {
		// Accepts 11 digits starting 13, 15 or 18, optionally preceded by "+86" or "86"; matches()
		// needs the whole string to fit, so spaces or dashes fail.
		String strReg = "((\\+86|86)?((13[0-9]\\d{8})|(15[0-9]\\d{8})|(18[0-9]\\d{8})))";
		Pattern p = Pattern.compile(strReg);
		Matcher m = p.matcher(strPhone);
		return m.matches()?0:-1;
	}
	
	/**
	 * 卡号有效性校验
	 * @return 0：有效  -1：无效
	 */
	public int isBankCardNumber(String strCardNumber) {
		// Only the digit count is checked, 12 to 19 inclusive; no checksum is computed.
		String strReg = "\\d{12,19}";
		Pattern p = Pattern.compile(strReg);
		Matcher m = p.matcher(strCardNumber);
		return m.matches()?0:-1;
	}

	/**
	 * Returns the native initialRequest reply decoded as UTF-8, or "请求失败!" when the native call
	 * returns a non-zero status.
	 */
	public String fetchInitialData() {
		int retCode = 0;
		String resultStr = "";
		ResponseData responseData = new ResponseData();
		responseData.byteData = new byte[]{};
		retCode = initialRequest(responseData);
		if (retCode == 0) {
			try {
				resultStr = new String(responseData.byteData, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			resultStr = "请求失败!";
		}
		return resultStr;
	}
	
	/**
	 * Sends the string's bytes in the platform default charset (UTF-8 on Android) and decodes the
	 * reply as UTF-8. Status 7 or 28 yields "请求失败!", any other non-zero status yields "", and each
	 * query method here maps both to -10; for example status 28 gives "请求失败!" and then -10.
	 */
	public String postRequest(Context context, String data) {
		int retCode = 0;
		String postResponse = "";
		ResponseData responseData = new ResponseData();
		byte[] reqData = data.getBytes();
		responseData.byteData = new byte[]{};
		retCode = sendRequest(reqData, responseData);
		if (retCode == 0) {
			try {
				postResponse = new String(responseData.byteData, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			switch (retCode) {
			case 7:
			case 28:
				postResponse = "请求失败!"; 
				break;
			default:
				break;
			}
		}
		return postResponse;
	}
	
	/**
	 * Returns "" when the native getBase64 reports failure; payByCard relies on that empty string
	 * to return -3.
	 */
	public String encodeBase64(byte[] decryptBuf) {
		String result = "";
		int retCode = 0;
		ResponseData responseData = new ResponseData();
		responseData.byteData = new byte[]{};
		retCode = getBase64(decryptBuf, decryptBuf.length, responseData);
		if (retCode == 0) {
			try {
				result = new String(responseData.byteData, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * External general and parameter entities are switched off before parsing, and a parser that
	 * rejects these features keeps its defaults. A parse failure is only printed; the handler's
	 * result list is returned even then.
	 */
	public ArrayList parseXml(String responseStr) {
		XmlResponseParser xmlParser = new XmlResponseParser();
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser saxParser = factory.newSAXParser();
			XMLReader xmlReader = saxParser.getXMLReader();
			try {
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				// 解析器不支持这些特性时沿用默认设置
			}
			xmlReader.setContentHandler(xmlParser);
			InputSource input = new InputSource(new StringReader(responseStr));
			xmlReader.parse(input);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return xmlParser.getResultList();
	}

	/**
	 * 系统提示框
	 */
	public void showMessageDialog(final Context context, String sTitle,
			String sMessage, final boolean bDismiss) {
		// setCancelable(false) stops the dialog from being cancelled; the neutral button's
		// listener receives bDismiss, the message and the context.
		new AlertDialog.Builder(context).setTitle(sTitle).setMessage(sMessage)
				.setNeutralButton("确定", new NeutralButtonListener(this, bDismiss, sMessage, context))
				.setOnKeyListener(new DialogKeyListener(this)).setCancelable(false).create().show();
	}

	/**
	 * 退出返回
	 */
	public void finishWithResult(Context context, boolean isProceed, int iResultCode) {
		// With isProceed the user confirms first: "确定" is registered as the negative button and
		// carries the bundle, intent and result code, while "取消" is the positive one. Without
		// isProceed the activity finishes at once with back = 10 and authcode = true; context must
		// be an Activity or the cast throws ClassCastException.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		if (isProceed) {
			new AlertDialog.Builder(context)
					.setTitle("安全支付").setMessage("操作尚未完成，确定放弃？")
					.setNegativeButton("确定", new NegativeButtonListener(this, bundle, intent, context, iResultCode))
					.setPositiveButton("取消", new PositiveButtonListener(this)).create().show();
		} else {
			bundle.putInt("back", 10);
			bundle.putBoolean("authcode", true);
			intent.putExtras(bundle);
			((Activity) context).setResult(iResultCode, intent);
			((Activity) context).finish();
		}
	}

	/**
	 * 当前网络是否可用
	 * @return true:可用  false:不可用
	 */
	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isAvailable();
	}
	
	/**
	 * 查询是否返回码对应表
	 * @return true:索引成功  false:索引失败
	 */
	public boolean copyMatchingResponse(Context context, String sRtnCode,
			ArrayList list, TransactionResult result) {
		// Elements must be ResponseData. The first entry whose code equals sRtnCode has its title,
		// message and type copied into result and ends the loop with true; the last-index check
		// comes after the match test, so a match in the last entry still returns true. An empty
		// list or no match returns false and leaves result unchanged.
		if (list.size() == 0) {
			return false;
		}
		for (int i = 0; i < list.size(); i++) {
			if (((ResponseData) list.get(i)).code.equals(sRtnCode)) {
				result.errorTitle = (((ResponseData) list.get(i)).title);
				result.errorMessage = (((ResponseData) list.get(i)).message);
				result.errorType = (((ResponseData) list.get(i)).type);
				break;
			}
			if (i == list.size() - 1) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * The native status is not checked; the caller gets byteData as passwordEncrypt leaves it, an
	 * empty array unless the native code replaces it.
	 */
	public byte[] encryptPassword(byte[] data, int length) {
		ResponseData responseData = new ResponseData();
		responseData.byteData = new byte[]{};
		passwordEncrypt(data, length, responseData);
		return responseData.byteData;
	}
	
	// 返回值： 0:正确 -1:错误 -10:网络错误 -11:数据解析错误
	public int queryBankcardInfo(Context context, TransactionRequest request, TransactionResult result) {
		String returnStr;
		int retCode = 0;
		JSONObject data;
		request.setOpcode("282004");		
		// The phone number from request is sent as userid.
		returnStr = postRequest(context, String.format("{'opcode':'%s','userid':'%s'}", request.getOpcode(), request.getPhone()));
		if (!returnStr.equals("") && !returnStr.equals("请求失败!")) {
			try {
				data = new JSONObject(returnStr);
				result.setTranResult(data.getString("tranresult")); // 一级银行错误码
				result.setResultInfo(data.getString("resultinfo")); //一级银行错误码描述
				
				// On "000000" the card fields are copied, but the result stays -1 unless
				// cardstatus is "1"; "2P3002" returns 0 with no card fields set, so a 0 does not
				// guarantee them. For example "000000" with cardstatus "0" gives -1.
				if (result.getTranResult().equals("000000")) {
					result.setCardIndex(data.getString("cardindex")); //快捷关联卡列表序号
					result.setBankType(data.getString("banktype")); // 银行类型
					result.setCardType(data.getString("cardtype")); // 银行卡类别
					result.setCardNum(data.getString("cardnum")); // 银行卡号
					result.setCardStatus(data.getString("cardstatus")); // 银行卡状态
					result.setBankName(data.getString("bankname")); //银行名称
					result.setBankId(data.getString("id")); //银行卡代码
					result.setAccName(data.getString("accname")); //账户名称
					if (!result.getCardStatus().equals("1")) {
						retCode = -1 ;
					}
				} else if (result.getTranResult().equals("2P3002")) {
					retCode = 0;
				} else {
					retCode = -1;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				retCode = -11;
			}
		} else {
			retCode = -10;
		}
		return retCode;
	}

	/**
	 * 根据屏幕尺寸获取屏幕类型
	 */
	public String getScreenType(Context context){
		DisplayMetrics dm =new DisplayMetrics(); 
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm); 
		double x = Math.pow(dm.widthPixels, 2); 
		double y = Math.pow(dm.heightPixels, 2); 
		// Diagonal in pixels divided by pixels per inch (DENSITY_DEFAULT, 160, times density)
		// gives inches; for example 1080×1920 at density 3.0 gives about 2203 / 480 ≈ 4.59, so
		// "02", while anything above 6.0 gives "12". context must be an Activity.
		double screenInches = Math.sqrt(x + y) / (DisplayMetrics.DENSITY_DEFAULT * dm.density);
		if (screenInches > 6.0) {
			return "12";
		}
		return "02";
	}

	/**
	 * 提交银行卡密码等信息
	 * @return 错误码：0:正确 -1:错误 -3:密码编码失败 -10:网络错误 -11:数据解析错误
	 */
	public int payByCard(Context context, TransactionRequest request, TransactionResult result) {
		// The card password is Base64-encoded through the native getBase64 first; an empty
		// encoding ends the call with -3 before any request is sent.
		request.setOpcode("340004");

		String strEnc = encodeBase64(request.getCardPassword());
		String responseStr;

		int retCode;
		if (strEnc.equals("")) {
			retCode = -3;
		} else {
			String reqStr = String.format("{'opcode':'%s','cardindex':'%s','cardpwd':'%s','cvn2':'%s','date':'%s','nextauth':'%s'}",
					request.getOpcode(),		
					request.getCardIndex(),
					strEnc,
					request.getCvn2(),	
					request.getExpiryDate(), 
					request.getNextAuth());
			responseStr = postRequest(context, reqStr);
			if (!responseStr.equals("") && !responseStr.equals("请求失败!")) {
				try {
					JSONObject data = new JSONObject(responseStr);
					result.setTranResult(data.getString("tranresult")); // 一级银行错误码
					result.setResultInfo(data.getString("resultinfo")); // 一级银行错误码描述
					if (result.getTranResult().equals("000000")) {
						result.setBankSerialNo(data.getString("bankserialno")); // 一级银行交易流水
						retCode = 0;
					} else {
						retCode = -1;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					retCode = -11;
				}
			} else {
				retCode = -10;
			}

		}
		return retCode;
	}
	
	/**
	 * Registers plain http on port 80 and https through SslSocketFactories on 443, with 60-second
	 * limits for getting a connection, connecting and reading. SingleClientConnManager holds a
	 * single connection, so the client serves one request at a time; with the stale check off, a
	 * connection the server has closed is not detected before reuse.
	 */
	public HttpClient createHttpClient(){
		SchemeRegistry supportedSchemes = new SchemeRegistry();
		
		supportedSchemes.register(new Scheme("http",PlainSocketFactory.getSocketFactory(), 80));
		supportedSchemes.register(new Scheme("https", SslSocketFactories.getSocketFactory(), 443));

		HttpParams params = new BasicHttpParams();
		params.setParameter("http.conn-manager.max-total", 30);
		params.setParameter("http.conn-manager.max-per-route", new ConnPerRouteBean(10));
		params.setParameter("http.protocol.expect-continue", false);
		params.setBooleanParameter("http.connection.stalecheck", false);
		
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		ConnManagerParams.setTimeout(params, 60000);
		HttpConnectionParams.setConnectionTimeout(params, 60000);
		HttpConnectionParams.setSoTimeout(params, 60000);
		
		SingleClientConnManager ccm = new SingleClientConnManager(params, supportedSchemes);
		return new DefaultHttpClient(ccm, params);
	}

	/**
	 * 验证码校验
	 * @return 错误码：0:正确 -1:错误 -10:网络错误 -11:数据解析错误
	 */
	public int verifyAuthCode(Context context, TransactionRequest request, TransactionResult result) {
		int retCode = 0;

		request.setOpcode("660004");
		String requestStr = String.format("{'opcode':'%s','authcode':'%s'}", request.getOpcode(), request.getAuthCode());
		String returnStr = postRequest(context, requestStr);
		if (!returnStr.equals("") && !returnStr.equals("请求失败!")) {
			try {
				JSONObject jsonObject = new JSONObject(returnStr);
				result.setTranResult(jsonObject.getString("tranresult")); // 一级银行错误码
				result.setResultInfo(jsonObject.getString("resultinfo")); // 一级银行错误码描述
				// Unlike the other queries, nothing beyond tranresult and resultinfo is read from
				// the reply.
				retCode = result.getTranResult().equals("000000")?0:-1;
			} catch (JSONException e) {
				e.printStackTrace();
				retCode = -11;
			}
		} else {
			retCode = -10;
		}

		return retCode;
	}
	/**
	 * 终端IMEI
	 */
	public String getDeviceId2(Context context) {
		String temp = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		// getDeviceId may return null; a null or empty id is replaced by fifteen zeros, so callers
		// always get a non-empty string.
		if (temp == null || temp.equals("")) {
			return "000000000000000";
		} else {
			return temp;
		}
	}
	/**
	 * 手机卡IMSI
	 */
	public String getSubscriberId2(Context context) {
		String temp = "";
		String subscriberId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();

		// Same fallback as getDeviceId2 when no subscriber id is available, for example with no
		// SIM present.
		if (subscriberId == null || subscriberId.equals("")) {
			temp = "000000000000000";
		} else {
			temp = subscriberId;
		}
		return temp;
	}

	/**
	 * 向服务器提交请求数据
	 * @return 服务器返回内容，失败时返回空字符串
	 */
	public String postServer(String strReq) {
		HttpResponse response;
		try {
			// Posts a UTF-8 form with two fields, enc = "1" and transdata, to
			// ServerConfig.serverUrl through the shared ServerConfig.httpClient.
			HttpPost httppost = new HttpPost(ServerConfig.serverUrl);
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("enc", "1"));
			nameValuePairs.add(new BasicNameValuePair("transdata", strReq));
			
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
			// With no shared client, nothing is sent and "" is returned, the same value used for
			// every failure below, so callers cannot tell the cases apart.
			if (ServerConfig.httpClient == null) {
				return "";
			}
				response = ServerConfig.httpClient.execute(httppost);

			HttpEntity entity = response.getEntity();
			StringBuffer sb = null;
			if (entity != null) {
				InputStream instream = entity.getContent();
				@SuppressWarnings("resource")
				BufferedReader br = new BufferedReader(new InputStreamReader(instream), 8192);
				String tempbf;
				sb = new StringBuffer();
				// readLine drops line breaks, so a multi-line body comes back joined into one
				// line; the body is read whatever the HTTP status, and a response without an
				// entity yields "".
				while ((tempbf = br.readLine()) != null) {
					sb.append(tempbf);
				}
			}
			
			return sb != null ? sb.toString() : "";
		}catch (ConnectException ce){
			ce.printStackTrace();
			return "";
		} catch (ConnectTimeoutException timeoutException) {
			timeoutException.printStackTrace();
			return "";
		} catch (java.net.SocketTimeoutException e){
			e.printStackTrace();
			return "";
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return "";
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

}
