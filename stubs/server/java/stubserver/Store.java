// Stand-in for the app's backend: the server's in-memory state (plain maps and lists), the seed read from
// /seed.json on the class path, and small helpers for money (kept in cents), time and paging.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Store {

	static class Parent {
		int id;
		String mobile, password, token, pushId, headPortrait = "img/parent.png";
		long balance, frozen, redPacket;
		Bank bank;
		int newMsgCount;
		final List<JSONObject> msgs = new ArrayList<JSONObject>();
	}

	static class Bank {
		String accountName, idNo, bankCardNo, bankProvince, bankCity, bank, mobile;
		int bankno, status;
	}

	static class Entry {
		int id, parentId, studentAge, learningTime;
		String studentName, parentName, parentMobile, teachMode, teachScope, teachAddress;
		boolean flag;
	}

	static class Dispatch {
		int id, parentId, entryMsgId;
		String code, status, teachMode, teachType, teachScope, classAddress, studyTime, min, max, remarks, createTime;
		int classHour;
		double latitude, longitude;
		final List<Row> rows = new ArrayList<Row>();
	}

	/** One teacher asked in a dispatch (the app's SubscribeItem); orderCode is the order it turns into. */
	static class Row {
		int id, teacherId, paymentStatus;
		String status = "1", orderCode, teachType;
		long classPrice;
		Dispatch dispatch;
	}

	static class Order {
		int id, parentId, teacherId, entryMsgId, classHour, tousuId;
		String code, status, teachMode, teachType, teachScope, classAddress, studyTime;
		long amount, paid, classPrice, tryPrice;
		boolean refund, confirmed;
		Row row;
		/** Timeline, newest first: {status, time}. */
		final List<JSONObject> timeline = new ArrayList<JSONObject>();
		Refund lastRefund;
		JSONObject comment;
	}

	static class Refund {
		int status = 1;
		long money;
		String reason;
	}

	static class Coupon {
		int id, couponType;
		Parent owner;
		String name, startDate, endDate, describe;
		long amount, minAmount;
		boolean allowGift, used;
	}

	static class Tousu {
		int id, status = 1;
		Order order;
		final List<String> notes = new ArrayList<String>();
	}

	/** An online payment or recharge waiting for the payment service. */
	static class Pay {
		int id;
		Parent parent;
		Order order;
		Coupon coupon;
		boolean useRedPacket, paid;
		long money;
	}

	static class Withdraw {
		Parent parent;
		long money;
		boolean paidOut;
	}

	final JSONObject seed;
	final Map<Integer, JSONObject> teachers = new LinkedHashMap<Integer, JSONObject>();
	final Map<Integer, Parent> parents = new LinkedHashMap<Integer, Parent>();
	final Map<String, Parent> tokens = new HashMap<String, Parent>();
	/** key mobile + "|" + sendType → code. */
	final Map<String, String> smsCodes = new HashMap<String, String>();
	final Map<String, String> lastSms = new HashMap<String, String>();
	final Map<Integer, Entry> entries = new LinkedHashMap<Integer, Entry>();
	final Map<Integer, Dispatch> dispatches = new LinkedHashMap<Integer, Dispatch>();
	final Map<Integer, Row> rows = new HashMap<Integer, Row>();
	final Map<Integer, Order> orders = new LinkedHashMap<Integer, Order>();
	final Map<String, Order> ordersByCode = new HashMap<String, Order>();
	final Map<Integer, Coupon> coupons = new LinkedHashMap<Integer, Coupon>();
	final Map<Integer, Tousu> tousus = new LinkedHashMap<Integer, Tousu>();
	final Map<Integer, Pay> pays = new LinkedHashMap<Integer, Pay>();
	final List<Withdraw> withdraws = new ArrayList<Withdraw>();
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	JSONObject release;
	private int seq = 1;

	Store() {
		seed = JSON.parseObject(new String(resource("/seed.json"), java.nio.charset.StandardCharsets.UTF_8));
		for (Object o : seed.getJSONArray("teachers")) {
			JSONObject t = (JSONObject) o;
			teachers.put(t.getIntValue("teacherId"), t);
		}
		release = seed.getJSONObject("release");
	}

	int nextId() {
		return seq++;
	}

	Parent parentByMobile(String mobile) {
		for (Parent p : parents.values()) {
			if (p.mobile.equals(mobile)) {
				return p;
			}
		}
		return null;
	}

	static byte[] resource(String path) {
		InputStream in = Store.class.getResourceAsStream(path);
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	// ---- helpers ----

	/** "12.5" → 1250; -1 when not a number ≥ 0 with at most two decimals. */
	static long cents(String s) {
		try {
			BigDecimal d = new BigDecimal(s.trim());
			if (d.signum() < 0 || d.scale() > 2 && d.stripTrailingZeros().scale() > 2) {
				return -1;
			}
			return d.movePointRight(2).longValue();
		} catch (RuntimeException e) {
			return -1;
		}
	}

	static String money(long cents) {
		return BigDecimal.valueOf(cents, 2).toPlainString();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	static <T> List<T> page(List<T> list, int pageNum) {
		int from = (Math.max(pageNum, 1) - 1) * 10;
		return from >= list.size() ? new ArrayList<T>() : list.subList(from, Math.min(list.size(), from + 10));
	}

	static JSONArray array(List<?> list) {
		JSONArray a = new JSONArray();
		a.addAll(list);
		return a;
	}

	/** Great-circle distance in metres. */
	static int distance(double lat1, double lng1, double lat2, double lng2) {
		double r = Math.PI / 180;
		double a = Math.pow(Math.sin((lat2 - lat1) * r / 2), 2)
				+ Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.pow(Math.sin((lng2 - lng1) * r / 2), 2);
		return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
	}

	/** The teacher's regular price per lesson for a teach type ("1" student goes, "2" teacher visits), 0 = not offered. */
	static long price(JSONObject t, String teachType) {
		if (!t.getString("teachType").contains(teachType)) {
			return 0;
		}
		return t.getLongValue("1".equals(teachType) ? "sGoPrice" : "tGoPrice") * 100;
	}

	static long tryPrice(JSONObject t, String teachType) {
		long p = t.getLongValue("1".equals(teachType) ? "sGoTryPrice" : "tGoTryPrice") * 100;
		return p == 0 ? price(t, teachType) : p;
	}

	/** "广东省 广州市 天河区" or "北京市 朝阳区" → the teacher's area text in the same form. */
	static String scope(JSONObject t) {
		String p = t.getString("province"), c = t.getString("city");
		return (p.equals(c) ? "" : p + " ") + c + " " + t.getString("district");
	}

	/** The city named in an area text ("省 市 区" or "市 区"). */
	static String cityOf(String scope) {
		String[] s = scope.trim().split(" ");
		for (String part : s) {
			if (part.endsWith("市")) {
				return part;
			}
		}
		return s[0];
	}

	void addTimeline(Order o, String status) {
		o.status = status;
		JSONObject e = new JSONObject();
		e.put("status", Integer.parseInt(status));
		e.put("time", now());
		o.timeline.add(0, e);
	}

	/** Paid: status 3, the paid amount, refundable, and the dispatch row marked paid. */
	void markOrderPaid(Order o, long paid) {
		o.paid = paid;
		o.refund = true;
		addTimeline(o, "3");
		if (o.row != null) {
			o.row.paymentStatus = 1;
		}
	}

	/** What is left to pay after a coupon or the red packet (the coupon is checked by the caller). */
	static long due(Order o, Coupon c, boolean redPacket, Parent p) {
		long off = c != null ? c.amount : redPacket ? Math.min(p.redPacket, o.amount) : 0;
		return Math.max(0, o.amount - off);
	}

	/** Uses up the coupon or the red packet and marks the order paid (the caller takes any balance). */
	void settle(Parent p, Order o, Coupon c, boolean redPacket, long due) {
		if (c != null) {
			c.used = true;
		}
		if (redPacket) {
			p.redPacket -= Math.min(p.redPacket, o.amount);
		}
		markOrderPaid(o, due);
	}

	/** An online payment (order set) or recharge (no order) waiting for the payment service. */
	Pay newPay(Parent parent, Order o, Coupon c, boolean redPacket, long money) {
		Pay p = new Pay();
		p.id = nextId();
		p.parent = parent;
		p.order = o;
		p.coupon = c;
		p.useRedPacket = redPacket;
		p.money = money;
		pays.put(p.id, p);
		return p;
	}

	String newCode(int id) {
		return new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%05d", id);
	}

	static int useStatus(Coupon c) {
		String today = today();
		if (c.used) {
			return 2;
		}
		if (today.compareTo(c.startDate) < 0) {
			return 3;
		}
		return today.compareTo(c.endDate) > 0 ? 4 : 1;
	}

	long unusedCoupons(Parent p) {
		long sum = 0;
		for (Coupon c : coupons.values()) {
			if (c.owner == p && useStatus(c) == 1) {
				sum += c.amount;
			}
		}
		return sum;
	}

	void addMsg(Parent p, String text) {
		JSONObject m = new JSONObject();
		m.put("content", text);
		m.put("createTime", now());
		p.msgs.add(0, m);
		p.newMsgCount++;
	}
}
