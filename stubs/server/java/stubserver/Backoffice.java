// Stand-in for the parties around the app's backend (SMS gateway, the teachers' app, the operators' back office,
// the push service): each action changes the server's state, as POST /stub/<action> or as
// the Java method of the same name. A refused action throws IllegalStateException (HTTP 400 {"error":...}).
package stubserver;

import com.alibaba.fastjson.JSONObject;

import stubserver.StubServer.Req;
import stubserver.Store.Coupon;
import stubserver.Store.Dispatch;
import stubserver.Store.Order;
import stubserver.Store.Parent;
import stubserver.Store.Row;
import stubserver.Store.Tousu;
import stubserver.Store.Withdraw;

public class Backoffice {
	private final Store s;

	Backoffice(Store s) {
		this.s = s;
	}

	/** The HTTP form of the actions: the body parameters named as the Java parameters. */
	Object call(String action, Req r) {
		switch (action) {
		case "smsCode": return smsCode(r.str("mobile"));
		case "takeDemand": return takeDemand(num(r, "dispatchOrderId"), num(r, "teacherId"));
		case "startClass": return startClass(r.str("orderCode"));
		case "endClass": return endClass(r.str("orderCode"));
		case "handleRefund": return handleRefund(r.str("orderCode"), "true".equals(r.str("approve")));
		case "handleAfterSale": return handleAfterSale(num(r, "tousuId"), num(r, "status"), r.str("note"));
		case "issueCoupon": return issueCoupon(r.str("mobile"), num(r, "couponType"), r.str("amount"), r.str("name"),
				r.str("startDate"), r.str("endDate"), r.str("minAmount"), "true".equals(r.str("allowGift")), r.str("describe"));
		case "reviewBank": return reviewBank(r.str("mobile"), "true".equals(r.str("approve")));
		case "payWithdrawal": return payWithdrawal(r.str("mobile"));
		case "push": return push(r.str("mobile"), r.str("msgKind"), r.str("dispatchOrderId"), r.str("text"));
		case "setRelease": return setRelease(num(r, "versionCode"), r.str("appUrl"), r.str("description"));
		default: throw new IllegalStateException("no such action: " + action);
		}
	}

	private static int num(Req r, String name) {
		try {
			return r.str(name) == null ? 0 : Integer.parseInt(r.str(name));
		} catch (NumberFormatException e) {
			throw new IllegalStateException(name + " must be a number");
		}
	}

	private static void check(boolean ok, String message) {
		if (!ok) {
			throw new IllegalStateException(message);
		}
	}

	private Parent parent(String mobile) {
		Parent p = s.parentByMobile(String.valueOf(mobile));
		check(p != null, "no parent with mobile " + mobile);
		return p;
	}

	private Order order(String orderCode) {
		Order o = s.ordersByCode.get(orderCode);
		check(o != null, "no order " + orderCode);
		return o;
	}

	/** SMS gateway: the last code sent to a number. → {mobile, smsCode} */
	public JSONObject smsCode(String mobile) {
		synchronized (s) {
			String code = s.lastSms.get(mobile);
			check(code != null, "no code sent to " + mobile);
			JSONObject o = new JSONObject();
			o.put("mobile", mobile);
			o.put("smsCode", code);
			return o;
		}
	}

	/** Teachers' app: a teacher asked in a demand takes it (teacherId 0 = the first one still waiting): row "2". */
	public JSONObject takeDemand(int dispatchOrderId, int teacherId) {
		synchronized (s) {
			Dispatch d = s.dispatches.get(dispatchOrderId);
			check(d != null, "no demand " + dispatchOrderId);
			check("1".equals(d.status) || "2".equals(d.status), "demand is " + d.status);
			for (Row row : d.rows) {
				if ("1".equals(row.status) && (teacherId == 0 || row.teacherId == teacherId)) {
					row.status = "2";
					d.status = "2";
					JSONObject o = new JSONObject();
					o.put("dispatchToTeacherId", row.id);
					o.put("teacherId", row.teacherId);
					o.put("orderCode", row.orderCode);
					return o;
				}
			}
			throw new IllegalStateException("no waiting teacher " + teacherId + " in demand " + dispatchOrderId);
		}
	}

	/** Teachers' app: the class of a paid order starts (3 → 4). */
	public JSONObject startClass(String orderCode) {
		return classStep(orderCode, "3", "4");
	}

	/** Teachers' app: the class ends (4 → 5 待验收). */
	public JSONObject endClass(String orderCode) {
		return classStep(orderCode, "4", "5");
	}

	private JSONObject classStep(String orderCode, String from, String to) {
		synchronized (s) {
			Order o = order(orderCode);
			check(from.equals(o.status), "order " + orderCode + " is " + o.status);
			o.refund = false;
			s.addTimeline(o, to);
			return status(o);
		}
	}

	private static JSONObject status(Order o) {
		JSONObject j = new JSONObject();
		j.put("orderCode", o.code);
		j.put("status", Integer.parseInt(o.status));
		return j;
	}

	/** Operators: a refund request (order 8) is approved (refund 已处理, money back to the balance, order 14) or refused (refund 已关闭, order 3). */
	public JSONObject handleRefund(String orderCode, boolean approve) {
		synchronized (s) {
			Order o = order(orderCode);
			check("8".equals(o.status) && o.lastRefund != null, "order " + orderCode + " has no refund waiting");
			if (approve) {
				o.lastRefund.status = 2;
				s.parents.get(o.parentId).balance += o.lastRefund.money;
				s.addTimeline(o, "14");
			} else {
				o.lastRefund.status = 5;
				o.refund = true;
				s.addTimeline(o, "3");
			}
			return status(o);
		}
	}

	/** Operators: an after-sale case is being handled (status 2) or finished (3), with a note for its detail. */
	public JSONObject handleAfterSale(int tousuId, int status, String note) {
		synchronized (s) {
			Tousu t = s.tousus.get(tousuId);
			check(t != null && t.status != 3, "no open after-sale case " + tousuId);
			check(status == 2 || status == 3, "status must be 2 or 3");
			t.status = status;
			t.notes.add(Store.now() + " " + (note == null ? (status == 2 ? "客服正在处理" : "处理完成") : note));
			JSONObject j = new JSONObject();
			j.put("tousuId", t.id);
			j.put("status", t.status);
			return j;
		}
	}

	/**
	 * Operators: a coupon for a parent. couponType 1 (课程券) or 2 with amount, name, startDate/endDate (yyyy-MM-dd,
	 * default today and 30 days on), minAmount (smallest order), allowGift, describe; couponType 6 adds the amount
	 * to the red packet. → {userCouponId} or {redPacket}
	 */
	public JSONObject issueCoupon(String mobile, int couponType, String amount, String name, String startDate, String endDate,
			String minAmount, boolean allowGift, String describe) {
		synchronized (s) {
			Parent p = parent(mobile);
			long cents = amount == null ? -1 : Store.cents(amount);
			check(cents > 0, "amount must be more than 0");
			JSONObject j = new JSONObject();
			if (couponType == 6) {
				p.redPacket += cents;
				j.put("redPacket", Store.money(p.redPacket));
				return j;
			}
			check(couponType == 1 || couponType == 2, "couponType must be 1, 2 or 6");
			Coupon c = new Coupon();
			c.id = s.nextId();
			c.owner = p;
			c.couponType = couponType;
			c.amount = cents;
			c.name = name != null ? name : couponType == 1 ? "课程优惠券" : "约课优惠券";
			c.startDate = startDate != null ? startDate : Store.today();
			c.endDate = endDate != null ? endDate
					: new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + 30L * 86400000));
			c.minAmount = minAmount == null ? 0 : Store.cents(minAmount);
			c.allowGift = allowGift;
			c.describe = describe != null ? describe : "<p>满" + Store.money(c.minAmount) + "元可用，每单限用一张。</p>";
			s.coupons.put(c.id, c);
			j.put("userCouponId", "" + c.id);
			return j;
		}
	}

	/** Operators: the parent's bank card under review is approved (status 2) or refused (3). */
	public JSONObject reviewBank(String mobile, boolean approve) {
		synchronized (s) {
			Parent p = parent(mobile);
			check(p.bank != null && p.bank.status == 1, "no card waiting for review");
			p.bank.status = approve ? 2 : 3;
			return WalletApi.bank(p.bank);
		}
	}

	/** Operators: the parent's oldest pending withdrawal is paid out (it leaves the balance and the frozen money). */
	public JSONObject payWithdrawal(String mobile) {
		synchronized (s) {
			Parent p = parent(mobile);
			for (Withdraw w : s.withdraws) {
				if (w.parent == p && !w.paidOut) {
					w.paidOut = true;
					p.frozen -= w.money;
					p.balance -= w.money;
					JSONObject j = new JSONObject();
					j.put("money", Store.money(w.money));
					j.put("balance", Store.money(p.balance));
					return j;
				}
			}
			throw new IllegalStateException("no pending withdrawal");
		}
	}

	/**
	 * Push service: records a message for the parent (the message list shows it) and returns the payload a test
	 * delivers to the app's receiver: {msgKind, dispatchOrderId, text}. msgKind: teacher, startClass, endClass, refundSucess.
	 */
	public JSONObject push(String mobile, String msgKind, String dispatchOrderId, String text) {
		synchronized (s) {
			check(text != null, "text is required");
			s.addMsg(parent(mobile), text);
			JSONObject j = new JSONObject();
			j.put("msgKind", msgKind);
			j.put("dispatchOrderId", dispatchOrderId);
			j.put("text", text);
			return j;
		}
	}

	/** Operators: a newer release of the app (the version check compares the app's versionCode with it). */
	public JSONObject setRelease(int versionCode, String appUrl, String description) {
		synchronized (s) {
			JSONObject r = new JSONObject();
			r.put("versionCode", versionCode);
			r.put("appUrl", appUrl == null ? "" : appUrl);
			r.put("description", description == null ? "" : description);
			s.release = r;
			return r;
		}
	}
}
