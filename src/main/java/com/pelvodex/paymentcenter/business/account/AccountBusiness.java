/*
 * Account operations for the payment center: one-click registration, user name check, login,
 * logout, registration and completing profile data. Each method calls IUserAccountDao and reads
 * the JSON reply, whose "xsta" field marks failure or success. On success it stores the user in
 * UserInfo and through UserInfoFactory, then returns a new JSON string with a result code for the
 * caller. getInstance must run first, since it sets the shared context, userInfo and dao that
 * every method uses.
 */
package com.pelvodex.paymentcenter.business.account;

import android.content.Context;
import android.content.Intent;

import com.pelvodex.paymentcenter.business.dao.IAccountDao;
import com.pelvodex.paymentcenter.business.factory.UserInfoFactory;
import com.pelvodex.paymentcenter.dao.dao.IUserAccountDao;
import com.pelvodex.paymentcenter.dao.impl.AccountDaoFactory;
import com.pelvodex.paymentcenter.dao.impl.UserStorageFactory;
import com.pelvodex.paymentcenter.model.UserInfo;
import com.pelvodex.paymentcenter.util.PaymentConstants;
import com.pelvodex.paymentcenter.util.PaymentLog;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountBusiness implements IAccountDao {
	/**
	 * Counts autoRegist attempts across its recursive calls; it is reset to 0 on success or when
	 * giving up.
	 */
	private int retryCount = 0;

	private static AccountBusiness instance = null;
	/**
	 * Static and created only with the first instance, so it stays bound to the first Context
	 * passed.
	 */
	private static IUserAccountDao userAccountDao = null;
	
	private static Context context = null;
	private static UserInfo userInfo = null; 

	private AccountBusiness() {

	}
	
	/**
	 * 获取AccountBusiness单例
	 * 
	 * @param ctx 当前应用上下文
	 */
	public static AccountBusiness getInstance(Context ctx) {
		// Context and userInfo are replaced on every call, even when the singleton already exists.
		context = ctx;
		userInfo  = UserInfo.getInstance(context);
		if (null == instance) {
			instance = new AccountBusiness();
			userAccountDao = AccountDaoFactory.getAccountDao(ctx);
		}
		return instance;
	}

	
	/**
	 * 一键注册
	 */
	@Override
	public String autoRegist() {
		String result = null;
		// A null reply skips all parsing and returns null without touching retryCount.
		String autoResult = userAccountDao.autoRegist();
		if (autoResult != null) {
			retryCount++;
			try {
				JSONObject allObj = new JSONObject(autoResult);
				// "0" means the server refused. The method calls itself while retryCount is at
				// most 4. Starting from 0, the fifth refused reply makes it 5, so the error
				// message is returned and the count resets. That is at most five requests per
				// call.
				if (allObj.getString("xsta").equals("0")) {
					String message = null;
					if (retryCount > 4) {
						message = "一键注册失败，请检查网络稍后重试";
					}
					result = message;
					// 失败时重试，超过次数后不再重试，计数归零
					if (retryCount <= 4) {
						result = autoRegist();
					} else {
						retryCount = 0;
					}
				} else {
					JSONObject resultObj = new JSONObject(allObj
							.getString("xinfo"));
					String uid = resultObj.getString("xuid");
					String uname = resultObj.getString("xname");
					String session = resultObj.getString("xsession");
					String psw = resultObj.getString("xpass");
					String ximg = resultObj.getString("xavatar");
					String token = resultObj.getString("xtoken");
					
					retryCount = 0;
					// PLAYER_ID is a static value read elsewhere, and it is set before the user is
					// saved.
					PaymentConstants.PLAYER_ID = uid;
					PaymentLog.getInstance().d("uid到底是" + PaymentConstants.PLAYER_ID);
					// 先清除本地数据
					UserStorageFactory.getStorage(1,
							context).cleanUser();
					// Local storage 1 and UserInfo are cleared first, so no field of the previous
					// user survives. UserInfo is then fetched again and filled.
					UserInfo.getInstance(context).clear();
					userInfo = UserInfo.getInstance(context);
					userInfo.setUid(uid);
					userInfo.setAvatar(ximg);
					userInfo.setUserName(uname);
					userInfo.setPassword(psw);
					userInfo.setSession(session);
					userInfo.setLoginState("loginin");
					// Marks the account as one-click. completeInfo later turns an "auto" user into
					// "normal" when a new sign is given.
					userInfo.setUserType("auto");
					userInfo.setNickName("");
					userInfo.setPhone("");

					// The user is saved twice: into UserInfo, and through UserInfoFactory with
					// type 5.
					UserInfo.getInstance(context).save(userInfo);
					// 保存用户信息user
					UserInfoFactory.createDataControllerFactory(context)
							.saveUser(userInfo, 5);
					
					JSONObject alljson = new JSONObject();
					alljson.put("autoRegistCode", "SUCCESS");
					alljson.put("uname", uname);
					alljson.put("uid", uid);
					alljson.put("token", token);
					alljson.put("session", session);
					result = alljson.toString();
					// The success reply carries autoRegistCode SUCCESS plus uname, uid, token and
					// session; the password stays only in the stored user.
					return result;
				}

			} catch (Exception e) {
				PaymentLog.getInstance().e("一键注册>>" + e.toString());
				// Any parse or save error gives null, and retryCount is not reset on this path.
				result = null;
			}
		}
		return result;

	}

	@Override
	public boolean findUser(String uname, String sign) {
		// Always returns false without asking the server.
		return false;

	}
	
	@Override
	public String checkUserName(String uname) {
		String validResult = null;
		String result = userAccountDao.checkUserName(uname);
		if (result!=null) {
			try {
			JSONObject json = new JSONObject(result);
			// Returns the server's message when xsta is "0" and "OK" otherwise. It returns null
			// when the reply is null or not valid JSON.
			if (json.getString("xsta").equals("0")) {
				String message = json.getString("message");
				validResult = message;
			} else {
	           validResult = "OK";
			}
			} catch (JSONException e) {
				PaymentLog.getInstance().e("检测用户名是否规范>>" + e.toString() );
			}
		}
		return validResult;
	}

	@Override
	public String login(String uname, String sign) {
		String loginResult = null;
         
		String result = userAccountDao.login(uname, sign);
		if (result!=null) {
			try {
				JSONObject json = new JSONObject(result);
				String code = json.getString("xsta");
              
				JSONObject alljsonobj = new JSONObject();
				// Failure gives loginCode ERROR with the server message. Success clears and
				// refills the stored user as autoRegist does, but with type "normal" and no
				// password set.
				if (code.equals("0")) {
					String message = json.getString("message");
					alljsonobj.put("loginCode", "ERROR");
					alljsonobj.put("message", message);
					loginResult=alljsonobj.toString();
				} else {
					JSONObject jsonDate = new JSONObject(json.getString("xinfo"));
					String uid = jsonDate.getString("xuid");
					String xname = jsonDate.getString("xname");
					String session = jsonDate.getString("xsession");
					String ximg = jsonDate.getString("xavatar");
		
					String token = jsonDate.getString("xtoken");
					// 保存uid
					PaymentConstants.PLAYER_ID = uid;
					PaymentLog.getInstance().d("uid到底是" + PaymentConstants.PLAYER_ID);
		            // 先清除本地数据 ， 
					UserStorageFactory.getStorage(1,
							context).cleanUser();
					UserInfo.getInstance(context).clear();
					userInfo = UserInfo.getInstance(context);
					userInfo.setUid(uid);
					userInfo.setAvatar(ximg);
					userInfo.setUserName(xname);
					userInfo.setSession(session);
					userInfo.setLoginState("loginin");
					userInfo.setUserType("normal");
		
					UserInfo.getInstance(context).save(userInfo);
					// 保存用户信息user
					UserInfoFactory.createDataControllerFactory(context)
							.saveUser(userInfo, 5);
					
					JSONObject alljsonobj1 = new JSONObject();
					alljsonobj1.put("loginCode", "SUCCESS");
					alljsonobj1.put("uname", xname);
					alljsonobj1.put("uid", uid);
					alljsonobj1.put("token", token);
					alljsonobj1.put("session", session);
					
					loginResult = alljsonobj1.toString();
				}

			} catch (Exception e) {
				PaymentLog.getInstance().e("登录>>" + e.toString());
			}
		}
		// Null when the dao returns null or any step throws.
		return loginResult;

	}

	@Override
	public String loginOut() {
		String stringOut = null;
		// Uses the session of the userInfo set by the last getInstance call.
		String returnjson = userAccountDao.loginOut(userInfo.getSession());
		try {
			if (returnjson != null) {
				userInfo = UserInfo.getInstance(context);
				JSONObject json = new JSONObject(returnjson);
				String code = json.getString("xsta");
				
				JSONObject alljson = new JSONObject();
				// Here "1" means success, unlike the "0" failure checks elsewhere. Any other code
				// gives loginOutCode ERROR and leaves the login state unchanged.
				if (code.equals("1")) {
					
					alljson.put("loginOutCode", "SUCCESS");
					UserInfo.getInstance(context).setLoginState("loginout");
				} else {
					alljson.put("loginOutCode", "ERROR");
				}
				
				stringOut = alljson.toString();
				return stringOut;
			}
		} catch (Exception e) {
			PaymentLog.getInstance().e("注销>>" + e.toString());
		}
		return null;

	}

	@Override
	public String regist(String uname, String sign, String email) {
		String registResult = null;
		try {
			String result = userAccountDao.regist(uname, sign, email);
			JSONObject alljsonobj = new JSONObject();
				
				JSONObject json = new JSONObject(result);
				String code = json.getString("xsta");
                // Same branches and stored data as login, with registCode as the key.
                if (code.equals("0")) {
                	String message = json.getString("message");
					
					
					alljsonobj.put("registCode", "ERROR");
					alljsonobj.put("message", message);
					registResult = alljsonobj.toString();
					return registResult;
				} else {
					JSONObject jsonDate = new JSONObject(json.getString("xinfo"));
					String uid = jsonDate.getString("xuid");
					String xname = jsonDate.getString("xname");
					String session = jsonDate.getString("xsession");
					String ximg = jsonDate.getString("xavatar");
					String token = jsonDate.getString("xtoken");
					// 保存uid
					PaymentConstants.PLAYER_ID = uid;
					PaymentLog.getInstance().d("uid到底是" + PaymentConstants.PLAYER_ID);
		            // 先清除本地数据 ， 保存
					UserStorageFactory.getStorage(1,
							context).cleanUser();
					UserInfo.getInstance(context).clear();
					userInfo = UserInfo.getInstance(context);
					userInfo.setUid(uid);
					userInfo.setAvatar(ximg);
					userInfo.setUserName(xname);
					userInfo.setSession(session);
					userInfo.setLoginState("loginin");
					userInfo.setUserType("normal");
		
					UserInfo.getInstance(context).save(userInfo);
					// 保存用户信息user
					UserInfoFactory.createDataControllerFactory(context)
							.saveUser(userInfo, 5);
					alljsonobj.put("registCode", "SUCCESS");
					alljsonobj.put("uname", xname);
					alljsonobj.put("uid", uid);
					alljsonobj.put("token", token);
					alljsonobj.put("session", session);
					
					registResult = alljsonobj.toString();
					return registResult;
				}

		} catch (Exception e) {
			PaymentLog.getInstance().e("注册>>" + e.toString());
		}
		// Reached only after a caught exception, since both branches return earlier.
		return null;
	}

	@Override
	public String completeInfo(String lastname, String sign,
			String newsign,String oldNickname,String nickname) {
		String uname="";
		String unick="";
		
		// The account name is sent only for users who are not "normal" and who also give a new
		// sign; otherwise uname stays empty.
		if(!userInfo.getUserType().equals("normal") ){
			if(!newsign.equals(""))
			 uname=lastname;
		}
		// The nickname is sent only when it is set and changed: old "a" and new "a" send "".
		if(!nickname.equals("")&&!nickname.equals(oldNickname)){
			unick=nickname;
		}
		
		String resultStr = userAccountDao.completeUserInfo(userInfo.getUid(), uname, sign, newsign, unick);
		try {
			String result = "";
			if (resultStr != null) {
				JSONObject resultobj = new JSONObject(resultStr);
				String info = resultobj.getString("xsta");
				JSONObject resultJsonobj = new JSONObject();
				// On "1" the local user takes the new nickname. An "auto" user with a new sign
				// becomes "normal", with the new name and an empty stored password.
				if (info.equals("1")) {
					resultJsonobj.put("completeCode", "SUCCESS");
					userInfo.setLoginState("loginin");
					if(!unick.equals("")){
						userInfo.setNickName(unick);
					}
					
					if (userInfo.getUserType().equals("auto")&&!newsign.equals("")) {
						userInfo.setUserType("normal");
						userInfo.setPassword("");
						userInfo.setUserName(lastname);
						PaymentLog.getInstance().d("修改帐号名>>" + " uname:" + lastname + "   uid:" + userInfo.getUid());

					}
					
					// Broadcasts the updated user on this action, carrying phone, package name,
					// user name, login type, user type and uid, before saving.
					Intent intent = new Intent();
					intent.putExtra("phone", userInfo.getPhone());
					intent.setAction("com.pelvodex.paycenter.updateuser");
					String pkgname = context.getPackageName();
					intent.putExtra("pkgname", pkgname);
					intent.putExtra("username", userInfo.getUserName());
					intent.putExtra("logintype", userInfo.getLoginType());
					intent.putExtra("usertype", userInfo.getUserType());
					intent.putExtra("uid", userInfo.getUid());
					context.sendBroadcast(intent);
					// 保存
					UserInfo.getInstance(context).save(userInfo);
					UserInfoFactory.createDataControllerFactory(
							context).saveUser(userInfo, 5);
				} else {
					// Failure returns completeCode ERROR with the server message and changes
					// nothing locally.
					String message = resultobj.getString("message");
					resultJsonobj.put("completeCode", "ERROR");
					resultJsonobj.put("message", message);
				}
				result = resultJsonobj.toString();
				return result;
			}
		} catch (Exception e) {
			PaymentLog.getInstance().e("注销>>" + e.toString());

		}
		return null;
	
	}
}
