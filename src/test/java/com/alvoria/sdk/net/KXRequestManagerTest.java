/*
 * Drives KXRequestManager against the local server that ServerApp runs, using ServerApp.idleUntil
 * to wait for observers that are registered by data class name. The first test covers start-up:
 * the account sets the uid in TGlobalVars, and the friends list follows. The other tests cover an
 * error reply reaching requestFailedForTask as a KXError, a host without meta-data still sending
 * appid 0, and a game-state task not cancelling a friends fetch that is already queued.
 */
package com.alvoria.sdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.alvoria.sdk.base.KXError;
import com.alvoria.trueorfalse.ServerApp;
import com.alvoria.trueorfalse.activity.TStartActivity;
import com.alvoria.trueorfalse.common.DataIdType;
import com.alvoria.trueorfalse.common.DataRequester;
import com.alvoria.trueorfalse.common.Initializer;
import com.alvoria.trueorfalse.common.TGlobalVars;
import com.alvoria.trueorfalse.datamodel.TDataAccount;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class KXRequestManagerTest {

	@After
	public void tearDown() {
		// Runs after every test, so no test leaves the server running.
		ServerApp.server.stop();
	}

	@Test
	public void startSetsTheUidFromTheAccountThenFillsFriendsByLevel() throws Exception {
		// Another player at level 3: its uid must not become ours, and it must show up in our
		// level-3 friends.
		String friendUid = ServerApp.playerAtLevel("udid-other", "3");
		// heard after Initializer, which unregisters itself while it is told
		final ArrayList<KXDataTask> heard = new ArrayList<KXDataTask>();
		KXRequestManager.getInstance().registerRequestObserver(new DataRequester() {
			@Override
			public void requestSuccessForTask(KXDataTask task) {
				heard.add(task);
			}
		}, "TDataFriends");
		Robolectric.buildActivity(TStartActivity.class).setup();
		ServerApp.idleUntil(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return !heard.isEmpty();
			}
		});
		String uid = TGlobalVars.getInstance().uid();
		// get(1) checks the second account request, which must carry this device's udid.
		assertEquals("udid-me", ServerApp.server.received("/user/account/").get(1).get("udid"));
		// Our uid must be set to something other than "0" and other than the other player's uid.
		assertTrue(!uid.equals("0") && !uid.equals(friendUid));
		HashMap friend = (HashMap) TGlobalVars.getInstance().friendsByLevel("3").get(0);
		assertEquals("player" + friendUid, friend.get("username"));
		// The friends request goes out with the uid that the account returned.
		assertEquals(uid, ServerApp.server.received("/friend/friends/").get(0).get("uid"));
		// a later account check fetches the friends again: each is listed once
		heard.clear();
		Initializer.getInstance().getAccountFromServer();
		// heard was cleared first, so this waits for the second friends reply, not the first.
		ServerApp.idleUntil(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return !heard.isEmpty();
			}
		});
		assertEquals(1, TGlobalVars.getInstance().friendsByLevel("3").size());
		// a new process reads the account back from the cache
		assertEquals(uid, new TDataAccount().getKXJsonObjectForDataId(DataIdType.UserAccount.getValue())
				.getStringForKey("uid"));
	}

	@Test
	public void anErrorEnvelopeReachesTheObserverWithItsCodeAndMessage() throws Exception {
		final ArrayList<Throwable> errors = new ArrayList<Throwable>();
		KXRequestManager.getInstance().registerRequestObserver(new DataRequester() {
			@Override
			public void requestFailedForTask(KXDataTask task, Throwable error) {
				errors.add(error);
			}
		}, "TDataPayCheck");
		// 424242 is a uid the server does not know, so it answers with an error envelope.
		KXDataTask task = KXDataTask.createTask("TDataPayCheck", 0, DataIdType.PayCheck.getValue());
		task.args.put("uid", "424242");
		KXRequestManager.getInstance().addTask(task);
		ServerApp.idleUntil(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return !errors.isEmpty();
			}
		});
		KXError error = (KXError) errors.get(0);
		// The code and message from the envelope arrive unchanged in the KXError.
		assertEquals(2, error.getCode());
		assertEquals("unknown uid 424242", error.getMessage());
	}

	@Test
	public void aHostWithNoMetaDataStillSendsItsRequestsWithAppidZero() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Removes the host's meta-data, which is the case under test.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
		KXDataTask task = KXDataTask.createTask("TDataPayCheck", 0, DataIdType.PayCheck.getValue());
		task.args.put("uid", "424242");
		KXRequestManager.getInstance().addTask(task);
		ServerApp.idleUntil(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				// Waits for the request to arrive at the server instead of for an observer,
				// because no observer is registered in this test.
				return !ServerApp.server.received("/iap/paycheck/").isEmpty();
			}
		});
		assertEquals("0", ServerApp.server.received("/iap/paycheck/").get(0).get("appid"));
	}

	@Test
	public void aGameStateDoesNotCancelAFriendsFetchOnItsWay() throws Exception {
		final ArrayList<Integer> told = new ArrayList<Integer>();
		KXRequestManager.getInstance().registerRequestObserver(new DataRequester() {
			// Success and failure both record the data id, so either outcome counts toward the two
			// replies the test waits for.
			@Override
			public void requestSuccessForTask(KXDataTask task) {
				told.add(task.dataId);
			}

			@Override
			public void requestFailedForTask(KXDataTask task, Throwable error) {
				told.add(task.dataId);
			}
		}, "TDataFriends");
		KXRequestManager.getInstance().addTask(KXDataTask.createTask("TDataFriends", 0, DataIdType.Friends.getValue()));
		// Uses the same data class name as the fetch, but a different data id and a level
		// argument.
		KXDataTask state = KXDataTask.createTask("TDataFriends", 0, DataIdType.SetGameState.getValue());
		state.args.put("level", "2");
		KXRequestManager.getInstance().addTask(state);
		ServerApp.idleUntil(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return told.size() == 2;
			}
		});
		// Both tasks must report, and one of the reports must be the friends fetch.
		assertTrue(told.contains(DataIdType.Friends.getValue()));
	}
}
