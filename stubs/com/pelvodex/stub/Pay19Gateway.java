/*
 * Stand-in for the 19pay card gateway (change.19ego.cn, /pgworder/orderdirect.do), a billing service. It checks
 * the card order MMY19Pay posts: every field present and the merchant known (else 10123), verifystring equal
 * to the MD5 of the fields with the merchant key (else 11111), an amount above zero (else 10014). It answers
 * unpaid (<result>F</result><resultstr>10076</resultstr>) unless a test's own markPaid(orderId) call has
 * marked the order paid; then <result>P</result> with an empty resultstr. Runs in-process on 127.0.0.1 at a
 * free port; start() points PaymentConstants.SERVER_HOSTS here.
 */
package com.pelvodex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Pay19Gateway {
	static final String HOST = "change.19ego.cn";
	public static final String MERCHANT_ID = "1900001";
	public static final String MERCHANT_KEY = "pay19-stand-in-key";
	private static final String[] FIELDS = { "version_id", "merchant_id", "order_date", "order_id", "amount", "currency",
			"cardnum1", "cardnum2", "pm_id", "pc_id" };

	private HttpServer server;
	private final Set<String> paidOrders = new HashSet<String>();

	public void start() throws IOException {
		server = StubHttp.start("/pgworder/orderdirect.do", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				StubHttp.reply(ex, "text/xml", answer(StubHttp.form(ex.getRequestBody())));
			}
		}, HOST);
	}

	public void stop() {
		StubHttp.stop(server, HOST);
	}

	/** The card holder has paid this order: the gateway answers P for it from now on. */
	public synchronized void markPaid(String orderId) {
		paidOrders.add(orderId);
	}

	private synchronized String answer(Map<String, String> form) {
		StringBuilder signed = new StringBuilder();
		for (String name : FIELDS) {
			String value = form.get(name);
			if (value.length() == 0) {
				return reply("F", "10123");
			}
			signed.append(signed.length() == 0 ? "" : "&").append(name).append('=').append(value);
		}
		if (!MERCHANT_ID.equals(form.get("merchant_id"))) {
			return reply("F", "10123");
		}
		if (!PayServer.md5(signed + "&merchant_key=" + MERCHANT_KEY).equals(form.get("verifystring"))) {
			return reply("F", "11111");
		}
		try {
			if (Double.parseDouble(form.get("amount")) <= 0) {
				return reply("F", "10014");
			}
		} catch (NumberFormatException e) {
			return reply("F", "10014");
		}
		return paidOrders.contains(form.get("order_id")) ? reply("P", "") : reply("F", "10076");
	}

	private static String reply(String result, String resultstr) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><result>" + result + "</result><resultstr>" + resultstr
				+ "</resultstr></response>";
	}
}
