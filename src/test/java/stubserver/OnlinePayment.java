// Tests only: the online payment service confirms a payment, which the pay page itself never does.
package stubserver;

import stubserver.Store.Pay;

public class OnlinePayment {
	/**
	 * A payment or recharge is paid — payId from its pay URL, or 0 for the parent's latest unpaid one. An order
	 * becomes paid (status 3); a recharge adds to the balance.
	 */
	public static void markPaid(StubServer server, int payId, String mobile) {
		Store s = server.store;
		synchronized (s) {
			Pay p = s.pays.get(payId);
			if (payId == 0) {
				Store.Parent parent = s.parentByMobile(mobile);
				for (Pay x : s.pays.values()) {
					if (x.parent == parent && !x.paid) {
						p = x;
					}
				}
			}
			check(p != null && !p.paid, "no unpaid payment " + payId);
			if (p.order == null) {
				p.parent.balance += p.money;
			} else {
				check("1".equals(p.order.status), "order " + p.order.code + " is " + p.order.status);
				check(p.coupon == null || !p.coupon.used && p.coupon.owner == p.parent, "the coupon is gone");
				s.settle(p.parent, p.order, p.coupon, p.useRedPacket, p.money);
			}
			p.paid = true;
		}
	}

	private static void check(boolean ok, String message) {
		if (!ok) {
			throw new IllegalStateException(message);
		}
	}
}
