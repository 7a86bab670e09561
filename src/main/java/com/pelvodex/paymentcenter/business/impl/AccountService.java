/*
 * Turns the account server's JSON replies into the SDK's own JSON results and keeps the locally
 * stored user in step with them. Each public method asks the data-access object made on the first
 * getInstance call, reads the reply's "xsta" status, and builds a new JSONObject with a code such
 * as "SUCCESS" or "ERROR". On a successful auto-registration, login or registration the old local
 * user is wiped, and a new UserBean is filled, saved to preferences and passed to a second store.
 * completeInfo and loginOut then act on that shared UserBean, so getInstance must be called before
 * any method.
 */
package com.pelvodex.paymentcenter.business.impl;

import android.content.Context;
import android.content.Intent;

import com.pelvodex.paymentcenter.business.dao.IAccountDao;
import com.pelvodex.paymentcenter.business.factory.UserInfoFactory;
import com.pelvodex.paymentcenter.dao.factory.DataManageFactory;
import com.pelvodex.paymentcenter.dao.factory.UserAccountDaoFactory;
import com.pelvodex.paymentcenter.dao.dao.IUserAccountDao;
import com.pelvodex.paymentcenter.paychannel.UserBean;
import com.pelvodex.paymentcenter.util.PaymentConstants;
import com.pelvodex.paymentcenter.util.PaymentLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帐号管理
 */
public class AccountService implements IAccountDao {
    /**
     * Created once, on the first getInstance call; later calls keep it even when they pass another
     * Context.
     */
    private static IUserAccountDao userDao = null;
    private static AccountService instance = null;
    /**
     * Overwritten by every getInstance call, so broadcasts and stores use the most recent Context
     * passed in.
     */
    private static Context context;
    /**
     * Points at the UserBean singleton. It is reset on every getInstance call and again after each
     * successful sign-in, because UserBean.clear drops the old singleton and a stale reference
     * would keep the previous account.
     */
    private static UserBean userBean = null;
    /**
     * Lives on the singleton; autoRegist sets it back to 0 after a success or after giving up, so
     * the limit of more than 4 counts the refused replies of one registration.
     */
    private int autoRegistTries = 0;

    private AccountService() {

    }

    /**
     * Refreshes the shared context and user on each call but builds the service and its
     * data-access object only once, so the same instance comes back every time.
     */
    public static AccountService getInstance(Context ctx) {
        context = ctx;
        userBean = UserBean.getInstance(context);// 用户信息对象

        if (instance == null) {
            instance = new AccountService();
            userDao = UserAccountDaoFactory.getUserAccountDao(ctx);
        }
        return instance;
    }

    /**
     * 一键注册
     *
     * @return 注册结果
     */
    @Override
    public String autoRegist() {
        // Each call, including each retry below, sends a new request; a null reply skips
        // everything and returns null.
        String resultStr = userDao.autoRegist(); // json 格式

        String result = null;

        if (null != resultStr) {
            try {
                // Counts the replies of one registration; it starts again from 0 after a success or
                // after giving up.
                autoRegistTries++;
                JSONObject jsonObject = new JSONObject(resultStr);
                String xsta = jsonObject.getString("xsta");
                // Status "0" is refusal. The method then calls itself until the count passes 4; the
                // fifth refused reply in a row reaches the message branch.
                if (xsta.equals("0")) {
                    if(autoRegistTries>4){
                        autoRegistTries = 0;
                        JSONObject fail_result = new JSONObject();
                        fail_result.put("autoRegistCode", "ERROR");
                        fail_result.put("message", "一键注册失败，请检查网络稍后重试");
                        result = fail_result.toString();
                    } else {
                        // The retry's result becomes this call's result, so the caller sees the
                        // last reply's outcome: the success JSON, the ERROR JSON, or null if a
                        // retry gets no reply or a malformed one.
                        result = autoRegist();
                    }
                } else {
                    // Any status other than "0" counts as success here, and the reply must then
                    // carry an "xinfo" string holding six fields; a missing one throws, is logged,
                    // and leaves null as the result.
                    autoRegistTries = 0;
                    JSONObject xinfo_json = new JSONObject(
                            jsonObject.getString("xinfo"));
                    String xuid = xinfo_json.getString("xuid");
                    String xname = xinfo_json.getString("xname");
                    String xsession = xinfo_json.getString("xsession");
                    String xpass = xinfo_json.getString("xpass");
                    String xavatar = xinfo_json.getString("xavatar");
                    String xtoken = xinfo_json.getString("xtoken");

                    // Stored in the global constant so other code can read the current uid; the
                    // new UserBean takes it from there.
                    PaymentConstants.PLAYER_ID = xuid;

                    PaymentLog.getInstance().d("uid到底是" + PaymentConstants.PLAYER_ID);

                    // 清除旧的用户数据
                    DataManageFactory.getManager(1, context).cleanUser();
                    // clear wipes the stored fields and drops the singleton, so the next
                    // getInstance builds a fresh object. Reassigning userBean makes completeInfo
                    // and loginOut work on the new account rather than the old one.
                    UserBean.getInstance(context).clear();
                    userBean = UserBean.getInstance(context);

                    userBean.setUid(PaymentConstants.PLAYER_ID);
                    userBean.setAvator(xavatar);
                    userBean.setName(xname);
                    // Only the auto-registered account keeps the server's password locally; login
                    // and regist never set it, and completeInfo blanks it when the account becomes
                    // normal.
                    userBean.setUpass(xpass);
                    userBean.setSessionId(xsession);

                    userBean.setLoginType("loginin");
                    userBean.setUserType("auto");

					// Phone and login time are set explicitly here, unlike in login and regist,
					// which keep whatever the fresh object loaded.
					userBean.setPhone("");
					userBean.setLoginTime("");

                    // Writes the fields, encrypted, to preferences; the call after the following
                    // comment hands the same object to a second store.
                    UserBean.getInstance(context).save(userBean);// 初始化用户配置文件

                    // 保存用户数据
                    UserInfoFactory.createDataControllerFactory(context).saveUser(userBean, 5);

                    // The caller gets uname, uid, token and session; the token is returned but
                    // never stored in the UserBean.
                    JSONObject regist_result = new JSONObject();
                    regist_result.put("autoRegistCode", "SUCCESS");
                    regist_result.put("uname", xname);
                    regist_result.put("uid", PaymentConstants.PLAYER_ID);
                    regist_result.put("token", xtoken);
                    regist_result.put("session", xsession);
                    result = regist_result.toString();
                }
            } catch (Exception e) {
                PaymentLog.getInstance().e("一键注册>>" + e.toString());
            }
        }
        return result;
    }

    /**
     * 检测用户名是否合法
     */
    @Override
    public String checkUserName(String uName) {
        String resultInfo = null;
        // Returns the server's message when the status is "0", "OK" for any other status, and null
        // when there's no reply or the JSON lacks a field or can't be parsed.
        String resultStr = userDao.checkUserName(uName);
        if (null != resultStr) {
            try {
                JSONObject jsonStr = new JSONObject(resultStr);
                String xsta = jsonStr.getString("xsta");
                if (xsta.equals("0")) {
                    resultInfo = jsonStr.getString("message");
                } else {
                    resultInfo = "OK";
                }
            } catch (JSONException e) {
                PaymentLog.getInstance().e("检测用户名是否规范>>" + e.toString());
            }
        }
        return resultInfo;
    }

    /**
     * 完善注册信息
     */
    @Override
    public String completeInfo(String uName, String pass, String newPass,
                               String oldPhone, String newPhone) {
        String resultInfo = null;
        String name = "";
        String phone = "";

        // name stays empty unless the user's type isn't "normal" and a new password is given; e.g.
        // an "auto" user with newPass "abc" sends uName, while a "normal" user never does.
        if (!userBean.getUserType().equals("normal")) {
            if (!newPass.equals(""))
                name = uName;
        }
        // The phone is sent only when it changes: oldPhone "138" with newPhone "138" leaves phone
        // empty, and so does an empty newPhone.
        if (!newPhone.equals("")) {
            if (!newPhone.equals(oldPhone)) {
                phone = newPhone;
            }
        }
        String resultStr = userDao.completeUserInfo(userBean.getUid(), name, pass,
                newPass, phone);

        try {
            if (null != resultStr) {
                JSONObject resultJson = new JSONObject(resultStr);
                String xsta = resultJson.getString("xsta");
                JSONObject result = new JSONObject();
                // Only status "1" is success here, unlike autoRegist, checkUserName and login,
                // which treat any status other than "0" as success.
                if (xsta.equals("1")) {
                    result.put("completeCode", "SUCCESS");
                    userBean.setLoginType("loginin");
                    if (!phone.equals("")) {
                        userBean.setPhone(phone);
                    }

                    // The switch to a normal account happens only for "auto" users. The stored
                    // password is blanked and the chosen name adopted, which is why later
                    // completeInfo calls no longer send a name.
                    if (userBean.getUserType().equals("auto")
                            && !newPass.equals("")) {
                        userBean.setUserType("normal");
                        userBean.setUpass("");
                        userBean.setName(uName);
                        PaymentLog.getInstance().d("修改帐号名>> " + "uname:" + uName
                                + "   uid:" + userBean.getUid());

                    }

                    // The broadcast carries the updated user, with this app's package name, and is
                    // sent before the user is saved.
                    Intent intent = new Intent();
                    intent.putExtra("phone", userBean.getPhone());// 绑定的手机号
                    intent.setAction("com.pelvodex.paycenter.updateuser");
                    intent.putExtra("pkgname", context.getPackageName());
                    intent.putExtra("username", userBean.getName());
                    intent.putExtra("logintype", userBean.getLoginType());// 登陆状态
                    intent.putExtra("usertype", userBean.getUserType());// 自动登陆或者普通登陆
                    intent.putExtra("uid", userBean.getUid());
                    context.sendBroadcast(intent);
                    UserBean.getInstance(context).save(userBean);// 初始化用户配置文件

                    // 保存用户数据
                    UserInfoFactory.createDataControllerFactory(context).saveUser(userBean, 5);

                } else {
                    // A failure reply must carry "message"; if it doesn't, the exception is logged
                    // and null returned.
                    String message = resultJson.getString("message");
                    result.put("completeCode", "ERROR");
                    result.put("message", message);
                }
                resultInfo = result.toString();
            }
        } catch (Exception e) {
            PaymentLog.getInstance().e("注销>>" + e.toString());
        }
        return resultInfo;
    }

    /**
     * Always returns false; no lookup is made.
     */
    @Override
    public boolean findUser(String uName, String uPhone) {
        return false;
    }

    /**
     * 用户登录请求
     *
     * @param uName ： 用户名
     * @param pass  ：用户密码
     * @return : 用户登录信息，返回json格式，登录成功返回token，uid，uname，session 信息，否则返回error信息
     */
    @Override
    public String login(String uName, String pass) {
        String resultInfo = null;
        // Unlike autoRegist, there is no retry: a status of "0" gives an ERROR result with the
        // server's message, and any other status is a success.
        String resultStr = userDao.login(uName, pass);
        if (null != resultStr) {
            try {
                JSONObject resultJson = new JSONObject(resultStr);
                String xsta = resultJson.getString("xsta");
                JSONObject result = new JSONObject();
                if (xsta.equals("0")) {
                    String message = resultJson.getString("message");
                    result.put("loginCode", "ERROR");
                    result.put("message", message);
                    resultInfo = result.toString();
                } else {
                    JSONObject xinfo_json = new JSONObject(
                            resultJson.getString("xinfo"));
                    String xuid = xinfo_json.getString("xuid");
                    String xname = xinfo_json.getString("xname");
                    String xsession = xinfo_json.getString("xsession");
                    String xavatar = xinfo_json.getString("xavatar");
                    String xtoken = xinfo_json.getString("xtoken");

                    PaymentConstants.PLAYER_ID = xuid;

                    PaymentLog.getInstance().d("uid到底是" + PaymentConstants.PLAYER_ID);

                    // 清除旧的用户数据
                    DataManageFactory.getManager(1, context).cleanUser();
                    // Same wipe-and-replace order as in autoRegist; the upass field is not set
                    // here.
                    UserBean.getInstance(context).clear();
                    userBean = UserBean.getInstance(context);

                    userBean.setUid(PaymentConstants.PLAYER_ID);
                    userBean.setAvator(xavatar);
                    userBean.setName(xname);
                    userBean.setSessionId(xsession);

                    userBean.setLoginType("loginin");
                    // A password login marks the user "normal", so completeInfo won't send a
                    // rename for it.
                    userBean.setUserType("normal");

                    UserBean.getInstance(context).save(userBean);// 初始化用户配置文件

                    // 保存用户数据
                    UserInfoFactory.createDataControllerFactory(context).saveUser(userBean, 5);

                    result.put("loginCode", "SUCCESS");
                    result.put("uname", xname);
                    result.put("uid", PaymentConstants.PLAYER_ID);
                    result.put("token", xtoken);
                    result.put("session", xsession);
                    resultInfo = result.toString();
                }
            } catch (Exception e) {
                PaymentLog.getInstance().e("登录>>" + e.toString());
            }
        }
        return resultInfo;
    }

    /**
     * 用户注销操作
     */
    @Override
    public String loginOut() {
        String resultInfo = null;
        // The session id comes from the user currently held, either set by the last sign-in or
        // loaded from preferences by UserBean.
        String sessionId = userBean.getSessionId();
        String resultStr = userDao.loginOut(sessionId);
        try {
            if (null != resultStr) {
                // Re-reads the singleton so the flag set below and userBean refer to the same
                // object.
                userBean = UserBean.getInstance(context);
                JSONObject jsonStr = new JSONObject(resultStr);
                String xsta = jsonStr.getString("xsta");
                JSONObject resultJson = new JSONObject();
                if (xsta.equals("1")) {
                    resultJson.put("loginOutCode", "SUCCESS");
                    // Only the in-memory login type changes here; an ERROR reply leaves it
                    // untouched.
                    UserBean.getInstance(context).setLoginType("loginout");

                } else {
                    resultJson.put("loginOutCode", "ERROR");
                }
                resultInfo = resultJson.toString();
            }
        } catch (Exception e) {
            PaymentLog.getInstance().e("注销>>" + e.toString());
        }
        return resultInfo;
    }

    @Override
    public String regist(String uName, String password, String phone) {
        String resultInfo = null;
        try {
            // All steps, including the request, sit inside the try, so any exception from the
            // request, parsing or saving is logged and null is returned.
            String resultStr = userDao.regist(uName, password, phone);
            JSONObject resultJson = new JSONObject();
            JSONObject postJson = new JSONObject(resultStr);
            String xsta = postJson.getString("xsta");
            // Same status rule as login: "0" is an ERROR with the server's message, and any other
            // status registers and signs in the new account as "normal".
            if (xsta.equals("0")) {
                String message = postJson.getString("message");
                resultJson.put("registCode", "ERROR");
                resultJson.put("message", message);
                resultInfo = resultJson.toString();
            } else {
                JSONObject xinfo_json = new JSONObject(
                        postJson.getString("xinfo"));
                String xuid = xinfo_json.getString("xuid");
                String xname = xinfo_json.getString("xname");
                String xsession = xinfo_json.getString("xsession");
                String xavatar = xinfo_json.getString("xavatar");
                String xtoken = xinfo_json.getString("xtoken");

                PaymentConstants.PLAYER_ID = xuid;

                PaymentLog.getInstance().d("uid到底是" + PaymentConstants.PLAYER_ID);

                // 清除旧的用户数据
                DataManageFactory.getManager(1, context).cleanUser();
                UserBean.getInstance(context).clear();
                userBean = UserBean.getInstance(context);

                userBean.setUid(PaymentConstants.PLAYER_ID);
                userBean.setAvator(xavatar);
                userBean.setName(xname);
                userBean.setSessionId(xsession);

                userBean.setLoginType("loginin");
                userBean.setUserType("normal");

                UserBean.getInstance(context).save(userBean);// 初始化用户配置文件

                // 保存用户数据
                UserInfoFactory.createDataControllerFactory(context).saveUser(userBean, 5);

                resultJson.put("registCode", "SUCCESS");
                resultJson.put("uname", xname);
                resultJson.put("uid", PaymentConstants.PLAYER_ID);
                resultJson.put("token", xtoken);
                resultJson.put("session", xsession);

                resultInfo = resultJson.toString();
            }
        } catch (Exception e) {
            PaymentLog.getInstance().e("注册>>" + e.toString());
        }

        return resultInfo;
    }
}
