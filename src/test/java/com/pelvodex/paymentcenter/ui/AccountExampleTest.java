/*
 * Runs the payment SDK's account flows through its example app. Each test starts from fresh SDK
 * state and a local AccountServer given by AccountTestSupport, launches WelcomeActivity and clicks
 * through the SDK screens. It then checks where navigation went and what UserBean holds. Screen
 * changes come from Robolectric's record of started activities, and work that finishes later is
 * awaited with idleUntil on a finishing screen or a changed value.
 */
package com.pelvodex.paymentcenter.ui;

import static com.alvoria.trueorfalse.ServerApp.idleUntil;
import static com.pelvodex.paymentcenter.AccountTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvoria.trueorfalse.R;
import com.pelvodex.paymentcenter.AccountTestSupport;
import com.pelvodex.paymentcenter.business.factory.AccountFactory;
import com.pelvodex.paymentcenter.business.factory.UserInfoFactory;
import com.pelvodex.paymentcenter.dao.dao.IFindDataCallback;
import com.pelvodex.paymentcenter.dao.factory.DataManageFactory;
import com.pelvodex.paymentcenter.dao.util.StorageConstants;
import com.pelvodex.paymentcenter.dao.util.UserFileStore;
import com.pelvodex.paymentcenter.paychannel.UserBean;
import com.pelvodex.paymentcenter.ui.usercenter.PaymentCenter;
import com.pelvodex.paymentcenter.ui.usercenter.PaymentCenterCompleteInfo;
import com.pelvodex.paymentcenter.ui.usercenter.PaymentCenterLogin;
import com.pelvodex.paymentcenter.ui.usercenter.PaymentCenterRegist;
import com.pelvodex.paymentcenter.util.PaymentConstants;
import com.pelvodex.stub.AccountServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The account jobs of the payment SDK, run from its own example (WelcomeActivity, then its buttons). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountExampleTest {
	private AccountServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = AccountTestSupport.start();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// Stops the server that setUp started, so the next test can start a fresh one.
		server.stop();
	}

	private static String nextStarted(Activity from) {
		// getNextStartedActivity removes the intent it returns, so each call sees the next started
		// screen, or null when there is none.
		Intent next = shadowOf(from).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/**
	 * Builds the screen from the very intent that was started, so its extras arrive; setup takes
	 * it through create, start and resume.
	 */
	private static <T extends Activity> T open(Activity from, Class<T> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Launches the example; with no stored user it waits for the lookup to end (6 s broadcast wait) and opens login. */
	private WelcomeActivity welcomeToLogin() throws Exception {
		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The dialog clears when the stored-user search ends; with no user found nothing is
		// started, so the login button is clicked by hand.
		idleUntil(() -> welcome.dialog == null);
		assertEquals(null, nextStarted(welcome));
		welcome.findViewById(R.id.btn_demo_login).performClick();
		return welcome;
	}

	/** Launches the example with a user stored in memory: it goes on to its MainActivity. */
	private MainActivity welcomeToMain() throws Exception {
		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// With a stored user, the welcome screen starts MainActivity and finishes by itself.
		idleUntil(() -> welcome.isFinishing());
		return open(welcome, MainActivity.class);
	}

	@Test
	public void login() throws Exception {
		// The account exists only on the server and nothing is stored locally, so the start goes
		// to login.
		server.addUser("player01", "secret1");
		WelcomeActivity welcome = welcomeToLogin();
		final PaymentCenterLogin login = open(welcome, PaymentCenterLogin.class);
		type(login, R.id.et_login_user_name, "player01");
		type(login, R.id.et_login_password, "secret1");
		login.findViewById(R.id.btn_login_login).performClick();
		// The login screen closes once the server has accepted the credentials.
		idleUntil(() -> login.isFinishing());

		assertEquals(MainActivity.class.getName(), nextStarted(welcome));
		// Welcome moves on to the example's main screen and closes.
		assertTrue(welcome.isFinishing());
		UserBean stored = UserBean.getInstance(app);
		assertEquals("player01", stored.getName());
		assertEquals("loginin", stored.getLoginType());
		assertEquals("normal", stored.getUserType());
	}

	@Test
	public void oneClickRegisterRetriesARefusal() throws Exception {
		// The server refuses the first one-click registration, so success here shows that the
		// client tried again.
		server.refuseRandreg(1);
		WelcomeActivity welcome = welcomeToLogin();
		final PaymentCenterLogin login = open(welcome, PaymentCenterLogin.class);
		login.findViewById(R.id.tv_login_autoregist).performClick();
		idleUntil(() -> login.isFinishing());

		assertEquals(MainActivity.class.getName(), nextStarted(welcome));
		UserBean stored = UserBean.getInstance(app);
		assertTrue(stored.getName().startsWith("木蚂蚁"));
		// A one-click account is typed auto, unlike the normal type of a named login.
		assertEquals("auto", stored.getUserType());
		// the server's password is kept, so the account can log in again
		assertTrue(AccountFactory.createFactory(app).login(stored.getName(), stored.getUpass()).contains("SUCCESS"));
	}

	@Test
	public void register() throws Exception {
		WelcomeActivity welcome = welcomeToLogin();
		final PaymentCenterLogin login = open(welcome, PaymentCenterLogin.class);
		login.findViewById(R.id.tv_login_regist).performClick();
		final PaymentCenterRegist regist = open(login, PaymentCenterRegist.class);
		type(regist, R.id.et_regist_user_name, "newplayer");
		type(regist, R.id.et_regist_password, "secret9");
		regist.findViewById(R.id.btn_regist_regist).performClick();
		// all SDK screens close, and the example goes on as logged in
		idleUntil(() -> regist.isFinishing() && login.isFinishing());

		assertEquals(MainActivity.class.getName(), nextStarted(welcome));
		assertEquals("newplayer", UserBean.getInstance(app).getName());
		assertTrue(AccountFactory.createFactory(app).login("newplayer", "secret9").contains("SUCCESS"));
	}

	@Test
	public void storedUserLookupAtStart() throws Exception {
		// addUser returns the new account's uid, used below in the broadcast and in the PLAYER_ID
		// check.
		String uid = server.addUser("player01", "secret1");
		// Logging in stores the user both in memory and in the SD copy; the three lookups below
		// then take these away one at a time.
		AccountFactory.createFactory(app).login("player01", "secret1");

		// in memory
		welcomeToMain();
		// only the SD copy: found there and copied back to memory
		DataManageFactory.getManager(0, app).cleanUser();
		// Manager 0 holds the memory copy, so after it is cleaned the start finds the SD copy.
		welcomeToMain();
		assertEquals("player01", UserBean.getInstance(app).getName());

		// neither: another app with the SDK answers the broadcast
		String session = UserBean.getInstance(app).getSessionId();
		DataManageFactory.getManager(0, app).cleanUser();
		// Manager 1, the SD copy, is cleaned too, and then reads back as a user with an empty name
		// rather than null.
		assertTrue(DataManageFactory.getManager(1, app).cleanUser());
		assertEquals("", DataManageFactory.getManager(1, app).getUser().getName());
		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Sent as the reply another app gives to the lookup broadcast; the welcome screen takes
		// the user from it and stores the uid as PLAYER_ID.
		app.sendBroadcast(new Intent("com.pelvodex.paycenter.returnuser").putExtra("username", "player01")
				.putExtra("useruid", uid).putExtra("sessionid", session).putExtra("logintype", "loginin"));
		idleUntil(() -> welcome.isFinishing());
		assertEquals(MainActivity.class.getName(), nextStarted(welcome));
		assertEquals(uid, PaymentConstants.PLAYER_ID);

		// a session the server no longer knows: the user is found, with no token
		UserBean.getInstance(app).setSessionId("stale");
		// A one-slot array lets the callback hand its value out of the anonymous class; null means
		// it hasn't run yet.
		final String[] token = new String[1];
		UserInfoFactory.createDataControllerFactory(app).getUser(new IFindDataCallback() {
			public void onFindDataFinish(String name, String id, String found) {
				token[0] = found;
			}
		});
		idleUntil(() -> token[0] != null);
		// An empty token, not null, marks a found user whose session was refused.
		assertEquals("", token[0]);

		// a user file that can't be read is read as no user, and the next save still writes
		assertEquals(null, UserFileStore.getInstance(app).readUser(new File(StorageConstants.dataFile + ".missing")));
		assertTrue(DataManageFactory.getManager(1, app).saveUser(UserBean.getInstance(app)));
	}

	@Test
	public void userUpdateFromAnotherApp() throws Exception {
		String uid = server.addUser("player01", "secret1");
		AccountFactory.createFactory(app).login("player01", "secret1");

		// about another user: nothing changes
		app.sendBroadcast(update(uid + "9"));
		// Idling the main looper delivers the broadcast to its receivers.
		shadowOf(Looper.getMainLooper()).idle();
		UserBean stored = UserBean.getInstance(app);
		assertEquals("player01", stored.getName());
		assertFalse("13800000000".equals(stored.getPhone()));

		// about the stored user
		app.sendBroadcast(update(uid));
		shadowOf(Looper.getMainLooper()).idle();
		// stored was taken before the update and now shows the new name, so the update writes into
		// the same UserBean instance.
		assertEquals("renamed01", stored.getName());
		assertEquals("13800000000", stored.getPhone());
	}

	/**
	 * The update broadcast as another app sends it, naming the sending package and picking the
	 * user by uid.
	 */
	private static Intent update(String uid) {
		return new Intent("com.pelvodex.paycenter.updateuser").putExtra("pkgname", "com.other.game").putExtra("uid", uid)
				.putExtra("username", "renamed01").putExtra("logintype", "loginin").putExtra("usertype", "normal")
				.putExtra("phone", "13800000000");
	}

	@Test
	public void userCentreAndChangeAccount() throws Exception {
		String uid = server.addUser("player01", "secret1");
		AccountFactory.createFactory(app).login("player01", "secret1");
		MainActivity main = welcomeToMain();
		type(main, R.id.et_skin, "abc"); // not a skin number: the skin stays as it was
		main.findViewById(R.id.iv_usercenter).performClick();
		final PaymentCenter centre = open(main, PaymentCenter.class);
		assertEquals("player01", text(centre, R.id.tv_usercenter_name));
		assertEquals("(UID:" + uid + ")", text(centre, R.id.tv_usercenter_uid));
		// no avatar URL from the server: the asset "logo" is shown
		idleUntil(() -> ((ImageView) centre.findViewById(R.id.iv_usercenter_logo)).getDrawable() != null);

		final String[] loginOut = new String[1];
		// Registered before the click so that the logout result is caught; onLoginOut receives the
		// result text.
		PaymentCenterInstance.listeners.addLoginListener(new com.pelvodex.paymentcenter.business.dao.onLoginCallback() {
			public void onLoginFinish(String name, String id, String token, String session) {
			}

			public void onLoginOut(String result) {
				loginOut[0] = result;
			}
		});
		centre.findViewById(R.id.btn_usercenter_changeaccount).performClick();
		// Both must hold: the user centre has closed and the logout callback has run.
		idleUntil(() -> centre.isFinishing() && loginOut[0] != null);
		assertEquals("SUCCESS", loginOut[0]);
		assertEquals(PaymentCenterLogin.class.getName(), nextStarted(centre));
		// Change account marks the stored user as logged out and opens the login screen.
		assertEquals("loginout", UserBean.getInstance(app).getLoginType());
	}

	@Test
	public void completeInfoOfAnAutoAccount() throws Exception {
		// autoRegist stores an auto account straight away, so the start goes directly to
		// MainActivity.
		AccountFactory.createFactory(app).autoRegist();
		MainActivity main = welcomeToMain();
		main.findViewById(R.id.btn_modifyinfo).performClick();
		final PaymentCenterCompleteInfo info = open(main, PaymentCenterCompleteInfo.class);
		// the one-time name change is open to auto accounts, and the server password is filled in
		assertTrue(info.findViewById(R.id.et_completeinfo_user_name).isEnabled());
		// The old-password field is filled in from the stored upass, the password the server gave.
		assertEquals(UserBean.getInstance(app).getUpass(), text(info, R.id.et_completeinfo_old_password));
		type(info, R.id.et_completeinfo_user_name, "player02");
		type(info, R.id.et_completeinfo_new_password, "secret2");
		type(info, R.id.et_completeinfo_phone, "13800000000");
		info.findViewById(R.id.btn_completeinfo_submit).performClick();
		idleUntil(() -> info.isFinishing());

		UserBean stored = UserBean.getInstance(app);
		assertEquals("player02", stored.getName());
		// Completing the info turns the auto account into a normal one.
		assertEquals("normal", stored.getUserType());
		assertEquals("13800000000", stored.getPhone());
		assertTrue(AccountFactory.createFactory(app).login("player02", "secret2").contains("SUCCESS"));
		// The password still held in the stored user no longer logs in under the new name, so the
		// server took the new password.
		assertFalse(AccountFactory.createFactory(app).login("player02", stored.getUpass()).contains("SUCCESS"));
	}
}
