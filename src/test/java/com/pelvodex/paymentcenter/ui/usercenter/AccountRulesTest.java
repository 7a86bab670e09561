/*
 * Robolectric tests for the login and registration screens against an AccountServer started per
 * test: first the input checks that refuse a form with a toast before anything is sent, then the
 * server's refusals and how the screens report them. A screen's dialog field being null is taken
 * to mean no request is pending, and logins collects the names the SDK reports as logged in.
 */
package com.pelvodex.paymentcenter.ui.usercenter;

import static com.alvoria.trueorfalse.ServerApp.idleUntil;
import static com.pelvodex.paymentcenter.AccountTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alvoria.trueorfalse.R;
import com.pelvodex.paymentcenter.AccountTestSupport;
import com.pelvodex.paymentcenter.business.dao.onLoginCallback;
import com.pelvodex.paymentcenter.ui.PaymentCenterInstance;
import com.pelvodex.stub.AccountServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The checks the login and registration screens make, and how they report a refusal. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountRulesTest {
	private AccountServer server;
	/**
	 * Names passed to onLoginFinish: empty after a refusal, one entry per successful login.
	 */
	private final List<String> logins = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		// Starts the server, which tearDown stops after every test.
		server = AccountTestSupport.start();
		PaymentCenterInstance sdk = PaymentCenterInstance.getInstance(RuntimeEnvironment.getApplication());
		sdk.initial("YOUR_APP_KEY");
		sdk.setListeners(new onLoginCallback() {
			public void onLoginFinish(String name, String uid, String token, String session) {
				logins.add(name);
			}

			public void onLoginOut(String result) {
			}
		});
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void formsCheckNameAndPasswordBeforeAsking() {
		// Each row is name, password and expected toast; "abc" is refused for its length, "12345"
		// as a password of the wrong length, and the reserved-prefix message here is worded
		// differently from registration's.
		String[][] loginCases = {
				{ "", "secret1", "用户名为空" },
				{ "abc", "secret1", "用户名的长度不合法" },
				{ "bad name", "secret1", "用户名只能允许邮箱  数字 中文 字母 及下划线“_”" },
				{ "木蚂蚁1234", "secret1", "包含木蚂蚁开头的用户名已被系统保留,请选用其它用户名" },
				{ "player01", "", "你忘了填写密码" },
				{ "player01", "sec-ret1", "密码只能允许 数字 字母 及下划线“_”" },
				{ "player01", "12345", "密码长度好像不对哦，请重新输入" } };
		PaymentCenterLogin login = Robolectric.buildActivity(PaymentCenterLogin.class).setup().get();
		for (String[] c : loginCases) {
			type(login, R.id.et_login_user_name, c[0]);
			type(login, R.id.et_login_password, c[1]);
			login.findViewById(R.id.btn_login_login).performClick();
			// Idling lets any posted toast appear before it is read.
			ShadowLooper.idleMainLooper();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
			// A null dialog after the click shows the check refused before any request was made.
			assertNull("nothing sent", login.dialog);
		}
		// an e-mail may log in but is no registration name; the reserved prefix is refused there too
		String[][] registCases = {
				{ "a@b.com", "secret1", "用户名只能允许邮箱 数字 中文  字母 及下划线“_”" },
				{ "木蚂蚁1234", "secret1", "以木蚂蚁开头的用户名已被系统保留,请选用其它用户名" },
				{ "player01", "12345678901234567", "密码长度好像不对哦，请重新输入" } };
		PaymentCenterRegist regist = Robolectric.buildActivity(PaymentCenterRegist.class).setup().get();
		for (String[] c : registCases) {
			type(regist, R.id.et_regist_user_name, c[0]);
			type(regist, R.id.et_regist_password, c[1]);
			regist.findViewById(R.id.btn_regist_regist).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
			assertNull("nothing sent", regist.dialog);
		}
	}

	@Test
	public void refusedLoginKeepsTheScreenAndSpacesAroundAreDropped() throws Exception {
		server.addUser("player01", "secret1");
		final PaymentCenterLogin login = Robolectric.buildActivity(PaymentCenterLogin.class).setup().get();
		type(login, R.id.et_login_user_name, "player01");
		type(login, R.id.et_login_password, "wrong12");
		login.findViewById(R.id.btn_login_login).performClick();
		// The dialog goes back to null once the server's refusal has been handled.
		idleUntil(() -> login.dialog == null);
		assertEquals("登录失败>>用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertTrue(logins.isEmpty());

		// spaces around the name and password are dropped, as the checks drop them
		type(login, R.id.et_login_user_name, " player01 ");
		type(login, R.id.et_login_password, "secret1 ");
		login.findViewById(R.id.btn_login_login).performClick();
		// Waits on the listener, since a successful login is reported there.
		idleUntil(() -> !logins.isEmpty());
		assertEquals(Arrays.asList("player01"), logins);
	}

	@Test
	public void failedRegistrationsAreReported() throws Exception {
		server.addUser("player01", "secret1");
		final PaymentCenterRegist regist = Robolectric.buildActivity(PaymentCenterRegist.class).setup().get();
		type(regist, R.id.et_regist_user_name, "player01");
		type(regist, R.id.et_regist_password, "secret2");
		regist.findViewById(R.id.btn_regist_regist).performClick();
		idleUntil(() -> regist.dialog == null);
		assertEquals("注册失败>>用户名已被注册", ShadowToast.getTextOfLatestToast());
		// A refused registration leaves the screen open.
		assertFalse(regist.isFinishing());

		// one-click: the server refuses every try; after the fifth the screen says so
		server.refuseRandreg(5);
		final PaymentCenterLogin login = Robolectric.buildActivity(PaymentCenterLogin.class).setup().get();
		// Starts the one-click registration, which the server refuses five times as set above.
		login.findViewById(R.id.tv_login_autoregist).performClick();
		idleUntil(() -> login.dialog == null);
		assertEquals("一键注册失败，请检查网络稍后重试", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		// logins stays empty, since no try succeeded.
		assertTrue(logins.isEmpty());
	}
}
