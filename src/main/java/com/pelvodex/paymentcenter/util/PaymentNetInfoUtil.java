/*
 * Static checks of network state that use the application context's ConnectivityManager, answering
 * false when the service is unavailable.
 */
package com.pelvodex.paymentcenter.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class PaymentNetInfoUtil {
	/**
	 * True only when there is an active network and it reports itself available.
	 */
	public static boolean detect(Activity activity) {
		ConnectivityManager cm = (ConnectivityManager) activity
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (cm == null)
			return false;
		else {
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isAvailable();
		}
	}

	public static boolean isWifiActive(Context context) {
		boolean isWifiConn = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					// Matches the type name exactly and stops at the first connected Wi-Fi entry.
					if (info[i].getTypeName().equals("WIFI")
							&& info[i].isConnected()) {
						isWifiConn = true;
						break;
					}
				}
			}
		}
		return isWifiConn;
	}
}
