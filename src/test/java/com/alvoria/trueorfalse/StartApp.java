/*
 * Runs the app the way a device launch would and writes a picture of the start screen. Before any
 * activity exists, it sets up a second player at level 2 on the GameServer and spends two lives
 * from the user config. It then resolves the launcher activity from the manifest, builds it
 * through its lifecycle, and drives the main looper until the friends list has arrived. Finally
 * the window's decor view is drawn into a bitmap and saved as a PNG, and the server ServerApp
 * started is stopped.
 */
package com.alvoria.trueorfalse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.alvoria.trueorfalse.common.TGlobalVars;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.simple.JSONValue;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (not a CI test): the app starts as Android starts it, TApplication (ServerApp, with the
 * game-server stand-in on this machine) and then the launcher's activity, and the start screen is saved as
 * target/start-screen.png once the account and friends have arrived. The player has spent two lives (two
 * levels entered), so the countdown to the next life shows.
 *
 * mvn -B -o test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@After
	public void tearDown() {
		// ServerApp starts a new server for every application, so each run stops its own.
		ServerApp.server.stop();
	}

	@Test
	public void start() throws Exception {
		// another player at level 2 on the stand-in: the friend the start fetches
		String base = ServerApp.server.getBaseUrl();
		// Walks result → account → uid in the raw JSON reply; any other reply shape fails here
		// with an exception.
		String friend = (String) ((Map) ((Map) ((Map) JSONValue.parse(get(base + "/user/account/?udid=udid-friend")))
				.get("result")).get("account")).get("uid");
		get(base + "/user/setgame/?uid=" + friend + "&level=2");
		// Done before the activity is built, so the start screen's first layout already sees the
		// reduced life count.
		TGlobalVars.getInstance().userConfig().operateLife(-2);

		Context app = RuntimeEnvironment.getApplication();
		// The manifest's launcher entry decides which activity starts, so this keeps working if
		// the launcher activity changes.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs create, start, postCreate, resume and visible, so the window is attached
		// and laid out before the looper is driven.
		Activity start = Robolectric.buildActivity(cls, launcher).setup().get();
		// friends() stays null until the reply has been handled on the main looper, which
		// idleUntil keeps running.
		ServerApp.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return TGlobalVars.getInstance().friends() != null;
			}
		});
		System.out.println("started " + cls.getName() + ": uid " + TGlobalVars.getInstance().uid() + ", friends "
				+ TGlobalVars.getInstance().friends() + ", lives " + TGlobalVars.getInstance().userConfig().life());

		View decor = start.getWindow().getDecorView();
		// The size comes from the decor's layout, which follows the qualifiers in @Config; under
		// NATIVE graphics mode the draw fills real pixels.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png");
		// Resolved against the working directory; if the target directory does not exist, this
		// throws FileNotFoundException.
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so the quality argument of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("saved " + png.getAbsolutePath());
	}

	private static String get(String url) throws Exception {
		// The \A delimiter (start of input) makes the whole body a single token; an empty body
		// makes next() throw NoSuchElementException.
		Scanner in = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A");
		try {
			return in.next();
		} finally {
			in.close();
		}
	}
}
