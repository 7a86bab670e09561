// Stand-in for the Umeng update SDK (com.umeng.update.UmengUpdateAgent): there is no update server,
// so a check compares the running version with itself and never offers an update.
package com.umeng.update;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class UmengUpdateAgent {

	public static void update(Context context) {
		String checkedVersion;
		try {
			checkedVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			checkedVersion = "";
		}
		Log.i("UmengUpdateAgent", "no update for version " + checkedVersion);
	}
}
