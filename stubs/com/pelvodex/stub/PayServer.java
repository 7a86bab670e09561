/*
 * Stand-in for the payment SDK's pay server (pay.pelvodex.com). /payment/common/paytype.php answers the pay
 * channel the server assigns to the app ({"pay_channel": code}, as MMYInstance reads it);
 * /payment/common/order.php creates an order from the device/order JSON that MMYPayHome posts as "data" and
 * answers {status, order_id, pay_channel_info}: for 19pay (paytype "4") the merchant id and key that the card
 * gateway stand-in (Pay19Gateway) knows, for bank-card pay (paytype "1") the signed union order as XML;
 * other pay types or a bad amount get status "0" and a message. Runs in-process on 127.0.0.1 at a free
 * port; start() points PaymentConstants.SERVER_HOSTS here.
 */
package com.pelvodex.stub;

import com.pelvodex.paymentcenter.util.PaymentConstants;
import com.pelvodex.paymentcenter.util.payutil.MMYOrder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class PayServer {
	static final String HOST = "pay.pelvodex.com";
	static final String UNION_MERCHANT_ID = "898000000000001";
	static final String UNION_MERCHANT_KEY = "union-stand-in-key";

	/** The channel the paytype answer assigns to the app (a PaymentConstants pay type code). */
	public String payChannel = PaymentConstants.MMY_PAY_TYPE_19PAY;
	private HttpServer server;
	private int nextOrder = 1;

	public void start() throws IOException {
		server = StubHttp.start("/payment/common/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				Map<String, String> form = StubHttp.form(ex.getRequestBody());
				String path = ex.getRequestURI().getPath();
				String reply;
				if (path.endsWith("/paytype.php") && form.containsKey("pay_channel")) {
					JSONObject json = new JSONObject();
					json.put("pay_channel", payChannel);
					reply = json.toJSONString();
				} else if (path.endsWith("/order.php") && form.containsKey("data")) {
					reply = order((JSONObject) JSONValue.parse(form.get("data")));
				} else {
					ex.sendResponseHeaders(404, -1);
					ex.close();
					return;
				}
				StubHttp.reply(ex, "application/json", reply);
			}
		}, HOST);
	}

	public void stop() {
		StubHttp.stop(server, HOST);
	}

	private synchronized String order(JSONObject in) {
		JSONObject out = new JSONObject();
		String payType = in == null ? null : (String) in.get("paytype");
		BigDecimal money;
		try {
			money = new BigDecimal((String) in.get("money"));
		} catch (Exception e) {
			money = BigDecimal.ZERO;
		}
		if (!PaymentConstants.MMY_PAY_TYPE_19PAY.equals(payType) && !PaymentConstants.MMY_PAY_TYPE_EPAY.equals(payType)) {
			out.put("status", "0");
			out.put("message", "不支持的支付方式");
			return out.toJSONString();
		}
		if (money.signum() <= 0) {
			out.put("status", "0");
			out.put("message", "金额格式异常");
			return out.toJSONString();
		}
		String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		String orderId = time + String.format("%04d", nextOrder++);
		out.put("status", "1");
		out.put("order_id", orderId);
		if (payType.equals(PaymentConstants.MMY_PAY_TYPE_19PAY)) {
			JSONObject info = new JSONObject();
			info.put("merchant_id", Pay19Gateway.MERCHANT_ID);
			info.put("merchant_key", Pay19Gateway.MERCHANT_KEY);
			out.put("pay_channel_info", info);
		} else {
			String amount = money.movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
			String signed = "merchantId=" + UNION_MERCHANT_ID + "&merchantOrderId=" + orderId + "&merchantOrderAmt=" + amount
					+ "&merchantOrderTime=" + time;
			out.put("pay_channel_info", "<submitOrder>" + element("merchantName", (String) in.get("appname"))
					+ element("merchantId", UNION_MERCHANT_ID) + element("merchantOrderTime", time)
					+ element("merchantOrderId", orderId) + element("merchantOrderAmt", amount)
					+ element("merchantOrderDesc", (String) in.get("productDesc")) + element("transTimeout", "1800")
					+ element("backEndUrl", MMYOrder.PELVODEX_BRINETEC_NOTIFY_URL) + element("sign", md5(signed + UNION_MERCHANT_KEY))
					+ "</submitOrder>");
		}
		return out.toJSONString();
	}

	private static String element(String name, String value) {
		value = value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<" + name + ">" + value + "</" + name + ">";
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			return String.format("%032x", new java.math.BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
