/*
 * Shared by the stand-ins for the payment SDK's servers (AccountServer, PayServer, Pay19Gateway): starts one
 * on 127.0.0.1 at a free port with PaymentConstants.SERVER_HOSTS pointing its hosts there, reads the form
 * the SDK posts and writes the stand-in's reply.
 */
package com.pelvodex.stub;

import com.pelvodex.paymentcenter.util.PaymentConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

final class StubHttp {
	private StubHttp() {
	}

	/** Serves path with the handler and sends the SDK's requests for the hosts here. */
	static HttpServer start(String path, HttpHandler handler, String... hosts) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext(path, handler);
		server.start();
		for (String host : hosts) {
			PaymentConstants.SERVER_HOSTS.put(host, "http://127.0.0.1:" + server.getAddress().getPort());
		}
		return server;
	}

	static void stop(HttpServer server, String... hosts) {
		for (String host : hosts) {
			PaymentConstants.SERVER_HOSTS.remove(host);
		}
		server.stop(0);
	}

	/** The posted form; a field that was not sent reads as "". */
	static Map<String, String> form(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		Map<String, String> form = new HashMap<String, String>() {
			@Override
			public String get(Object key) {
				String v = super.get(key);
				return v == null ? "" : v;
			}
		};
		for (String pair : buf.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (pair.length() > 0) {
				form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	/** Answers 200 with the body in UTF-8. */
	static void reply(HttpExchange ex, String contentType, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
		ex.sendResponseHeaders(200, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
