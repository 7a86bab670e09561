/*
 * Scans the system's running-service list for an exact class-name match; Integer.MAX_VALUE asks
 * for the whole list rather than a capped number.
 */
package com.alvoria.trueorfalse.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ServiceUtil {

	/**
	 * Whether a service of this app with the given full class name is running.
	 */
	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo info : services) {
			// className must not be null, because it is the receiver of equals.
			if (className.equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
}
