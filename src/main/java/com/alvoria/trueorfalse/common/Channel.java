/*
 * Reads the app's distribution channel name from the manifest meta-data key UMENG_CHANNEL and
 * caches it. It also maps a channel name to its position in a fixed list and tells common channels
 * from "m360" and "mm". One shared instance is reached through getInstance.
 */
package com.alvoria.trueorfalse.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alvoria.trueorfalse.activity.TApplication;

import java.util.ArrayList;
import java.util.Arrays;

public class Channel {
	private static Channel mInstance;
	/**
	 * The position in this array is the value getIndex returns: "goapk" is 0, "Google Play" is 2,
	 * and "qq" is 18.
	 */
	private String[] mChannels = { "goapk", "m360", "Google Play", "nduo",
			"gfan", "appchina", "small", "163", "ant", "baidu", "kaixin",
			"weibo", "kxad", "paste", "kxgame", "kxwap", "m91", "hiapk", "qq",
			"wandou", "change", "kx1", "kx2", "kx3", "Music Adv", "mm", "weixin" };
	private ArrayList<String> mChannelList = new ArrayList<String>();

	private String mChannel;

	private Channel() {
		mChannelList.addAll(Arrays.asList(mChannels));
	}

	public static synchronized Channel getInstance() {
		if (mInstance == null)
			mInstance = new Channel();
		return mInstance;
	}

	public String channel() {
		// The manifest is read again on each call until a non-empty value is cached. If the lookup
		// throws, mChannel stays unset.
		if (TextUtils.isEmpty(mChannel)) {
			Context context = TApplication.INSTANCE;
			PackageManager pm = context.getPackageManager();
			ApplicationInfo app_info = null;
			try {
				app_info = pm.getApplicationInfo(context.getPackageName(),
						PackageManager.GET_META_DATA);
				mChannel = app_info.metaData.getString("UMENG_CHANNEL");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mChannel;
	}

	/**
	 * Returns -1 for a name not in the list, since the list holds no null entries.
	 */
	public int getIndex(String channel) {
		int index = -1;
		if (mChannelList != null && mChannelList.size() > 0) {
			if (mChannelList.contains(channel))
				index = mChannelList.indexOf(channel);
		}
		return index;
	}

	/**
	 * Returns false only for "m360" and "mm"; every other channel counts as common.
	 */
	public Boolean isCommonChannel() {
		String channel = channel();
		if (channel.equals("m360") || channel.equals("mm"))
			return false;
		else
			return true;
	}
}
