// Stand-in for the game's server (the API that TEnvironment.API_PREFIX names): an in-process HTTP
// server on 127.0.0.1 at a free port, answering the paths the data classes and PayManager call.
package com.alvoria.trueorfalse.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.simple.JSONValue;

/**
 * Every JSON answer is {"result": ...}; a refused call is {"result":{"ret":N,"error":"..."}}
 * (1: a needed parameter is missing, 2: unknown uid). Purchases are unpaid unless a test marks
 * them paid with markPaid; /iap/paycheck/ then hands each one out once.
 */
public class GameServer {
	private HttpServer mServer;
	private int mNextUid = 10001;
	private final Map<String, String> mUidByUdid = new HashMap<String, String>();
	private final Map<String, String> mVerifyByUid = new HashMap<String, String>();
	private final Map<String, String> mLevelByUid = new LinkedHashMap<String, String>();
	private final Map<String, List<Integer>> mPaidByUid = new HashMap<String, List<Integer>>();
	private final Map<String, List<Map<String, String>>> mReceived = new HashMap<String, List<Map<String, String>>>();

	public synchronized void start() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
		mServer.start();
	}

	/** Not synchronized: a call being answered holds the lock, and stop waits for the server's thread. */
	public void stop() {
		HttpServer server = mServer;
		mServer = null;
		if (server != null) {
			server.stop(0);
		}
	}

	/**
	 * "http://127.0.0.1:<port>", the value for TEnvironment.API_PREFIX.
	 */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	/**
	 * A test's own purchase: the next /iap/paycheck/ of uid returns sid once.
	 */
	public synchronized void markPaid(String uid, int sid) {
		List<Integer> paid = mPaidByUid.get(uid);
		if (paid == null) {
			paid = new ArrayList<Integer>();
			mPaidByUid.put(uid, paid);
		}
		paid.add(sid);
	}

	/**
	 * The params of every call made to path, oldest first.
	 */
	public synchronized List<Map<String, String>> received(String path) {
		List<Map<String, String>> calls = mReceived.get(path);
		return calls == null ? new ArrayList<Map<String, String>>() : new ArrayList<Map<String, String>>(calls);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = new HashMap<String, String>();
		parse(exchange.getRequestURI().getRawQuery(), params);
		parse(new String(readAll(exchange.getRequestBody()), "UTF-8"), params);
		int status = 200;
		String type = "application/json; charset=utf-8";
		String body;
		synchronized (this) {
			List<Map<String, String>> calls = mReceived.get(path);
			if (calls == null) {
				calls = new ArrayList<Map<String, String>>();
				mReceived.put(path, calls);
			}
			calls.add(params);
			Object result = result(path, params);
			if (result instanceof String) {
				type = "text/html; charset=utf-8";
				body = (String) result;
			} else {
				if (result == null) {
					status = 404;
					result = error(404, "no such api: " + path);
				}
				Map<String, Object> envelope = new HashMap<String, Object>();
				envelope.put("result", result);
				body = JSONValue.toJSONString(envelope);
			}
		}
		byte[] bytes = body.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/**
	 * What goes under "result" (an HTML page for the gateway), or null for an unknown path.
	 */
	private Object result(String path, Map<String, String> params) {
		String uid = params.get("uid");
		if (path.equals("/user/account/")) {
			String udid = params.get("udid");
			if (udid == null || udid.length() == 0) {
				return error(1, "udid missing");
			}
			if (!mUidByUdid.containsKey(udid)) {
				String newUid = String.valueOf(mNextUid++);
				mUidByUdid.put(udid, newUid);
				mVerifyByUid.put(newUid, UUID.randomUUID().toString().replace("-", ""));
			}
			Map<String, Object> account = new HashMap<String, Object>();
			account.put("uid", mUidByUdid.get(udid));
			account.put("verify", mVerifyByUid.get(mUidByUdid.get(udid)));
			Map<String, Object> result = new HashMap<String, Object>();
			result.put("account", account);
			return result;
		}
		if (path.equals("/iap/gateway/")) {
			String sid = params.get("sid");
			if (sid == null) {
				return error(1, "sid missing");
			}
			return "<html><head><title>Purchase " + sid + "</title></head><body><p>Purchase sid "
					+ sid + " for uid " + uid + "</p></body></html>";
		}
		if (path.equals("/friend/settoken/") || path.equals("/iap/paylog/")
				|| path.equals("/iap/channellog/")) {
			return new HashMap<String, Object>();
		}
		if (!path.equals("/friend/friends/") && !path.equals("/user/setgame/")
				&& !path.equals("/iap/paycheck/")) {
			return null;
		}
		if (uid == null || uid.length() == 0 || uid.equals("0")) {
			return error(1, "uid missing");
		}
		if (!mVerifyByUid.containsKey(uid)) {
			return error(2, "unknown uid " + uid);
		}
		if (path.equals("/user/setgame/")) {
			mLevelByUid.put(uid, params.get("level"));
			return new HashMap<String, Object>();
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (path.equals("/friend/friends/")) {
			for (Map.Entry<String, String> e : mLevelByUid.entrySet()) {
				if (!e.getKey().equals(uid)) {
					Map<String, Object> friend = new HashMap<String, Object>();
					friend.put("username", "player" + e.getKey());
					friend.put("userlogo", "");
					friend.put("level", e.getValue());
					list.add(friend);
				}
			}
		} else {
			List<Integer> paid = mPaidByUid.remove(uid);
			if (paid != null) {
				for (Integer sid : paid) {
					Map<String, Object> item = new HashMap<String, Object>();
					item.put("sid", sid);
					list.add(item);
				}
			}
		}
		return list;
	}

	private static Map<String, Object> error(int ret, String message) {
		Map<String, Object> err = new HashMap<String, Object>();
		err.put("ret", ret);
		err.put("error", message);
		return err;
	}

	private static void parse(String query, Map<String, String> into) throws IOException {
		if (query == null || query.length() == 0) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}
}
