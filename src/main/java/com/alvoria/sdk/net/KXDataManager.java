package com.alvoria.sdk.net;

import java.util.HashMap;

/**
 * Keeps one data object per category; a category is the simple name of a KXBaseData class in
 * the package given to initialize.
 */
public class KXDataManager {
	private static KXDataManager sInstance;
	private String mPackageName;
	private final HashMap<String, KXBaseData> mDatas = new HashMap<String, KXBaseData>();

	public static synchronized KXDataManager getInstance() {
		if (sInstance == null) {
			sInstance = new KXDataManager();
		}
		return sInstance;
	}

	public void initialize(String packageName) {
		mPackageName = packageName;
	}

	/**
	 * Creates the category's data object on first use; null when no such data class exists.
	 */
	public synchronized KXBaseData getDataForCategory(String category) {
		KXBaseData data = mDatas.get(category);
		if (data == null) {
			try {
				data = (KXBaseData) Class.forName(mPackageName + "." + category).newInstance();
			} catch (Exception e) {
				return null;
			}
			mDatas.put(category, data);
		}
		return data;
	}
}
