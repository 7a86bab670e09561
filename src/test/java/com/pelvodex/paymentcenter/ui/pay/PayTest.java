/*
 * Robolectric tests that walk the SDK's purchase flow from the example MainActivity's buy button
 * to the pay home (MMYPayHome), on to a channel screen (MMY19Pay for cards, MMYUnionPayActivity
 * for union pay), and back again, against a PayServer and a Pay19Gateway started fresh for every
 * test. Android does not link the screens here: buy and choose build each screen from the intent
 * the previous one fired, and returnResult hands results back, innermost screen first. The helpers
 * keep those intents and activities in fields for the later steps, and every trade result the SDK
 * reports is appended to trades.
 */
package com.pelvodex.paymentcenter.ui.pay;

import static com.alvoria.trueorfalse.ServerApp.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alvoria.trueorfalse.R;
import com.brinetec.android.plugin.BrinetecPluginLoadingActivity;
import com.pelvodex.paymentcenter.AccountTestSupport;
import com.pelvodex.paymentcenter.business.dao.onTradeListener;
import com.pelvodex.paymentcenter.paychannel.UserBean;
import com.pelvodex.paymentcenter.ui.MainActivity;
import com.pelvodex.paymentcenter.ui.PaymentCenterInstance;
import com.pelvodex.paymentcenter.util.PaymentConstants;
import com.pelvodex.stub.Pay19Gateway;
import com.pelvodex.stub.PayServer;

import java.time.Duration;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayTest {
	/**
	 * Its payChannel must equal the payType extra the buy button puts on the pay home intent, as
	 * buy asserts; the union-pay test changes it before buying.
	 */
	private final PayServer payServer = new PayServer();
	private final Pay19Gateway gateway = new Pay19Gateway();
	/**
	 * Result codes the SDK passes to the trade listener, in arrival order; tests compare the whole
	 * list, so each finished purchase must add exactly one entry.
	 */
	private final List<Integer> trades = new ArrayList<Integer>();
	private MainActivity main;
	/**
	 * Set by cardPay so the card tests can read the pay home's result after cardPay has returned.
	 */
	private MMYPayHome homeActivity;
	/**
	 * homeIntent is saved by buy and channelIntent by choose; returnResult passes the exact
	 * started intent so receiveResult can match the result to its request.
	 */
	private Intent homeIntent;
	private Intent channelIntent;

	@Before
	public void setUp() throws Exception {
		payServer.start();
		gateway.start();
		Application app = RuntimeEnvironment.getApplication();
		// a phone on wifi (network infos named as a device names them)
		ShadowConnectivityManager networks = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI, "WIFI");
		networks.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE"));
		networks.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		networks.setActiveNetworkInfo(wifi);
		// a signed-in user: the example's MainActivity then looks nothing up on resume
		UserBean.getInstance(app).setLoginType("loginin");
		PaymentConstants.ENABLE_CHANNEL_ID = new ArrayList();
		PaymentCenterInstance.getInstance(app).initial("YOUR_APP_KEY");
		// Only the result code is kept and the Brinetec callback records nothing, so union-pay
		// outcomes are also checked through the codes arriving here.
		PaymentCenterInstance.getInstance(app).setTradeListener(new onTradeListener() {
			public void onTradeListener(int resultCode, Intent data) {
				trades.add(resultCode);
			}

			public void onBrinetecTradeListener(String result) {
			}
		});
	}

	@After
	public void tearDown() {
		payServer.stop();
		gateway.stop();
	}

	@Test
	public void payHomeListsTheEnabledChannels() throws Exception {
		// The grid keeps the given order: channel 4 first as the card channel, 1 second and 0
		// third, as the labels below show.
		MMYInstance.getMMYInstance().enablePayChannel(Arrays.asList("4", "1", "0"));
		MMYPayHome home = buy();
		GridView grid = (GridView) home.findViewById(R.id.gv_pay_channel);
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("充值卡支付", label(grid, 0));
		assertEquals("银行卡支付", label(grid, 1));
		assertEquals("支付宝支付", label(grid, 2));
		assertEquals("一个美女  1.00元", ((TextView) home.findViewById(R.id.tv_order_info)).getText().toString());

		// Position 2 is the channel labelled 支付宝支付; tapping it only shows a toast and starts no
		// screen.
		click(grid, 2);
		assertEquals("暂不支持该支付方式", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void cardPayRefusedByTheGatewayIsReportedAsFailure() throws Exception {
		// Unpaid at the gateway: the pay home ends with result code 0 and the listener hears 0
		// once.
		assertEquals("该订单支付已失败，不能重复提交", cardPay(false));
		assertEquals(0, shadowOf(homeActivity).getResultCode());
		assertEquals(Arrays.asList(0), trades);
		assertEquals("一个美女 支付失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cardPayTheGatewayMarksPaidIsReportedAsSuccess() throws Exception {
		// With the order marked paid, the pay home returns PAY_RESULT_SUCCESS with the order id
		// and payType "4" (the card channel), while the listener receives PAY_RESULT_REQUEST.
		cardPay(true);
		assertEquals(MMYInstance.PAY_RESULT_SUCCESS, shadowOf(homeActivity).getResultCode());
		Intent data = shadowOf(homeActivity).getResultIntent();
		assertEquals(MMYPayHome.ORDER_ID, data.getStringExtra("orderId"));
		assertEquals("4", data.getStringExtra("payType"));
		assertEquals(Arrays.asList(MMYInstance.PAY_RESULT_REQUEST), trades);
		assertEquals("一个美女 支付成功,支付金额：1.00", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unionPayCountsOnlyWhenThePluginAnswersPaid() throws Exception {
		// Set before buy so its payType check passes and the first channel opens
		// MMYUnionPayActivity.
		payServer.payChannel = PaymentConstants.MMY_PAY_TYPE_EPAY;
		// Unpaid first, then paid: both runs share ORDER_ID and the plugin's paid set is never
		// cleared, so the other order would make both runs paid; trades gets 0, then
		// PAY_RESULT_REQUEST.
		for (boolean paid : new boolean[] { false, true }) {
			MMYPayHome home = buy();
			MMYUnionPayActivity union = (MMYUnionPayActivity) choose(home, MMYUnionPayActivity.class).setup().get();
			assertEquals(MMYPayHome.ORDER_ID, ((TextView) union.findViewById(R.id.tv_unionpay_order_id_value)).getText().toString());
			if (paid) {
				BrinetecPluginLoadingActivity.markPaid(MMYPayHome.ORDER_ID);
			}
			union.findViewById(R.id.btn_unionpay_pay).performClick();
			// another app, without the SDK's permission, answers "paid" first: not taken
			AccountTestSupport.otherApp().sendBroadcast(new Intent("com.pelvodex.peyment.payunion")
					.putExtra("upPay.Rsp", "<upPay><respCode>0000</respCode></upPay>"));
			// Idling delivers the foreign broadcast; the union screen staying open shows it was
			// ignored.
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(union.isFinishing());
			// Building the plugin from the intent the union screen started runs its onCreate,
			// which broadcasts the answer and finishes.
			Robolectric.buildActivity(BrinetecPluginLoadingActivity.class, started(BrinetecPluginLoadingActivity.class)).setup();
			returnResult(union, home, channelIntent);
			assertEquals(paid ? MMYInstance.PAY_RESULT_SUCCESS : MMYInstance.PAY_RESULT_FAILED, shadowOf(home).getResultCode());
		}
		assertEquals(Arrays.asList(0, MMYInstance.PAY_RESULT_REQUEST), trades);
	}

	@Test
	public void submitChecksTheCardNumberAndPasswordFirst() throws Exception {
		// Started directly with a hand-made order, without the pay home, since only the checks
		// made before any request matter here.
		Intent intent = new Intent().putExtra("orderId", "1").putExtra("productPrice", "1.00")
				.putExtra("orderIdInfo", "{\"status\":\"1\",\"order_id\":\"1\",\"pay_channel_info\":{\"merchant_id\":\"m\",\"merchant_key\":\"k\"}}");
		MMY19Pay pay = Robolectric.buildActivity(MMY19Pay.class, intent).setup().get();
		select(pay.cardTypeSelect, 1); // 全国移动充值卡: 17-digit number, 18-digit password
		// Rows are number, password and expected toast: the first two have wrong lengths (16 and
		// 18, then 17 and 17), the last two right lengths with a letter or a dash.
		String[][] refused = { { "1234567890123456", "123456789012345678", "充值卡卡号或密码输入错误。" },
				{ "12345678901234567", "12345678901234567", "充值卡卡号或密码输入错误。" },
				{ "1234567890123456a", "123456789012345678", "充值卡卡号和密码都必须为数字。" },
				{ "12345678901234567", "12345678901234567-", "充值卡卡号和密码都必须为数字。" } };
		for (String[] card : refused) {
			pay.cardSnEdit.setText(card[0]);
			pay.cardPwdEdit.setText(card[1]);
			pay.findViewById(R.id.btn_pay_submit).performClick();
			assertEquals(card[0] + "/" + card[1], card[2], ShadowToast.getTextOfLatestToast());
			assertNull(pay.progressDialog);
		}
	}

	/**
	 * The example's buy button through the 19pay card screen to the pay home's result, forwarded to the example;
	 * returns the 19pay screen's last toast.
	 */
	private String cardPay(boolean paid) throws Exception {
		MMYPayHome home = homeActivity = buy();
		ActivityController<MMY19Pay> controller = choose(home, MMY19Pay.class).setup();
		MMY19Pay pay = controller.get();
		if (paid) {
			gateway.markPaid(MMYPayHome.ORDER_ID);
		}
		select(pay.cardTypeSelect, 1);
		select(pay.cardMoneySelect, 1); // 10元
		assertEquals("10.00", pay.cardMoney);
		pay.cardSnEdit.setText("12345678901234567");
		pay.cardPwdEdit.setText("123456789012345678");
		pay.findViewById(R.id.btn_pay_submit).performClick();
		if (paid) {
			// A paid order opens MMYPaySuccess; once its button closes it, pause().resume() gives
			// the card screen the return Android would, after which returnResult requires it to be
			// finishing.
			MMYPaySuccess success = Robolectric.buildActivity(MMYPaySuccess.class, started(MMYPaySuccess.class)).setup().get();
			success.findViewById(R.id.btn_pay_submit_success).performClick();
			assertTrue(success.isFinishing());
			controller.pause().resume();
		} else {
			// Refused: once the progress dialog is gone the card screen must still be open, and
			// its return button is what finishes it.
			idleUntil(() -> pay.progressDialog == null);
			assertTrue(!pay.isFinishing());
			pay.findViewById(R.id.ret_shenzhoufu).performClick();
		}
		// Read now, since a later toast appears once the results below are handed back.
		String toast = ShadowToast.getTextOfLatestToast();
		// Results go back innermost first, card screen to pay home, then pay home to MainActivity,
		// with the intents saved by choose and buy.
		returnResult(pay, home, channelIntent);
		returnResult(home, main, homeIntent);
		return toast;
	}

	/** The example's buy button, up to the pay home it starts for a result. */
	private MMYPayHome buy() throws Exception {
		// A fresh MainActivity on every call, kept in main so cardPay can return the pay home's
		// result to it.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_buy).performClick();
		homeIntent = started(MMYPayHome.class);
		assertEquals(payServer.payChannel, homeIntent.getStringExtra("payType"));
		return Robolectric.buildActivity(MMYPayHome.class, homeIntent).setup().get();
	}

	/** Taps the first channel and returns the screen that the created order opens. */
	private <T extends Activity> ActivityController<T> choose(MMYPayHome home, Class<T> screen) throws Exception {
		click((GridView) home.findViewById(R.id.gv_pay_channel), 0);
		channelIntent = started(screen);
		return Robolectric.buildActivity(screen, channelIntent);
	}

	private static NetworkInfo network(int type, String name) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
		// newInstance takes no type name, so the name is written straight into the NetworkInfo
		// field.
		ReflectionHelpers.setField(info, "mTypeName", name);
		return info;
	}

	private static void click(GridView grid, int position) {
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	private static String label(GridView grid, int position) {
		return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.tv_pay_channel)).getText().toString();
	}

	/** Picks an item as a user does: the spinner calls its listener on the next layout. */
	private static void select(Spinner spinner, int position) {
		spinner.setSelection(position);
		// 100 ms of main-looper time lets the posted selection callback run; the assert checks the
		// spinner took the position.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(position, spinner.getSelectedItemPosition());
	}

	/** Runs the main looper (and the workers posting to it) until the next activity is started, which must be of the class. */
	private static Intent started(Class<?> screen) throws Exception {
		final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// peek waits without consuming; get then removes the intent, so the next call sees only a
		// later start.
		idleUntil(() -> app.peekNextStartedActivity() != null);
		Intent next = app.getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Hands the finished activity's result to the one that started it for a result, as Android does. */
	private static void returnResult(Activity finished, Activity caller, Intent request) {
		// Idling first runs work the screen posted before isFinishing is checked; idling after
		// lets the caller finish handling the result before the next step.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(finished.isFinishing());
		shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
