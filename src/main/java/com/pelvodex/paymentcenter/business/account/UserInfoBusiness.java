/*
 * Keeps and syncs user data for the payment SDK. It posts user fields to a URL, starts background
 * lookups of the user, reports whether a user is stored in the developer's account system, and
 * saves a user to storage 0, 1 or both. It is a singleton whose static context is replaced on
 * every getInstance call and used by all methods.
 */
package com.pelvodex.paymentcenter.business.account;

import android.content.Context;

import com.pelvodex.paymentcenter.business.dao.IUserInfoDao;
import com.pelvodex.paymentcenter.dao.dao.IFindDataCallback;
import com.pelvodex.paymentcenter.dao.impl.UserStorageFactory;
import com.pelvodex.paymentcenter.model.UserInfo;
import com.pelvodex.paymentcenter.util.PaymentLog;
import com.pelvodex.paymentcenter.util.payutil.MMYDevice;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class UserInfoBusiness implements IUserInfoDao {
	
	static Context context=null;
	
	private static UserInfoBusiness instance = null;

	private UserInfoBusiness() {

	}

	public static UserInfoBusiness getInstance(Context ctx) {
		context = ctx;
		if (null == instance) {
			instance = new UserInfoBusiness();
		}
		return instance;
	}
	
	/* 
	 * 网络请求
	 */
	final String postParams(String url, String uid, String uname,
			String sessionId) {
		// Posts xuid, xuname, xsession and channelId as a UTF-8 form and returns the body only for
		// HTTP 200. Any other status or any exception is logged and gives null.
		String restr = null;
		String[] reNames = { "xuid", "xuname", "xsession", "channelId" };
		MMYDevice device=new MMYDevice(context);
		// The channel id is read anew through MMYDevice on every call.
		String channelId = device.getChanelFromXml();
		String[] reCodes = { uid, uname, sessionId, channelId };

		HttpPost request = new HttpPost(url);

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// reNames and reCodes are paired by index, so both arrays must keep the same length and
		// order.
		for (int i = 0; i < reNames.length; i++) {
			params.add(new BasicNameValuePair(reNames[i], reCodes[i]));
		}
		PaymentLog.getInstance().d("params.length >> " + params.size());
		try {
			PaymentLog.getInstance().d("1 >> " + request);
			request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			PaymentLog.getInstance().d("2 >> " + request.getEntity().toString());
			// execute blocks until the reply arrives, so this method belongs on a worker thread.
			HttpResponse response = new DefaultHttpClient().execute(request);
			PaymentLog.getInstance().d("3 >> ");
			if (response == null) {
				PaymentLog.getInstance().d("什么也没请求到呀 >> " + "response=" + response);
			}
			PaymentLog.getInstance().d("4 >> ");
			PaymentLog.getInstance().d("StatusCode>>" + response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == 200) {
				restr = EntityUtils.toString(response.getEntity());
				PaymentLog.getInstance().d("请求服务器>>" + restr);
			} else {
				PaymentLog.getInstance().d("StatusCode>>" + response.getStatusLine().getStatusCode());
			}
		} catch (UnsupportedEncodingException e) {
			PaymentLog.getInstance().E("UnsupportedEncodingException>>", e);
		} catch (ClientProtocolException e) {
			PaymentLog.getInstance().E("ClientProtocolException>>", e);
		} catch (IOException e) {
			PaymentLog.getInstance().E("IOException>>", e);
		} catch (Exception e) {
			PaymentLog.getInstance().E("Exception>>", e);
		}
		return restr;
	}	
	
	
	/**
	 * 向用户中心获取用户信息
	 * 
	 * @param finddatacallback
	 *            查找回调接口
	 */
	@Override
	public void getUser(IFindDataCallback finddatacallback) {

		// The lookup runs on its own thread, so getUser returns at once; the callback is handed to
		// UserFindTask.
		UserFindTask findTask = new UserFindTask(this, finddatacallback);
		new Thread(findTask).start();

	}

	/**
	 * 是否调用的是 用户中心的
	 */
	@Override
	public boolean isUseUserCenter() {
		// Storage 0 is the developer's account system, as in saveUser. A user counts only when its
		// name is non-null and non-empty.
		UserInfo user = UserStorageFactory.getStorage( 0,
				context).getUser();
		if (user != null && user.getUserName() != null
				&& !user.getUserName().equals("")) {
			PaymentLog.getInstance().d("开发者用了用户中心");
			return true;
		}
		return false;
	}

	/**
	 * 保存当前用户信息 供SDK的账号体系同步使用
	 * 
	 * @param userInfo
	 *            用户信息
	 * @param loginType
	 *            保存到哪里：
	 *4 开发者账号体系
	 *5 SDK自有账号体系
	 *6 两个地方都保存
	 * @return 是否同步成功
	 */
	@Override
	public boolean saveUser(UserInfo userInfo, int loginType) {
		boolean result = true;
		switch (loginType) {
		// Type 4 writes to storage 0 and type 5 to storage 1, and the result is that storage's
		// saveUser return value.
		case 4:
			// 开发者账号体系
			result = UserStorageFactory.getStorage(
					0, context).saveUser(userInfo);
			break;
		case 5:
			// SDK自有账号体系
			result = UserStorageFactory.getStorage(
					1, context).saveUser(userInfo);
			break;
		case 6:
			// 两个地方都保存
			boolean result1 = UserStorageFactory.getStorage(
					0, context).saveUser(userInfo);
			boolean result2 = UserStorageFactory.getStorage(
					1, context).saveUser(userInfo);
			// When both saves succeed, result stays true. If either fails, control falls through
			// into default and returns false, as it does for any other type.
			if (result1 && result2) {
				break;
			}
		default:
			result = false;
			break;
		}
		return result;
	}

}
