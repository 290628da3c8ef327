// Stand-in for the app's backend: demands (dispatch orders) and the teachers asked in them, orders with their
// timeline, payment, refund, going on with classes, comments and after-sale cases.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer.Code;
import stubserver.StubServer.Req;
import stubserver.Store.Coupon;
import stubserver.Store.Dispatch;
import stubserver.Store.Entry;
import stubserver.Store.Order;
import stubserver.Store.Parent;
import stubserver.Store.Pay;
import stubserver.Store.Refund;
import stubserver.Store.Row;
import stubserver.Store.Tousu;

class OrderApi {
	private final Store s;

	OrderApi(Store s) {
		this.s = s;
	}

	Object handle(String path, Req r) {
		switch (path) {
		case "/order/newDispatchList": return dispatch(r);
		case "/order/unDispatchOrder": return undispatch(r);
		case "/order/getDispatchOrderList": return dispatchList(r);
		case "/order/getAppointmentList": return appointments(r);
		case "/order/newConfirmTeacher": return confirmTeacher(r);
		case "/order/cancelAppointmentToTeacher": return cancelAppointment(r);
		case "/order/confirmOrder": return confirmOrder(r);
		case "/payment/payment": return payment(r);
		case "/order/getCourseListByType": return orderList(r);
		case "/order/getOrderStatus": return orderStatus(r);
		case "/order/confirmPayment": return confirmPayment(r);
		case "/order/refund": return refund(r);
		case "/order/refundDetail": return refundDetail(r);
		case "/order/beforeGoOnClass": return beforeGoOnClass(r);
		case "/order/goOnClass": return goOnClass(r);
		case "/order/getDefaultComment": return defaultComment();
		case "/order/addComment": return addComment(r);
		case "/order/commentDetail": return commentDetail(r);
		case "/order/aftersaleList": return afterSaleList(r);
		case "/order/aftersale": return afterSale(r);
		case "/order/urge": return urge(r);
		case "/order/closeAftersale": return closeAfterSale(r);
		case "/order/aftersaleDetail": return Store.array(tousu(r).notes);
		default: return null;
		}
	}

	// ---- demands ----

	private Object dispatch(Req r) {
		String mode = r.str("teachMode"), type = r.str("teachType"), scope = r.str("teachScope");
		Entry e = s.entries.get(r.integer("entryMsgId"));
		if (!Arrays.asList("1", "2").contains(mode) || !Arrays.asList("1", "2", "3").contains(type) || scope == null
				|| r.str("studyTime") == null || r.integer("classHour") <= 0 || e == null || e.parentId != r.parent.id) {
			throw new Code(202);
		}
		long min = r.str("min") == null ? 0 : Store.cents(r.str("min"));
		long max = r.str("max") == null ? Long.MAX_VALUE : Store.cents(r.str("max"));
		List<JSONObject> asked = new ArrayList<JSONObject>();
		for (JSONObject t : s.teachers.values()) {
			boolean offers = t.getString("teachMode").contains(mode) && ("3".equals(type) || Store.price(t, type) > 0);
			if (r.str("teacherId") != null) {
				if (t.getIntValue("teacherId") == r.integer("teacherId") && offers) {
					asked.add(t);
				}
			} else if (offers && t.getString("city").equals(Store.cityOf(scope))) {
				long p = Store.price(t, rowType(t, type));
				if (p >= min && p <= max) {
					asked.add(t);
				}
			}
		}
		if (asked.isEmpty()) {
			throw new Code(208);
		}
		Dispatch d = new Dispatch();
		d.id = s.nextId();
		d.code = s.newCode(d.id);
		d.parentId = r.parent.id;
		d.status = "1";
		d.teachMode = mode;
		d.teachType = type;
		d.teachScope = scope;
		d.classAddress = r.str("classAddress");
		d.classHour = r.integer("classHour");
		d.studyTime = r.str("studyTime");
		d.min = r.str("min");
		d.max = r.str("max");
		d.entryMsgId = e.id;
		d.remarks = r.str("remarks");
		d.latitude = Double.parseDouble(r.str("latitude") == null ? "0" : r.str("latitude"));
		d.longitude = Double.parseDouble(r.str("longitude") == null ? "0" : r.str("longitude"));
		d.createTime = Store.now();
		for (JSONObject t : asked) {
			Row row = new Row();
			row.id = s.nextId();
			row.dispatch = d;
			row.teacherId = t.getIntValue("teacherId");
			row.teachType = rowType(t, type);
			row.classPrice = Store.price(t, row.teachType);
			row.orderCode = s.newCode(row.id);
			d.rows.add(row);
			s.rows.put(row.id, row);
		}
		s.dispatches.put(d.id, d);
		JSONObject o = new JSONObject();
		o.put("dispatchOrderId", d.id);
		o.put("code", d.code);
		o.put("status", 1);
		o.put("parentId", d.parentId);
		o.put("teachMode", mode);
		o.put("teachType", type);
		o.put("teachScope", scope);
		o.put("classHour", "" + d.classHour);
		o.put("classAddress", d.classAddress);
		o.put("studyTime", d.studyTime);
		o.put("createTime", d.createTime);
		o.put("min", d.min);
		o.put("max", d.max);
		return o;
	}

	/** For "3" (either way) the teacher's cheaper way of teaching. */
	private static String rowType(JSONObject t, String type) {
		if (!"3".equals(type)) {
			return type;
		}
		long a = Store.price(t, "1"), b = Store.price(t, "2");
		return a > 0 && (b == 0 || a <= b) ? "1" : "2";
	}

	private Dispatch myDispatch(Req r) {
		Dispatch d = s.dispatches.get(r.integer("dispatchOrderId"));
		if (d == null || d.parentId != r.parent.id) {
			throw new Code(202);
		}
		return d;
	}

	private Object undispatch(Req r) {
		Dispatch d = myDispatch(r);
		if (!"1".equals(d.status) && !"2".equals(d.status)) {
			throw new Code(202);
		}
		d.status = "6";
		for (Row row : d.rows) {
			if ("1".equals(row.status) || "2".equals(row.status)) {
				row.status = "6";
			}
		}
		return "{}";
	}

	private Object dispatchList(Req r) {
		List<Dispatch> mine = new ArrayList<Dispatch>();
		for (Dispatch d : s.dispatches.values()) {
			if (d.parentId == r.parent.id) {
				mine.add(0, d);
			}
		}
		JSONArray a = new JSONArray();
		for (Dispatch d : Store.page(mine, r.integer("pageNum"))) {
			Entry e = s.entries.get(d.entryMsgId);
			JSONObject o = new JSONObject();
			o.put("dispatchOrderId", "" + d.id);
			o.put("orderCode", d.code);
			o.put("status", d.status);
			o.put("classTime", d.studyTime);
			o.put("classAntum", d.studyTime);
			o.put("headPortrait", r.parent.headPortrait);
			o.put("teachMode", d.teachMode);
			o.put("teachType", d.teachType);
			o.put("teachScope", d.teachScope);
			o.put("classAddress", d.classAddress);
			o.put("classHour", "" + d.classHour);
			o.put("minPrice", d.min == null ? "0" : d.min);
			o.put("maxPrice", d.max);
			o.put("remarks", d.remarks);
			if (e != null) {
				o.put("studentName", e.studentName);
				o.put("studentAge", "" + e.studentAge);
				o.put("learningTime", "" + e.learningTime);
				o.put("parentName", e.parentName);
				o.put("parentMobile", e.parentMobile);
			}
			a.add(o);
		}
		return a;
	}

	private Object appointments(Req r) {
		Dispatch d = myDispatch(r);
		JSONArray list = new JSONArray();
		int received = 0;
		for (Row row : d.rows) {
			JSONObject t = s.teachers.get(row.teacherId);
			JSONObject o = new JSONObject();
			o.put("dispatchToTeacherId", "" + row.id);
			o.put("teacherId", "" + row.teacherId);
			o.put("name", t.getString("name"));
			o.put("headPortrait", t.getString("headPortrait"));
			o.put("gender", t.getBooleanValue("gender"));
			o.put("orderCode", row.orderCode);
			o.put("status", row.status);
			o.put("classPrice", "" + row.classPrice / 100);
			o.put("orderAmount", Store.money(row.classPrice * d.classHour));
			o.put("classCount", "" + d.classHour);
			o.put("schoolAge", t.getString("schoolAge"));
			o.put("selfIntroduction", t.getString("selfIntroduction"));
			o.put("cancelFee", t.getString("cancelFee"));
			o.put("distance", Store.distance(d.latitude, d.longitude, t.getDoubleValue("latitude"), t.getDoubleValue("longitude")));
			o.put("paymentStatus", row.paymentStatus);
			list.add(o);
			if (!"1".equals(row.status) && !"6".equals(row.status) || s.ordersByCode.containsKey(row.orderCode)) {
				received++;
			}
		}
		JSONObject o = new JSONObject();
		o.put("list", list);
		o.put("dispatchToTeacherCount", d.rows.size());
		o.put("receivedTeacherCount", received);
		return o;
	}

	private Row myRow(Row row, Req r) {
		if (row == null || row.dispatch.parentId != r.parent.id) {
			throw new Code(202);
		}
		return row;
	}

	/** The parent chooses a teacher who took the demand: the row becomes "3" and its order (status 1) is made. */
	private Object confirmTeacher(Req r) {
		Row row = null;
		for (Row x : s.rows.values()) {
			if (x.orderCode.equals(r.str("orderCode")) && String.valueOf(x.teacherId).equals(r.str("teacherId"))) {
				row = x;
			}
		}
		myRow(row, r);
		if (!"2".equals(row.status)) {
			throw new Code(202);
		}
		for (Row x : row.dispatch.rows) {
			if ("3".equals(x.status)) {
				throw new Code(202);
			}
		}
		Dispatch d = row.dispatch;
		row.status = "3";
		d.status = "3";
		Order o = newOrder(r.parent, row.teacherId, d.teachMode, row.teachType, d.teachScope, d.classAddress, d.studyTime,
				d.classHour, d.entryMsgId, row.orderCode);
		o.row = row;
		return dorder(o, r, false);
	}

	Order newOrder(Parent p, int teacherId, String mode, String type, String scope, String address, String studyTime,
			int classHour, int entryMsgId, String code) {
		JSONObject t = s.teachers.get(teacherId);
		Order o = new Order();
		o.id = s.nextId();
		o.code = code != null ? code : s.newCode(o.id);
		o.parentId = p.id;
		o.teacherId = teacherId;
		o.teachMode = mode;
		o.teachType = type;
		o.teachScope = scope;
		o.classAddress = address;
		o.studyTime = studyTime;
		o.classHour = classHour;
		o.entryMsgId = entryMsgId;
		o.classPrice = Store.price(t, type);
		o.tryPrice = Store.tryPrice(t, type);
		o.amount = o.classPrice * classHour;
		s.addTimeline(o, "1");
		s.orders.put(o.id, o);
		s.ordersByCode.put(o.code, o);
		return o;
	}

	/** The parent drops the chosen teacher before the class starts; paid money comes back less the teacher's cancel fee. */
	private Object cancelAppointment(Req r) {
		Row row = myRow(s.rows.get(r.integer("dispatchToTeacherId")), r);
		Order o = s.ordersByCode.get(row.orderCode);
		if (!"3".equals(row.status) || o == null || !"1".equals(o.status) && !"3".equals(o.status)) {
			throw new Code(202);
		}
		if ("3".equals(o.status)) {
			int fee = Integer.parseInt(s.teachers.get(row.teacherId).getString("cancelFee"));
			s.parents.get(o.parentId).balance += o.paid * (100 - fee) / 100;
		}
		o.refund = false;
		s.addTimeline(o, "14");
		row.status = "6";
		row.dispatch.status = "1";
		for (Row x : row.dispatch.rows) {
			if ("2".equals(x.status)) {
				row.dispatch.status = "2";
			}
		}
		return "{}";
	}

	// ---- orders ----

	private Order order(Req r, String key) {
		Order o = "orderCode".equals(key) ? s.ordersByCode.get(r.str(key)) : s.orders.get(r.integer(key));
		if (o == null || o.parentId != r.parent.id) {
			throw new Code(202);
		}
		return o;
	}

	/** The app's DOrder: an order as the lists show it. */
	JSONObject dorder(Order o, Req r, boolean absoluteHead) {
		JSONObject t = s.teachers.get(o.teacherId);
		JSONObject d = new JSONObject();
		d.put("orderId", o.id);
		d.put("orderCode", o.code);
		d.put("status", Integer.parseInt(o.status));
		d.put("teacherId", "" + o.teacherId);
		d.put("mobile", t.getString("mobile"));
		d.put("name", t.getString("name"));
		d.put("headPortrait", absoluteHead ? r.url(t.getString("headPortrait")) : t.getString("headPortrait"));
		d.put("teachMode", o.teachMode);
		d.put("teachType", o.teachType);
		d.put("classTime", o.studyTime);
		d.put("classAntum", o.studyTime);
		d.put("classHour", "" + o.classHour);
		d.put("teachScope", o.teachScope);
		d.put("classAddress", o.classAddress);
		d.put("amount", Store.money(o.amount));
		d.put("paymentAmount", Store.money(o.paid));
		d.put("refund", o.refund);
		d.put("tousuId", o.tousuId);
		return d;
	}

	private Object confirmOrder(Req r) {
		Order o = order(r, "orderCode");
		if (!"1".equals(o.status)) {
			throw new Code(202);
		}
		JSONObject t = s.teachers.get(o.teacherId);
		JSONObject d = new JSONObject();
		d.put("orderId", o.id);
		d.put("orderCode", o.code);
		d.put("orderAmount", o.amount / 100.0);
		d.put("name", t.getString("name"));
		d.put("headPortrait", t.getString("headPortrait"));
		d.put("paymentDesc", ("1".equals(o.teachMode) ? "兴趣培养" : "考级培训") + " " + o.classHour + "课时");
		d.put("paymentContent", ("1".equals(o.teachType) ? "学生上门" : "老师上门") + " ￥" + o.classPrice / 100 + "/课时");
		d.put("classTime", o.studyTime);
		d.put("classAntum", o.studyTime);
		d.put("teachScope", o.teachScope);
		d.put("classAddress", o.classAddress);
		d.put("teachType", o.teachType);
		d.put("teachMode", o.teachMode);
		d.put("classHourPrice", Store.money(o.classPrice));
		d.put("tryClassHourPrice", Store.money(o.tryPrice));
		d.put("classHour", "" + o.classHour);
		return d;
	}

	/** type 1 pays from the balance (204 short); type 2 answers a pay page of this server; 207 when not waiting for payment. */
	private Object payment(Req r) {
		Order o = s.ordersByCode.get(r.str("orderCode"));
		if (o == null || o.parentId != r.parent.id) {
			throw new Code(400);
		}
		if (!"1".equals(o.status)) {
			throw new Code(207);
		}
		Coupon c = null;
		if (r.str("userCouponId") != null) {
			c = s.coupons.get(r.integer("userCouponId"));
			if (c == null || c.owner != r.parent || Store.useStatus(c) != 1 || o.amount < c.minAmount) {
				throw new Code(400);
			}
		}
		boolean red = "6".equals(r.str("couponType"));
		long due = Store.due(o, c, red, r.parent);
		if ("1".equals(r.str("type"))) {
			if (r.parent.balance - r.parent.frozen < due) {
				throw new Code(204);
			}
			r.parent.balance -= due;
			s.settle(r.parent, o, c, red, due);
			return "{}";
		}
		if (!"2".equals(r.str("type"))) {
			throw new Code(400);
		}
		return payUrl(r, s.newPay(r.parent, o, c, red, due));
	}

	/** The answer to an online payment or recharge: the URL of its page on this server, which records nothing. */
	static JSONObject payUrl(Req r, Pay p) {
		JSONObject j = new JSONObject();
		j.put("payUrl", r.url("pay/" + p.id));
		return j;
	}

	/** type 1 进行中 {1,3,4,8,13}, 2 待评价 {5}, 3 已结束 {7,14,15}, 4 orders that can get after-sale {3,4,5,7}. */
	private Object orderList(Req r) {
		int type = r.integer("type");
		List<Order> list = new ArrayList<Order>();
		int count1 = 0, count2 = 0;
		for (Order o : s.orders.values()) {
			if (o.parentId != r.parent.id) {
				continue;
			}
			int t = Arrays.asList("1", "3", "4", "8", "13").contains(o.status) ? 1 : "5".equals(o.status) ? 2 : 3;
			count1 += t == 1 ? 1 : 0;
			count2 += t == 2 ? 1 : 0;
			boolean afterSale = o.tousuId == 0 && Arrays.asList("3", "4", "5", "7").contains(o.status);
			if (type == 4 ? afterSale : t == type) {
				list.add(0, o);
			}
		}
		JSONArray a = new JSONArray();
		for (Order o : Store.page(list, r.integer("pageNum"))) {
			a.add(dorder(o, r, false));
		}
		JSONObject b = new JSONObject();
		b.put("count1", count1);
		b.put("count2", count2);
		b.put("list", a);
		return b;
	}

	private Object orderStatus(Req r) {
		Order o = order(r, "orderId");
		JSONObject d = dorder(o, r, false);
		d.put("list", Store.array(o.timeline));
		return d;
	}

	/** The parent accepts the finished lessons (status 5); the order stays 待评价 until it is commented. */
	private Object confirmPayment(Req r) {
		Order o = order(r, "orderId");
		if (!"5".equals(o.status) || o.confirmed) {
			throw new Code(202);
		}
		o.confirmed = true;
		return "{}";
	}

	/** A paid order not yet started: 208 when the money is more than was paid; the order becomes 8 (退款中). */
	private Object refund(Req r) {
		Order o = order(r, "orderCode");
		long money = r.str("money") == null ? -1 : Store.cents(r.str("money"));
		if (!o.refund || !"3".equals(o.status) || money <= 0 || r.str("reason") == null) {
			throw new Code(202);
		}
		if (money > o.paid) {
			throw new Code(208);
		}
		Refund f = new Refund();
		f.money = money;
		f.reason = r.str("reason");
		o.lastRefund = f;
		o.refund = false;
		s.addTimeline(o, "8");
		return "{}";
	}

	private Object refundDetail(Req r) {
		Order o = order(r, "orderCode");
		if (o.lastRefund == null) {
			throw new Code(202);
		}
		JSONObject d = new JSONObject();
		d.put("status", o.lastRefund.status);
		d.put("orderAmount", Store.money(o.paid));
		d.put("money", Store.money(o.lastRefund.money));
		d.put("reason", o.lastRefund.reason);
		return d;
	}

	/** The order's teacher and prices for booking more lessons (status 5 or 7). */
	private Object beforeGoOnClass(Req r) {
		Order o = order(r, "orderId");
		if (!"5".equals(o.status) && !"7".equals(o.status)) {
			throw new Code(202);
		}
		JSONObject t = s.teachers.get(o.teacherId);
		JSONObject d = new JSONObject();
		d.put("teacherId", o.teacherId);
		d.put("name", t.getString("name"));
		d.put("headPortrait", t.getString("headPortrait"));
		d.put("sGoPrice", Store.price(t, "1") / 100);
		d.put("tGoPrice", Store.price(t, "2") / 100);
		d.put("teachScope", Store.scope(t));
		d.put("teachAddress", t.getString("teachAddress"));
		d.put("teachMode", o.teachMode);
		d.put("entryMsgId", o.entryMsgId);
		return d;
	}

	/** A new order (status 1) with the same teacher; the amount is the teacher's price × the lessons. */
	private Object goOnClass(Req r) {
		JSONObject t = s.teachers.get(r.integer("teacherId"));
		String type = r.str("teachType");
		Entry e = s.entries.get(r.integer("entryMsgId"));
		if (t == null || e == null || e.parentId != r.parent.id || !"1".equals(type) && !"2".equals(type)
				|| Store.price(t, type) == 0 || r.integer("classHour") <= 0 || r.str("studyTime") == null) {
			throw new Code(202);
		}
		Order o = newOrder(r.parent, t.getIntValue("teacherId"), r.str("teachMode"), type, r.str("teachScope"),
				r.str("classAddress"), r.str("studyTime"), r.integer("classHour"), e.id, null);
		JSONObject d = new JSONObject();
		d.put("orderId", o.code);
		return d;
	}

	// ---- comments ----

	private Object defaultComment() {
		JSONObject d = new JSONObject();
		d.put("defalutComment", s.seed.getString("defaultComment"));
		return d;
	}

	/** Comment on an order at 待验收 (5): the order is finished (7). */
	private Object addComment(Req r) {
		Order o = order(r, "orderId");
		int star = r.integer("star");
		if (!"5".equals(o.status) || star < 1 || star > 5 || r.str("content") == null) {
			throw new Code(202);
		}
		JSONObject c = new JSONObject();
		c.put("star", star);
		c.put("content", r.str("content"));
		c.put("pictures", pictures(r));
		o.comment = c;
		s.addTimeline(o, "7");
		return "{}";
	}

	/** The comma-joined "picture" paths, each a file this server serves (uploaded or seeded), or null; 202 otherwise. */
	private List<String> pictures(Req r) {
		if (r.str("picture") == null) {
			return null;
		}
		List<String> list = Arrays.asList(r.str("picture").split(","));
		for (String p : list) {
			if (!s.uploads.containsKey(p) && !(p.startsWith("img/") && !p.contains("..") && Store.resource("/" + p) != null)) {
				throw new Code(202);
			}
		}
		return list;
	}

	private Object commentDetail(Req r) {
		Order o = order(r, "orderId");
		if (o.comment == null) {
			throw new Code(202);
		}
		JSONObject c = (JSONObject) o.comment.clone();
		c.put("headPortrait", r.url(r.parent.headPortrait));
		return c;
	}

	// ---- after-sale ----

	private Object afterSaleList(Req r) {
		List<Tousu> mine = new ArrayList<Tousu>();
		for (Tousu t : s.tousus.values()) {
			if (t.order.parentId == r.parent.id) {
				mine.add(t);
			}
		}
		Collections.reverse(mine);
		JSONArray a = new JSONArray();
		for (Tousu t : Store.page(mine, r.integer("pageNum"))) {
			JSONObject d = dorder(t.order, r, true);
			d.put("status", t.status);
			a.add(d);
		}
		return a;
	}

	private Object afterSale(Req r) {
		Order o = order(r, "orderId");
		if (o.tousuId != 0 || !Arrays.asList("3", "4", "5", "7").contains(o.status) || r.str("content") == null) {
			throw new Code(202);
		}
		List<String> pictures = pictures(r);
		Tousu t = new Tousu();
		t.id = s.nextId();
		t.order = o;
		t.notes.add(Store.now() + " 提交售后申请：" + r.str("content") + (pictures == null ? "" : "（附图" + pictures.size() + "张）"));
		o.tousuId = t.id;
		s.tousus.put(t.id, t);
		return "{}";
	}

	private Tousu tousu(Req r) {
		Tousu t = s.tousus.get(r.integer("tousuId"));
		if (t == null || t.order.parentId != r.parent.id) {
			throw new Code(202);
		}
		return t;
	}

	private Object urge(Req r) {
		Tousu t = tousu(r);
		if (t.status == 3) {
			throw new Code(202);
		}
		t.notes.add(Store.now() + " 家长催促处理");
		return "{}";
	}

	private Object closeAfterSale(Req r) {
		Tousu t = tousu(r);
		if (t.status == 3) {
			throw new Code(202);
		}
		t.status = 3;
		t.notes.add(Store.now() + " 家长关闭了售后");
		return "{}";
	}
}
