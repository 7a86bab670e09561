/*
 * Stand-in for the payment SDK's user server (a sign-in service; pay.paycenter.example and, for the token,
 * pay.example): answers /user/index.php?s=/index/randreg, checkup, login, loginout, reg, gettoken and
 * ?s=/Person/manage with the fields NetworkUserAccountDao, AccountService and UserInfoDaoImpl read
 * (xsta, xinfo{xuid,xname,xsession,xpass,xavatar,xtoken}, message). It keeps the users it registers, so a
 * login checks the password. Runs in-process on 127.0.0.1 at a free port; start() makes
 * PaymentConstants.SERVER_HOSTS send the SDK's URLs here.
 */
package com.pelvodex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.simple.JSONObject;

public class AccountServer {
	static final String[] HOSTS = { "pay.paycenter.example", "pay.example" };

	private static class User {
		String uid, name, pass, phone = "";
	}

	private HttpServer server;
	private final Map<String, User> byName = new HashMap<String, User>();
	private final Map<String, User> byUid = new HashMap<String, User>();
	private final Map<String, String> sessions = new HashMap<String, String>(); // session -> uid
	private int nextUid = 10001;
	private int randregRefusals = 0;

	/** Starts the stand-in and points the SDK's user-server hosts at it. */
	public void start() throws IOException {
		server = StubHttp.start("/user/index.php", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				String query = ex.getRequestURI().getQuery();
				String s = query != null && query.startsWith("s=") ? query.substring(2) : "";
				StubHttp.reply(ex, "application/json", answer(s, StubHttp.form(ex.getRequestBody())));
			}
		}, HOSTS);
	}

	public void stop() {
		StubHttp.stop(server, HOSTS);
	}

	/** An account that exists on the server before the test; returns its uid. */
	public synchronized String addUser(String name, String pass) {
		return newUser(name, pass).uid;
	}

	/** The next n one-click registrations are refused (server busy). */
	public synchronized void refuseRandreg(int n) {
		randregRefusals = n;
	}

	@SuppressWarnings("unchecked")
	synchronized String answer(String s, Map<String, String> f) {
		User u;
		if (s.equals("/index/randreg")) {
			if (randregRefusals > 0) {
				randregRefusals--;
				return fail("服务器繁忙，请稍后重试");
			}
			u = newUser("木蚂蚁" + nextUid, UUID.randomUUID().toString().substring(0, 8));
			return signedIn(u, true);
		} else if (s.equals("/index/checkup")) {
			return byName.containsKey(f.get("xname")) ? fail("用户名已被注册") : ok();
		} else if (s.equals("/index/login")) {
			u = byName.get(f.get("xname"));
			if (u == null || !u.pass.equals(f.get("xpass"))) {
				return fail("用户名或密码错误");
			}
			return signedIn(u, false);
		} else if (s.equals("/index/loginout")) {
			return sessions.remove(f.get("xsession")) != null ? ok() : fail("未登录");
		} else if (s.equals("/index/reg")) {
			if (f.get("xname").length() == 0 || f.get("xpass").length() == 0) {
				return fail("用户名和密码不能为空");
			} else if (byName.containsKey(f.get("xname"))) {
				return fail("用户名已被注册");
			}
			u = newUser(f.get("xname"), f.get("xpass"));
			u.phone = f.get("xphone");
			return signedIn(u, false);
		} else if (s.equals("/Person/manage")) {
			u = byUid.get(f.get("xuid"));
			String name = f.get("xname"), pass = f.get("xpass"), phone = f.get("xphone");
			if (u == null) {
				return fail("用户不存在");
			} else if (pass.length() > 0 && !u.pass.equals(f.get("xoldpass"))) {
				return fail("原密码错误");
			} else if (name.length() > 0 && !name.equals(u.name) && byName.containsKey(name)) {
				return fail("用户名已被注册");
			}
			if (name.length() > 0) {
				byName.remove(u.name);
				u.name = name;
				byName.put(name, u);
			}
			if (pass.length() > 0) {
				u.pass = pass;
			}
			if (phone.length() > 0) {
				u.phone = phone;
			}
			return ok();
		} else if (s.equals("/index/gettoken")) {
			if (!f.get("xuid").equals(sessions.get(f.get("xsession")))) {
				return fail("登录已失效");
			}
			JSONObject info = new JSONObject();
			info.put("xtoken", UUID.randomUUID().toString());
			JSONObject r = new JSONObject();
			r.put("xsta", "1");
			r.put("xinfo", info);
			return r.toJSONString();
		}
		return fail("未知请求");
	}

	private User newUser(String name, String pass) {
		User u = new User();
		u.uid = String.valueOf(nextUid++);
		u.name = name;
		u.pass = pass;
		byName.put(name, u);
		byUid.put(u.uid, u);
		return u;
	}

	@SuppressWarnings("unchecked")
	private String signedIn(User u, boolean withPass) {
		String session = UUID.randomUUID().toString();
		sessions.put(session, u.uid);
		JSONObject info = new JSONObject();
		info.put("xuid", u.uid);
		info.put("xname", u.name);
		info.put("xsession", session);
		info.put("xpass", withPass ? u.pass : "");
		info.put("xavatar", "");
		info.put("xtoken", UUID.randomUUID().toString());
		JSONObject r = new JSONObject();
		r.put("xsta", "1");
		r.put("xinfo", info);
		return r.toJSONString();
	}

	private static String ok() {
		return "{\"xsta\":\"1\"}";
	}

	@SuppressWarnings("unchecked")
	private static String fail(String message) {
		JSONObject r = new JSONObject();
		r.put("xsta", "0");
		r.put("message", message);
		return r.toJSONString();
	}
}
