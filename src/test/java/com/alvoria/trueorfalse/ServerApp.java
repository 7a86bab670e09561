/*
 * Starts a new GameServer each time the application is created and points the app's API prefix at
 * it before TApplication.onCreate runs, so every request the app makes in a test reaches that
 * server. Tests name this class in @Config, reach the server through the static field, and stop it
 * in their tearDown. idleUntil drives the main looper so callbacks posted by network replies run.
 * playerAtLevel and get let a test create other players by calling the server's HTTP endpoints
 * directly, outside the app.
 */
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
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.simple.JSONValue;
import org.robolectric.util.ReflectionHelpers;

/** The game's application, pointed at a fresh game-server stand-in before it starts (tests name it in their @Config). */
public class ServerApp extends TApplication {
	/**
	 * Replaced on every onCreate, so it refers to the current test's server; the tests stop it
	 * themselves.
	 */
	public static GameServer server;

	@Override
	public void onCreate() {
		server = new GameServer();
		try {
			// onCreate cannot throw IOException, so a failed start is rethrown unchecked and the
			// application does not come up.
			server.start();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		// Must come before super.onCreate, so any request the application sends while starting
		// already goes to this server's base URL.
		TEnvironment.API_PREFIX = server.getBaseUrl();
		// as in a new process: no request of the last test's application is still pending
		ReflectionHelpers.setStaticField(KXRequestManager.class, "_manager", null);
		// A fixed device id, written before super.onCreate, so it is in place for anything the
		// application does while it starts.
		Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "udid-me");
		super.onCreate();
	}

	/** Runs the main looper until done answers true, for at most thirty seconds. */
	public static void idleUntil(Callable<Boolean> done) throws Exception {
		// The deadline is fixed up front, and done is checked before each idle, so a condition
		// that is already true costs no idling.
		long end = System.currentTimeMillis() + 30000;
		while (!done.call() && System.currentTimeMillis() < end) {
			// Runs the tasks queued on the main looper, such as callbacks posted when replies
			// arrive; the short sleep gives background request threads time to deliver.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// Checked once more after the loop, so a timeout fails the test instead of returning
		// quietly.
		assertTrue(done.call());
	}

	/** Another player, playing through the server directly: an account for udid, then a game at level. Returns its uid. */
	public static String playerAtLevel(String udid, String level) throws Exception {
		// Expects a reply shaped result → account → uid; any other shape throws a
		// NullPointerException or a ClassCastException here.
		Map account = (Map) ((Map) get("/user/account/?udid=" + udid).get("result")).get("account");
		String uid = (String) account.get("uid");
		get("/user/setgame/?uid=" + uid + "&level=" + level);
		return uid;
	}

	private static Map get(String path) throws Exception {
		// A plain GET on the server; the whole UTF-8 body is parsed as one JSON object, and
		// try-with-resources closes the stream even when parsing throws.
		try (InputStream in = new URL(server.getBaseUrl() + path).openStream()) {
			return (Map) JSONValue.parse(new InputStreamReader(in, "UTF-8"));
		}
	}
}
