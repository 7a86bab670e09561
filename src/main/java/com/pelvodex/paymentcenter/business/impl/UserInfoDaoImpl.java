/*
 * Finds a stored user by checking three data managers in turn (0, then 1, then 2) on a background
 * thread. When a user is found, it copies the record into the storages where it was missing, sets
 * the global player id, posts the uid, name and session to a server to get a token, and passes
 * name, uid and token to the caller's callback. All storage lookups and the channel read in
 * postForm use the static appContext. saveUser and isUseUserCenter work with the same data
 * managers without starting a thread.
 */
package com.pelvodex.paymentcenter.business.impl;

import android.content.Context;

import com.pelvodex.paymentcenter.paychannel.UserBean;
import com.pelvodex.paymentcenter.business.dao.IUserInfoDao;
import com.pelvodex.paymentcenter.dao.dao.IFindDataCallback;
import com.pelvodex.paymentcenter.dao.factory.DataManageFactory;
import com.pelvodex.paymentcenter.dao.util.AccountCipher;
import com.pelvodex.paymentcenter.dao.util.PayUserPrefs;
import com.pelvodex.paymentcenter.util.PaymentConstants;
import com.pelvodex.paymentcenter.util.PaymentLog;
import com.pelvodex.paymentcenter.util.payutil.MMYDevice;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoDaoImpl implements IUserInfoDao {
	/**
	 * Every getInstance call replaces this, even when the instance already exists, so later
	 * lookups use the context passed most recently.
	 */
	static Context appContext = null;

	private UserInfoDaoImpl() {
	}

	private static UserInfoDaoImpl instance = null;

	public static UserInfoDaoImpl getInstance(Context context) {
		appContext = context;
		if (instance == null) {
			instance = new UserInfoDaoImpl();
		}

		return instance;
	}

	@Override
	public void getUser(IFindDataCallback callback) {
		// getUser returns at once, and the callback is invoked later from the new thread rather
		// than from the caller's thread.
		FindUserTask find = new FindUserTask(callback);
		new Thread(find).start();
	}

	// flag 4: memory, 5: SD card, 6: memory and SD card
	@Override
	public boolean saveUser(UserBean user, int flag) {
		boolean isSave = false;

		// Flag 4 saves to manager 0 and flag 5 to manager 1; any other flag except 6 saves nothing
		// and returns false.
		switch (flag) {
		case 4:
			isSave = DataManageFactory.getManager(0,
					appContext).saveUser(user);
			break;

		case 5:

			isSave = DataManageFactory.getManager(1,
					appContext).saveUser(user);
			break;
		case 6:

			// Both saves run before the results are combined, so a failure in memory does not skip
			// the SD card write.
			boolean memorySave = DataManageFactory.getManager(
					0, appContext).saveUser(user);
			boolean sdcardSave = DataManageFactory.getManager(
					1, appContext).saveUser(user);
			// The result is true only if both writes succeed; for example, memory true and SD card
			// false gives false.
			isSave = (memorySave && sdcardSave) ? true : false;
			break;

		default:
			break;
		}

		return isSave;
	}

	@Override
	public boolean isUseUserCenter() {
		boolean isuseusercenter = false;
		// Only manager 0 is consulted, and a user with a non-empty name counts as using the user
		// center.
		UserBean userbean = DataManageFactory.getManager(
				0, appContext).getUser();
		if (userbean != null) {
			if (userbean.getName() != null && !userbean.getName().equals("")) {
				PaymentLog.getInstance().d("开发者用了用户中心");
				isuseusercenter = true;
			}
		}

		return isuseusercenter;
	}

	/**
	 * 根据SDK授权地址为参数用HttpClient方式post表单数据
	 */
	final String postForm(String urlString, String uid, String name,
			String sessionId) {
		// Keys and values are paired by index, so both arrays must keep the same length and order;
		// the fourth value is the channel read from the device configuration.
		String[] keys = { "xuid", "xuname", "xsession", "channelId" };
		String[] values = { uid, name, sessionId,
				new MMYDevice(appContext).getChanelFromXml() };
		HttpPost httpRequest = new HttpPost(PaymentConstants.serverUrl(urlString));
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String strResult = null;
		for (int i = 0; i < keys.length; i++) {
			params.add(new BasicNameValuePair(keys[i], values[i]));
		}
		PaymentLog.getInstance().d("params.length >> " + params.size());
		try {
			// 发出post请求
			PaymentLog.getInstance().d("1 >> " + httpRequest);

			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			PaymentLog.getInstance().d("2 >> " + httpRequest.getEntity().toString());

			// This is a blocking network call; getUser reaches it only through FindUserTask on its
			// own thread.
			HttpResponse response = new DefaultHttpClient().execute(httpRequest);
			PaymentLog.getInstance().d("3 >> ");
			if (response == null) {
				PaymentLog.getInstance().d("什么也没请求到呀 >> response=" + response);
			}
			PaymentLog.getInstance().d("4 >> ");
			PaymentLog.getInstance().d("StatusCode>>" + response.getStatusLine().getStatusCode());
			// 如果相应成功
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 得到HttpResponse里面实体的内容
				strResult = EntityUtils.toString(response.getEntity());
				PaymentLog.getInstance().d("请求服务器>>");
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
		// Returns null for a non-200 status or any caught exception, and the response body
		// otherwise; findToken treats null as having no token.
		return strResult;
	}

	class FindUserTask implements Runnable {
		private final IFindDataCallback callback;

		FindUserTask(IFindDataCallback callback) {
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				// Manager 0 is tried first; a null user or a null or empty name counts as not
				// found and moves on to the next source.
				UserBean user = DataManageFactory.getManager(
						0, appContext).getUser();

				PaymentLog.getInstance().d("在我自己的内存中找.");
				if (user == null || user.getName() == null
						|| user.getName().equals("")) {
					PaymentLog.getInstance().d("在SD卡里面去找.");
					user = DataManageFactory.getManager(
							1, appContext)
							.getUser();

					if (user == null || user.getName() == null
							|| user.getName().equals("")) {
						PaymentLog.getInstance().d("都没有？去找其它友军要把.");
						// Manager 2 is the last source tried.
						user = DataManageFactory
								.getManager(
										2,
										appContext).getUser();
						if (user == null || user.getName() == null
								|| user.getName().equals("")) {
							// When no source has a user, the callback receives three nulls and no
							// token request is made.
							this.callback
									.onFindDataFinish(null, null, null);
						} else {
							PaymentLog.getInstance().d("找到了! 数据给出去并把数据保存在sd卡和data");
							PaymentLog.getInstance().d("uid到底是" + user.getUid());
							// The global player id is set before the token request, so it is
							// updated even if that request fails.
							PaymentConstants.PLAYER_ID = user.getUid();
							user.setLoginType("loginin");
							// A user found only in manager 2 is saved to both manager 0 and
							// manager 1 (flag 6).
							UserInfoDaoImpl.this.saveUser(user,
									6);
							findToken(callback, user);
						}
					} else {
						PaymentLog.getInstance().d("找到了! 数据给出去并把数据保存在data下");
						PaymentLog.getInstance().d("uid到底是" + user.getUid());
						PaymentConstants.PLAYER_ID = user.getUid();
						user.setLoginType("loginin");
						// A user found in manager 1 is copied into manager 0 (flag 4).
						UserInfoDaoImpl.this.saveUser(user,
								4);
						findToken(callback, user);
					}
				} else {
						PaymentLog.getInstance().d("找到了! 数据给出去并把数据保存在sd卡");
						PaymentLog.getInstance().d("uid到底是" + user.getUid());
						PaymentConstants.PLAYER_ID = user.getUid();
						user.setLoginType("loginin");
						// A user found in manager 0 is copied to manager 1 (flag 5), so each
						// branch fills in the storages that lacked the record.
						UserInfoDaoImpl.this.saveUser(user,
								5);
						findToken(callback, user);
				}

			} catch (JSONException e) {
				PaymentLog.getInstance().e("解析用户信息jason >> " + e.getMessage());
				// JSON errors from findToken arrive here before its own callback call, so the
				// caller gets exactly one callback, with three nulls.
				this.callback.onFindDataFinish(null, null, null);
			}
		}

		private void findToken(IFindDataCallback callback, UserBean user)
				throws JSONException {
			// The login type is stored encrypted in preferences before the network call, so it is
			// kept even when no token comes back.
			PayUserPrefs.getInstance(appContext).saveValue("loginType",
					AccountCipher.getInstance().encrypt("loginin"));
			String findTokenUrl = "https://pay.example/user/index.php?s=/index/gettoken";
			String loginInfo = postForm(findTokenUrl, user.getUid(),
					user.getName(), user.getSessionId());
			PaymentLog.getInstance().d("请求服务器");
			String token = "";
			if (loginInfo != null) {
				// without a successful status the token stays empty
				JSONObject jsonObject = new JSONObject(loginInfo);
				String xsta = jsonObject.getString("xsta");
				if (xsta.equals("1")) {
					// xinfo holds a JSON string that is parsed a second time; a missing xsta,
					// xinfo or xtoken makes getString throw JSONException, which run catches.
					jsonObject = new JSONObject(jsonObject.getString("xinfo"));
					token = jsonObject.getString("xtoken");
				}
			}
			PaymentLog.getInstance().d("回调钱");
			// The token here may be an empty string, while name and uid come from the stored user.
			callback.onFindDataFinish(user.getName(), user.getUid(),
					token);
			PaymentLog.getInstance().d("回调后");
		}

	}
}
