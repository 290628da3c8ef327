// Stand-in for the app's backend: account (SMS code, register, login/logout, passwords), upload and head
// portrait, parent info, entry messages (the children's data), messages, campaigns, areas and the version check.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import stubserver.StubServer.Code;
import stubserver.StubServer.Req;
import stubserver.Store.Entry;
import stubserver.Store.Parent;

class AccountApi {
	private final Store s;
	private final Random random = new Random();

	AccountApi(Store s) {
		this.s = s;
	}

	Object handle(String path, Req r) {
		switch (path) {
		case "/register/sendSmsCode": return sendSmsCode(r);
		case "/register/register": return register(r);
		case "/login/login": return login(r);
		case "/login/logout": s.tokens.remove(r.parent.token); r.parent.token = null; return "{}";
		case "/password/forgotPwd": checkCode(r.str("mobile"), "forgetpwd", r.str("smsCode"), 202); return "{}";
		case "/password/setNewPwd": return setNewPwd(r);
		case "/password/updatePwd": return updatePwd(r);
		case "/upload": return upload(r);
		case "/parent/saveHeadPortrait": return saveHeadPortrait(r);
		case "/parent/getParentInfo": return user(r.parent);
		case "/parent/enrtyMsgList": return entries(r.parent, null);
		case "/parent/getEntryMsgListByTeachMode": return entries(r.parent, r.str("teachMode"));
		case "/parent/saveEntryMsg": return saveEntry(r, new Entry());
		case "/parent/updateEntryMsg": return saveEntry(r, entry(r));
		case "/parent/getEntryMsgById": return json(entry(r));
		case "/parent/setDefault": return setDefault(r);
		case "/parent/deleteEntryMsg": return deleteEntry(r);
		case "/pushMsg/pushMsgList": return msgList(r);
		case "/pushMsg/pushMsgCenter": return msgCenter(r);
		case "/coupon/getCampaignList": return campaigns(r);
		case "/area/getAreas": return s.seed.getJSONArray("areas");
		case "/versionRelease/judgeIsNewVersion": return version(r);
		default: return null;
		}
	}

	/** register: 204 when the number is registered; forgetpwd: 204 when it is not; 205 for a number that is not 11 digits. */
	private Object sendSmsCode(Req r) {
		String mobile = r.str("mobile"), type = r.str("sendType");
		if (mobile == null || !mobile.matches("\\d{11}") || !"register".equals(type) && !"forgetpwd".equals(type)) {
			throw new Code(205);
		}
		boolean registered = s.parentByMobile(mobile) != null;
		if ("register".equals(type) == registered) {
			throw new Code(204);
		}
		// No SMS leaves this server, unlike a real SMS-code service, which texts the code to the
		// phone; here the code is only kept in the store, where Backoffice.smsCode reads the last
		// one sent to each number.
		String code = String.format("%06d", random.nextInt(1000000));
		s.smsCodes.put(mobile + "|" + type, code);
		s.lastSms.put(mobile, code);
		return "{}";
	}

	/** 203 registered already; 207 no code was sent to this number; 204 wrong code. */
	private Object register(Req r) {
		String mobile = r.str("mobile"), password = r.str("password");
		if (mobile == null || password == null) {
			throw new Code(202);
		}
		if (s.parentByMobile(mobile) != null) {
			throw new Code(203);
		}
		String code = s.smsCodes.get(mobile + "|register");
		if (code == null) {
			throw new Code(207);
		}
		if (!code.equals(r.str("smsCode"))) {
			throw new Code(204);
		}
		s.smsCodes.remove(mobile + "|register");
		Parent p = new Parent();
		p.id = s.nextId();
		p.mobile = mobile;
		p.password = password;
		p.pushId = "parent" + p.id;
		s.parents.put(p.id, p);
		return "{}";
	}

	private Object login(Req r) {
		Parent p = s.parentByMobile(String.valueOf(r.str("username")));
		if (p == null || !p.password.equals(r.str("password"))) {
			throw new Code(202);
		}
		if (p.token != null) {
			s.tokens.remove(p.token);
		}
		p.token = Long.toHexString(random.nextLong()) + Integer.toHexString(p.id);
		s.tokens.put(p.token, p);
		return user(p);
	}

	private void checkCode(String mobile, String type, String code, int failure) {
		String sent = s.smsCodes.get(mobile + "|" + type);
		if (sent == null || !sent.equals(code)) {
			throw new Code(failure);
		}
	}

	private Object setNewPwd(Req r) {
		String mobile = r.str("mobile");
		checkCode(mobile, "forgetpwd", r.str("smsCode"), 202);
		Parent p = s.parentByMobile(mobile);
		if (p == null || r.str("password") == null) {
			throw new Code(202);
		}
		p.password = r.str("password");
		s.smsCodes.remove(mobile + "|forgetpwd");
		return "{}";
	}

	private Object updatePwd(Req r) {
		if (!r.parent.password.equals(r.str("oldPwd")) || r.str("newPwd") == null) {
			throw new Code(202);
		}
		r.parent.password = r.str("newPwd");
		return "{}";
	}

	/** Stores each uploaded file (in index order of the "file<i>" parts) and answers their relative paths. */
	private Object upload(Req r) {
		if (r.files.isEmpty()) {
			throw new Code(202);
		}
		List<String> names = new ArrayList<String>(r.files.keySet());
		java.util.Collections.sort(names, new java.util.Comparator<String>() {
			public int compare(String a, String b) {
				return Integer.compare(index(a), index(b));
			}
		});
		StringBuilder urls = new StringBuilder();
		for (String name : names) {
			String fileName = r.fileNames.get(name).toLowerCase();
			String ext = fileName.endsWith(".png") ? ".png" : ".jpg";
			String path = "upload/" + s.nextId() + "_" + Long.toHexString(random.nextLong() & 0xffffffL) + ext;
			s.uploads.put(path, r.files.get(name));
			urls.append(urls.length() > 0 ? "," : "").append(path);
		}
		JSONObject o = new JSONObject();
		o.put("urls", urls.toString());
		return o;
	}

	private static int index(String name) {
		try {
			return Integer.parseInt(name.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private Object saveHeadPortrait(Req r) {
		String path = r.str("headPortrait");
		if (path == null || !s.uploads.containsKey(path)) {
			throw new Code(202);
		}
		r.parent.headPortrait = path;
		return "{}";
	}

	JSONObject user(Parent p) {
		JSONObject u = new JSONObject();
		u.put("token", p.token);
		u.put("mobile", p.mobile);
		u.put("password", p.password);
		u.put("pushId", p.pushId);
		u.put("headPortrait", p.headPortrait);
		u.put("entryMsgCount", myEntries(p).size());
		u.put("balance", Store.money(p.balance));
		u.put("freezenMoney", Store.money(p.frozen));
		u.put("totalAssets", Store.money(p.balance + s.unusedCoupons(p) + p.redPacket));
		return u;
	}

	// ---- entry messages ----

	private List<Entry> myEntries(Parent p) {
		List<Entry> list = new ArrayList<Entry>();
		for (Entry e : s.entries.values()) {
			if (e.parentId == p.id) {
				list.add(e);
			}
		}
		return list;
	}

	private JSONArray entries(Parent p, String teachMode) {
		JSONArray a = new JSONArray();
		for (Entry e : myEntries(p)) {
			if (teachMode == null || teachMode.equals(e.teachMode)) {
				a.add(json(e));
			}
		}
		return a;
	}

	private Entry entry(Req r) {
		Entry e = s.entries.get(r.integer("entryMsgId"));
		if (e == null || e.parentId != r.parent.id) {
			throw new Code(202);
		}
		return e;
	}

	private Object saveEntry(Req r, Entry e) {
		if (r.str("studentName") == null || r.str("parentMobile") == null || !"1".equals(r.str("teachMode"))
				&& !"2".equals(r.str("teachMode"))) {
			throw new Code(202);
		}
		if (e.id == 0) {
			e.id = s.nextId();
			e.parentId = r.parent.id;
			e.flag = myEntries(r.parent).isEmpty();
			s.entries.put(e.id, e);
		}
		e.studentName = r.str("studentName");
		e.studentAge = r.integer("studentAge");
		e.learningTime = r.integer("learningTime");
		e.parentName = r.str("parentName");
		e.parentMobile = r.str("parentMobile");
		e.teachMode = r.str("teachMode");
		e.teachScope = r.str("teachScope");
		e.teachAddress = r.str("teachAddress");
		return json(e);
	}

	private Object setDefault(Req r) {
		Entry chosen = entry(r);
		for (Entry e : myEntries(r.parent)) {
			e.flag = e == chosen;
		}
		return "{}";
	}

	private Object deleteEntry(Req r) {
		Entry e = entry(r);
		s.entries.remove(e.id);
		List<Entry> rest = myEntries(r.parent);
		if (e.flag && !rest.isEmpty()) {
			rest.get(0).flag = true;
		}
		return "{}";
	}

	static JSONObject json(Entry e) {
		JSONObject o = new JSONObject();
		o.put("entryMsgId", e.id);
		o.put("studentName", e.studentName);
		o.put("studentAge", e.studentAge);
		o.put("learningTime", e.learningTime);
		o.put("parentName", e.parentName);
		o.put("parentMobile", e.parentMobile);
		o.put("teachMode", e.teachMode);
		o.put("teachScope", e.teachScope);
		o.put("teachAddress", e.teachAddress);
		o.put("flag", e.flag);
		return o;
	}

	// ---- messages, campaigns, version ----

	/** Newest first, 10 a page; reading the first page clears the new-message count. */
	private Object msgList(Req r) {
		int pageNum = r.integer("pageNum");
		if (pageNum == 1) {
			r.parent.newMsgCount = 0;
		}
		return Store.array(Store.page(r.parent.msgs, pageNum));
	}

	private Object msgCenter(Req r) {
		JSONObject o = new JSONObject();
		o.put("msgType", "1");
		o.put("newMsgCount", r.parent.newMsgCount);
		JSONArray a = new JSONArray();
		a.add(o);
		return a;
	}

	/** The campaigns of the city in "position" (all of them when none is given), images as absolute URLs. */
	private Object campaigns(Req r) {
		String city = r.str("position");
		JSONArray a = new JSONArray();
		for (Object o : s.seed.getJSONArray("campaigns")) {
			JSONObject c = (JSONObject) ((JSONObject) o).clone();
			if (city == null || city.equals(c.getString("position"))) {
				c.put("img", r.url(c.getString("img")));
				c.put("detailImg", r.url(c.getString("detailImg")));
				a.add(c);
			}
		}
		return a;
	}

	/** isNewVersion = the newest release the server holds is newer than the app's versionCode. */
	private Object version(Req r) {
		int code;
		try {
			code = Integer.parseInt(r.str("versionCode"));
		} catch (RuntimeException e) {
			code = 0;
		}
		JSONObject o = new JSONObject();
		o.put("isNewVersion", s.release.getIntValue("versionCode") > code);
		o.put("appUrl", s.release.getString("appUrl"));
		o.put("description", s.release.getString("description"));
		return o;
	}
}
