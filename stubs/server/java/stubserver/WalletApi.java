// Stand-in for the app's backend: the parent's wallet — assets, bank card, withdraw, recharge — and coupons
// (the red packet shows as a coupon of type 6).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import stubserver.StubServer.Code;
import stubserver.StubServer.Req;
import stubserver.Store.Bank;
import stubserver.Store.Coupon;
import stubserver.Store.Parent;
import stubserver.Store.Withdraw;

class WalletApi {
	private final Store s;

	WalletApi(Store s) {
		this.s = s;
	}

	Object handle(String path, Req r) {
		switch (path) {
		case "/parent/getAssetsDetail": return assets(r.parent);
		case "/account/getAccount": return r.parent.bank == null ? "" : bank(r.parent.bank);
		case "/account/addAccount": return saveBank(r, true);
		case "/account/updateAccount": return saveBank(r, false);
		case "/account/withdraw": return withdraw(r);
		case "/payment/recharge": return recharge(r);
		case "/coupon/getCouponList": return coupons(r.parent, "1".equals(r.str("status")), -1);
		case "/coupon/getCanUseCouponList": return coupons(r.parent, true, Store.cents(String.valueOf(r.str("orderAmount"))));
		case "/coupon/gift": return gift(r);
		default: return null;
		}
	}

	private Object assets(Parent p) {
		long coupons = s.unusedCoupons(p);
		JSONObject a = new JSONObject();
		a.put("totalAssets", Store.money(p.balance + coupons + p.redPacket));
		a.put("canUseMoney", Store.money(p.balance - p.frozen));
		a.put("freezeAmount", Store.money(p.frozen));
		a.put("couponAmount", Store.money(coupons));
		a.put("redEnvelopeAmount", Store.money(p.redPacket));
		return a;
	}

	static JSONObject bank(Bank b) {
		JSONObject o = new JSONObject();
		o.put("accountName", b.accountName);
		o.put("idNo", b.idNo);
		o.put("bankCardNo", b.bankCardNo);
		o.put("bankno", b.bankno);
		o.put("bankProvince", b.bankProvince);
		o.put("bankCity", b.bankCity);
		o.put("bank", b.bank);
		o.put("mobile", b.mobile);
		o.put("status", b.status);
		return o;
	}

	/** A new card, or a changed one, waits for review (status 1); a card under review cannot be changed. */
	private Object saveBank(Req r, boolean add) {
		Bank b = r.parent.bank;
		int bankno = r.integer("bankno");
		String card = r.str("bankCardNo");
		if (add != (b == null) || !add && b.status == 1 || bankno < 0 || bankno > 14 || card == null || card.length() < 4
				|| r.str("accountName") == null || add && r.str("idNo") == null) {
			throw new Code(202);
		}
		if (add) {
			b = new Bank();
			b.idNo = r.str("idNo");
			r.parent.bank = b;
		}
		b.accountName = r.str("accountName");
		b.bankCardNo = card;
		b.bankno = bankno;
		b.bankProvince = r.str("bankProvince");
		b.bankCity = r.str("bankCity");
		b.bank = r.str("bank");
		b.mobile = r.str("mobile");
		b.status = 1;
		return "{}";
	}

	/** Needs a reviewed card (202); 208 when the money is more than the usable balance; the money is frozen until paid out. */
	private Object withdraw(Req r) {
		Parent p = r.parent;
		long money = r.str("money") == null ? -1 : Store.cents(r.str("money"));
		if (p.bank == null || p.bank.status != 2 || money < 100) {
			throw new Code(202);
		}
		if (money > p.balance - p.frozen) {
			throw new Code(208);
		}
		Withdraw w = new Withdraw();
		w.parent = p;
		w.money = money;
		s.withdraws.add(w);
		p.frozen += money;
		return "{}";
	}

	private Object recharge(Req r) {
		long money = r.str("money") == null ? -1 : Store.cents(r.str("money"));
		if (money <= 0 || money > 1000000) {
			throw new Code(202);
		}
		return OrderApi.payUrl(r, s.newPay(r.parent, null, null, false, money));
	}

	/**
	 * usable: only coupons that can be used now (and, when orderAmount ≥ 0 is given, that fit the order, the red packet
	 * first when there is one); otherwise all coupons after a red-packet row.
	 */
	private Object coupons(Parent p, boolean usable, long orderAmount) {
		JSONArray a = new JSONArray();
		if (!usable || orderAmount >= 0 && p.redPacket > 0) {
			JSONObject red = new JSONObject();
			red.put("userCouponId", "");
			red.put("couponType", 6);
			red.put("useStatus", 1);
			red.put("couponName", "红包");
			red.put("couponAmount", Store.money(p.redPacket));
			red.put("startDate", "");
			red.put("endDate", "");
			red.put("allowGift", false);
			red.put("describe", "红包可在支付课程费用时抵扣。");
			a.add(red);
		}
		for (Coupon c : s.coupons.values()) {
			int status = Store.useStatus(c);
			if (c.owner != p || usable && (status != 1 || orderAmount >= 0 && orderAmount < c.minAmount)) {
				continue;
			}
			JSONObject o = new JSONObject();
			o.put("userCouponId", "" + c.id);
			o.put("couponType", c.couponType);
			o.put("useStatus", status);
			o.put("couponName", c.name);
			o.put("couponAmount", Store.money(c.amount));
			o.put("startDate", c.startDate);
			o.put("endDate", c.endDate);
			o.put("allowGift", c.allowGift);
			o.put("describe", c.describe);
			a.add(o);
		}
		return a;
	}

	/** An unused coupon that allows it moves to another registered parent. */
	private Object gift(Req r) {
		Coupon c = s.coupons.get(r.integer("userCounponId"));
		Parent friend = s.parentByMobile(String.valueOf(r.str("mobile")));
		if (c == null || c.owner != r.parent || !c.allowGift || c.used || Store.useStatus(c) == 4 || friend == null
				|| friend == r.parent) {
			throw new Code(202);
		}
		c.owner = friend;
		return "{}";
	}
}
