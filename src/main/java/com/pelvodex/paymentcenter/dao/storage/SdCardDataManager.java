/*
 * Keeps the account in a file on external storage at StorageConstants.dataFile, reading and
 * writing it through UserFileStore. Reading and saving happen only while external storage is
 * mounted; otherwise getUser gives null and saveUser gives false without logging. Clearing does
 * not check the storage state. Like the other managers, it is a singleton whose static Context is
 * replaced on each getInstance call.
 */
package com.pelvodex.paymentcenter.dao.storage;

import android.content.Context;
import android.os.Environment;

import com.pelvodex.paymentcenter.dao.dao.IDataManageDao;
import com.pelvodex.paymentcenter.dao.util.StorageConstants;
import com.pelvodex.paymentcenter.dao.util.UserFileStore;
import com.pelvodex.paymentcenter.paychannel.UserBean;
import com.pelvodex.paymentcenter.util.PaymentLog;

import java.io.File;
import java.io.FileNotFoundException;

public class SdCardDataManager implements IDataManageDao {

	private static SdCardDataManager instance = null;
	private static Context context = null;

	private SdCardDataManager() {
	}

	/**
	 * 获取本类单例
	 * 
	 * @param context
	 * @return 本类单例
	 */
	public static SdCardDataManager getInstance(Context context) {
		SdCardDataManager.context = context;
		if (instance == null)
			instance = new SdCardDataManager();

		return instance;
	}

	/**
	 * 读取SD卡中保存的帐号信息
	 * 
	 * @return 读取到的帐号信息
	 */
	@Override
	public UserBean getUser() {
		UserBean user = null;

		// When storage is not mounted the method skips straight to returning null.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			try {
				File userFile = new File(StorageConstants.dataFile);
				// Throws only when the path does not exist at all. An existing path, even a
				// directory, goes on to readUser.
				if (!userFile.exists() && !userFile.isFile())
					throw new FileNotFoundException();
				UserFileStore store = UserFileStore.getInstance(context);
				user = store.readUser(userFile);
			} catch (FileNotFoundException e) {
				// Logged only, so user stays null.
				PaymentLog.getInstance().e("获取SD帐号文件的时候报错>>" + e.toString());
			} catch (Exception e) {
				PaymentLog.getInstance().e("获取sd卡的数据>>>" + e.toString());
			}
		}

		return user;
	}

	@Override
	public boolean saveUser(UserBean user) {
		boolean flag = false;

		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			File storageDir = new File(StorageConstants.storageDir);
			File file = new File(StorageConstants.dataFile);
			try {
				// 目录不存在，就直接创建目录和文件
				if (!storageDir.exists()) {
					storageDir.mkdirs();
					file.createNewFile();
				} else if (!file.exists()) {
					file.createNewFile();
				}

				UserFileStore userStore = UserFileStore.getInstance(context);
				// The result reflects what writeUser reports. It stays false when storage is not
				// mounted.
				flag = userStore.writeUser(StorageConstants.dataFile, user);
			} catch (FileNotFoundException e) {
				PaymentLog.getInstance().e("获取SD帐号文件的时候报错>>" + e.toString());
				flag = false;
			} catch (Exception e) {
				PaymentLog.getInstance().e(
						"接收到请求数据广播时操作文件>>>" + e.toString());
				flag = false;
			}

		}

		return flag;
	}

	/**
	 * 清空sd卡中保存的用户信息
	 */
	@Override
	public boolean cleanUser() {
		// Runs whether or not storage is mounted. It returns true whenever clearUser throws
		// nothing.
		try {
			String dataFile = StorageConstants.dataFile;
			UserFileStore userStore = UserFileStore.getInstance(context);
			userStore.clearUser(dataFile);
			return true;
		} catch (Exception e) {
			PaymentLog.getInstance().e("清空SD卡用户数据的时候报错>>" + e.toString());
			return false;
		}
	}
}
