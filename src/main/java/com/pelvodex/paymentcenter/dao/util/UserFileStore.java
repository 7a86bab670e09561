/*
 * Persists a UserBean as a properties file whose values are encoded with AccountCipher, and reads
 * it back into the UserBean obtained from the stored context. All methods share one static
 * Properties object: readUser replaces it with what it loaded, and writeUser and clearUser change
 * its entries and then rewrite the whole file, so any other keys it holds are written too.
 * getInstance must be called with a context before readUser, since readUser passes that context to
 * UserBean.
 */
package com.pelvodex.paymentcenter.dao.util;

import android.content.Context;

import com.pelvodex.paymentcenter.paychannel.UserBean;
import com.pelvodex.paymentcenter.util.PaymentLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * 将用户信息编码后读写到属性文件中。
 *
 */

public class UserFileStore {
	/**
	 * Overwritten on every getInstance call, so readUser uses the most recent context passed in.
	 */
	private static Context appContext = null;
	private static UserFileStore instance = null;
	/**
	 * Static, so it is shared by all callers and outlives any single read or write.
	 */
	private static Properties properties = null;

	private UserFileStore() { // 取不到值时返回空字符串的Properties
		properties = new DefaultEmptyProperties(this);
	}

	/**
	 * 获取单例，并记录应用上下文。
	 * 
	 * @param appContext
	 *            应用上下文
	 * @return
	 */
	public static UserFileStore getInstance(Context appContext) {
		UserFileStore.appContext = appContext;
		if (instance == null) {
			instance = new UserFileStore();
		}
		return instance;
	}

	/**
	 * 保存properties到指定的文件
	 * 
	 * @param sPath
	 * @param properties
	 * @return
	 */
	private boolean saveProperties(String sPath, Properties properties) {
		boolean result = false;
		try {
			// Passing false truncates the file, so it ends up holding only the current entries.
			FileOutputStream out = new FileOutputStream(sPath, false);
			properties.store(out, "");
			out.close();
			result = true;
		} catch (Exception e) {
			PaymentLog.getInstance().e("保存属性文件时候报错>>" + e.toString());
		}
		// false means the file may not have been written; the error is only logged.
		return result;
	}

	/**
	 * 读取properties文件
	 * 
	 * @param sPath
	 *            文件路径
	 * @return
	 */
	private Properties loadProperties(String sPath) {
		Properties result = null;
		try {
			// Any failure, including a missing file, makes this return null rather than an empty
			// set.
			result = new Properties();
			FileInputStream in = new FileInputStream(sPath);
			result.load(in);
			in.close();
		} catch (Exception e) {
			PaymentLog.getInstance().e("获取属性文件时候报错>>" + e.toString());
			result = null;
		}
		return result;
	}

	/**
	 * 读取用户文件信息
	 * 
	 * @param userFile
	 *            要读取的用户文件
	 * @return
	 */
	public UserBean readUser(File userFile) {
		UserBean currentUser = null;
		try {
			// a file that can't be read leaves the properties that writeUser and clearUser use
			Properties loaded = this.loadProperties(userFile.getAbsolutePath());
			if (loaded != null) {
				// After a successful read, properties is a plain Properties, so get no longer
				// returns an empty string for absent keys.
				properties = loaded;
				AccountCipher cipher = AccountCipher.getInstance();
				currentUser = UserBean.getInstance(appContext);
				// Absent keys default to an empty string, which decrypt turns back into an empty
				// field.
				currentUser.setName(cipher.decrypt(properties.getProperty(
						"uname", "")));
				currentUser
						.setUid(cipher.decrypt(properties.getProperty("uid", "")));
				currentUser.setLoginTime(cipher.decrypt(properties.getProperty(
						"loginTime", "")));
				currentUser.setLoginType(cipher.decrypt(properties.getProperty(
						"loginType", "")));
				currentUser.setPhone(cipher.decrypt(properties.getProperty("phone",
						"")));
				currentUser.setSessionId(cipher.decrypt(properties.getProperty(
						"sessionId", "")));
				currentUser.setUserType(cipher.decrypt(properties.getProperty(
						"userType", "")));
				currentUser.setAvator(cipher.decrypt(properties.getProperty("avator",
						"")));
				currentUser.setUpass(cipher.decrypt(properties.getProperty("upass",
						"")));
			}
		} catch (Exception e) {
			PaymentLog.getInstance().e("获取属性文件报错>>" + e.toString());
		}
		// null when the file could not be loaded.
		return currentUser;
	}	

	/**
	 * 清除目标文件里面的用户，仅仅是清除文件中的内容。
	 * @param filePath  文件路径
	 */
	public void clearUser(String filePath) {
		// Blanks the user fields in the shared set and writes it; the boolean result of saving is
		// dropped.
		properties.put("uid", "");
		properties.put("uname", "");
		properties.put("upass", "");
		properties.put("userType", "");
		properties.put("phone", "");
		properties.put("loginTime", "");
		properties.put("loginType", "");
		properties.put("sessionId", "");
		properties.put("avator", "");
		properties.put("upass", "");
		this.saveProperties(filePath, properties);
	}

	/**
	 * 指定文件写入用户信息
	 * @param filePath
	 * @param user
	 * @return 是否写入成功
	 */
	public boolean writeUser(String filePath, UserBean user) {

		AccountCipher cipher = AccountCipher.getInstance();
		// encrypt turns a null field into an empty string, so put never receives null.
		properties.put("uid", cipher.encrypt(user.getUid()));
		properties.put("uname", cipher.encrypt(user.getName()));
		properties.put("userType", cipher.encrypt(user.getUserType()));
		properties.put("phone", cipher.encrypt(user.getPhone()));
		properties.put("loginTime", cipher.encrypt(user.getLoginTime()));
		properties.put("loginType", cipher.encrypt(user.getLoginType()));
		properties.put("sessionId", cipher.encrypt(user.getSessionId()));
		properties.put("avator", cipher.encrypt(user.getAvator()));
		properties.put("upass", cipher.encrypt(user.getUpass()));
		// The result reflects only whether the file write succeeded.
		return this.saveProperties(filePath, properties);

	}
}
