/*
 * Checks, under Robolectric with a plain Application, that the app_version string matches the
 * manifest's versionName and that the manifest's UMENG_CHANNEL meta-data reads "kaixin".
 */
package com.alvoria.trueorfalse;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

	@Test
	public void pinnedIdsReadTheVersionTheManifestGives() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		String version = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		assertEquals(version, ctx.getString(R.string.app_version));
		// 128 is PackageManager.GET_META_DATA; without that flag metaData comes back null and the
		// getString call would throw a NullPointerException.
		assertEquals("kaixin", ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), 128).metaData.getString("UMENG_CHANNEL"));
	}
}
