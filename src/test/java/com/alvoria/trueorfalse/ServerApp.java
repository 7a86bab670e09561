package com.alvoria.trueorfalse;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.alvoria.sdk.net.KXRequestManager;
import com.alvoria.trueorfalse.activity.TApplication;
import com.alvoria.trueorfalse.common.TEnvironment;
import com.alvoria.trueorfalse.stub.GameServer;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.robolectric.util.ReflectionHelpers;

/** The game's application, pointed at a fresh game-server stand-in before it starts (tests name it in their @Config). */
public class ServerApp extends TApplication {
	public static GameServer server;

	@Override
	public void onCreate() {
		server = new GameServer();
		try {
			server.start();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		TEnvironment.API_PREFIX = server.getBaseUrl();
		// as in a new process: no request of the last test's application is still pending
		ReflectionHelpers.setStaticField(KXRequestManager.class, "_manager", null);
		Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "udid-me");
		super.onCreate();
	}

	/** Runs the main looper until done answers true, for at most thirty seconds. */
	public static void idleUntil(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!done.call() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(done.call());
	}
}
