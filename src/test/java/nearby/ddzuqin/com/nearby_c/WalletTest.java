/*
 * Drives each wallet and coupon job from the person centre through the app's own screens: totals,
 * asset detail, recharge, withdrawal, binding a card, the coupon list and detail, giving a coupon,
 * campaigns and the withdrawal rules. Each test first sets server state through call, fund and the
 * back-office, because the screens load their figures when opened or when their controller is
 * brought back with back(). The static helpers at the top are also imported by WalletRulesTest, so
 * changing where they navigate changes both classes. Recharges are only counted once
 * OnlinePayment.markPaid confirms them, and withdrawals hold the amount frozen until the
 * back-office pays it out.
 */
package nearby.ddzuqin.com.nearby_c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import nearby.ddzuqin.com.nearby_c.activities.AddBankCardActivity;
import nearby.ddzuqin.com.nearby_c.activities.AssetDetailActivity;
import nearby.ddzuqin.com.nearby_c.activities.CampaignDetailActivity;
import nearby.ddzuqin.com.nearby_c.activities.CampaignsActivity;
import nearby.ddzuqin.com.nearby_c.activities.CouponActivity;
import nearby.ddzuqin.com.nearby_c.activities.CouponDetailActivity;
import nearby.ddzuqin.com.nearby_c.activities.GiftCouponActivity;
import nearby.ddzuqin.com.nearby_c.activities.HomeActivity;
import nearby.ddzuqin.com.nearby_c.activities.MyAccountActivity;
import nearby.ddzuqin.com.nearby_c.activities.OneKeyPayActivity;
import nearby.ddzuqin.com.nearby_c.activities.RechargeActivity;
import nearby.ddzuqin.com.nearby_c.activities.RegisterActivity;
import nearby.ddzuqin.com.nearby_c.activities.UpdateBankCardActivity;
import nearby.ddzuqin.com.nearby_c.activities.WithdarwActivity;
import nearby.ddzuqin.com.nearby_c.activities.WithdrawRuleActivity;
import nearby.ddzuqin.com.nearby_c.model.Campaign;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import stubserver.OnlinePayment;

/** The wallet and coupon jobs, each from the app's start through its own screens. */
public class WalletTest extends AppTestBase {

	// ---- helpers (shared with WalletRulesTest) ----

	static MyAccountActivity myAccount() {
		// Starts from a fresh person-centre screen each time, and open then takes up the activity
		// that the click started.
		personCenter().get().findViewById(R.id.rl_my_account).performClick();
		return open(MyAccountActivity.class);
	}

	/** MyAccount → Withdraw, kept as a controller so the screen can be come back to (onStart reloads). */
	static ActivityController<WithdarwActivity> withdrawScreen() {
		myAccount().findViewById(R.id.rl_withdraw).performClick();
		// Returns the controller rather than the activity so that back(c) can re-run its lifecycle
		// and reload the card and balances.
		return openController(WithdarwActivity.class);
	}

	/** A bank card applied for; approve null leaves it under review. */
	static void card(String mobile, Boolean approve) throws Exception {
		// Always applies for the same card ending 8888. bankno "3" is shown as the bank name
		// asserted in withdrawFreezesTheAmountUntilPaidOut.
		call("/account/addAccount", "accountName", "张三", "idNo", "110101199001011234", "bankCardNo", "6222020200008888",
				"bankno", "3", "bankProvince", "北京", "bankCity", "北京市", "bank", "朝阳支行", "mobile", mobile);
		// null skips the review, so the card stays under review; true approves it and false
		// refuses it.
		if (approve != null) {
			server.backoffice().reviewBank(mobile, approve);
		}
	}

	/**
	 * Issues a type-1 coupon named after its amount, so "20" gives "课程券20" with a one-line HTML
	 * rule. allowGift decides whether the detail screen shows the gift button.
	 */
	static String couponId(String mobile, String amount, boolean allowGift) {
		return server.backoffice().issueCoupon(mobile, 1, amount, "课程券" + amount, null, null, null, allowGift, "<p>每单限用一张</p>")
				.getString("userCouponId");
	}

	// ---- jobs ----

	@Test
	public void walletOverviewShowsTotalAssetsAndLinks() throws Exception {
		// The total adds the 20 coupon, the 5 red packet and the 100 fund: 20 + 5 + 100 = 125.00.
		String mobile = loggedIn();
		couponId(mobile, "20", false);
		server.backoffice().issueCoupon(mobile, 6, "5", null, null, null, null, false, null);
		fund(mobile, "100");
		MyAccountActivity account = myAccount();
		assertEquals("125.00", text(account, R.id.tv_property));
		int[] links = { R.id.rl_totalproperty, R.id.rl_recharge, R.id.rl_withdraw, R.id.rl_coupon };
		Class<?>[] screens = { AssetDetailActivity.class, RechargeActivity.class, WithdarwActivity.class, CouponActivity.class };
		// Each link is clicked in turn, and nextStarted takes that click's intent, so the screens
		// must stay in the same order as the links.
		for (int i = 0; i < links.length; i++) {
			account.findViewById(links[i]).performClick();
			assertStarted(screens[i], nextStarted());
		}
	}

	@Test
	public void assetDetailShowsEachAmountAndLeadsOn() throws Exception {
		// After funding 100 and withdrawing 30, 70 is available and 30 frozen, while the total
		// stays 70 + 30 + 20 + 5 = 125.00.
		String mobile = loggedIn();
		couponId(mobile, "20", false);
		server.backoffice().issueCoupon(mobile, 6, "5", null, null, null, null, false, null);
		fund(mobile, "100");
		card(mobile, true);
		call("/account/withdraw", "money", "30");
		myAccount().findViewById(R.id.rl_totalproperty).performClick();
		AssetDetailActivity detail = open(AssetDetailActivity.class);
		assertEquals("125.00", text(detail, R.id.tv_totalasset));
		assertEquals("￥70.00", text(detail, R.id.tv_availableasset));
		assertEquals("￥30.00", text(detail, R.id.tv_frezzeassetasset));
		assertEquals("￥20.00", text(detail, R.id.tv_coupon));
		assertEquals("￥5.00", text(detail, R.id.tv_redcoupon));
		detail.findViewById(R.id.btn_recharge).performClick();
		assertStarted(RechargeActivity.class, nextStarted());
		detail.findViewById(R.id.btn_withdraw).performClick();
		assertStarted(WithdarwActivity.class, nextStarted());
		detail.findViewById(R.id.rl_coupon).performClick();
		// From here only the unused coupons are listed (no red-packet row), and the first one opens.
		CouponActivity coupons = open(CouponActivity.class);
		// Three rows: the single coupon sits at position 1 between the first and last positions,
		// and the red packet is not listed on this route.
		assertEquals(3, list(coupons).getCount());
		assertTrue(texts(row(list(coupons), 1)).contains("[课程券20]"));
		clickRow(list(coupons), 1);
		assertEquals("课程券20", text(open(CouponDetailActivity.class), R.id.tv_couponname));
	}

	/**
	 * The pay page only shows the server's pay URL. The balance changes only after the payment is
	 * marked paid on the server's side.
	 */
	@Test
	public void rechargeOpensThePayPageAndOnlyAPaidRechargeCounts() throws Exception {
		String mobile = loggedIn();
		myAccount().findViewById(R.id.rl_recharge).performClick();
		RechargeActivity recharge = open(RechargeActivity.class);
		assertFalse(recharge.findViewById(R.id.btn_rechargenext).isEnabled());
		type(recharge, R.id.et_rechargemoney, "100");
		click(recharge, R.id.btn_rechargenext);
		OneKeyPayActivity pay = open(OneKeyPayActivity.class);
		String payUrl = pay.getIntent().getStringExtra("payUrl");
		// The URL must point at the local stub server; its last path segment is the pay id used
		// below.
		assertTrue(payUrl, payUrl.startsWith("http://127.0.0.1:" + server.port() + "/pay/"));
		assertEquals(payUrl, shadowOf((WebView) pay.findViewById(R.id.webview)).getLastLoadedUrl());
		click(pay, R.id.btn_next);
		// Confirming in the app's own dialog records nothing by itself.
		answer("是否已完成支付", DialogInterface.BUTTON_POSITIVE);
		// The pay page records nothing: the balance is as it was.
		MyAccountActivity account = open(MyAccountActivity.class);
		assertEquals("0.00", text(account, R.id.tv_property));
		// The pay id is parsed from the text after the last '/'. A non-zero id makes markPaid
		// ignore the mobile number, and because this payment has no order, its 100 goes straight
		// to the balance.
		OnlinePayment.markPaid(server, Integer.parseInt(payUrl.substring(payUrl.lastIndexOf('/') + 1)), null);
		account.findViewById(R.id.rl_totalproperty).performClick();
		assertEquals("￥100.00", text(open(AssetDetailActivity.class), R.id.tv_availableasset));
	}

	@Test
	public void withdrawFreezesTheAmountUntilPaidOut() throws Exception {
		String mobile = loggedIn();
		fund(mobile, "100");
		card(mobile, true);
		WithdarwActivity w = withdrawScreen().get();
		assertEquals("￥100.00", text(w, R.id.tv_availableamount));
		assertEquals("中国建设银行 尾号8888 已绑定", text(w, R.id.tv_bankname) + " " + text(w, R.id.tv_banknumber) + " " + text(w, R.id.tv_bankstatus));
		type(w, R.id.et_withdraw, "30");
		click(w, R.id.btn_withdraw);
		// The confirm dialog must be accepted before the server is asked to withdraw.
		Dialog d = dialog();
		assertEquals("重要提示", text(d, R.id.tv_dialog_title));
		click(d, R.id.btn_dialog_positive);
		assertEquals("提现操作完成，请您耐心等待审核结果", toast());
		assertEquals("￥100.00 ￥70.00 ￥30.00", text(w, R.id.tv_currentamount) + " " + text(w, R.id.tv_availableamount) + " " + text(w, R.id.tv_freezeamount));
		// The amount field is emptied after a successful request.
		assertEquals("", text(w, R.id.et_withdraw));
		assertEquals("70.00", server.backoffice().payWithdrawal(mobile).getString("balance"));
	}

	/**
	 * A new card and a changed card each go back to "under review". While a card is pending,
	 * neither the add row nor the update link is offered.
	 */
	@Test
	public void bindingAndChangingACardWaitForReview() throws Exception {
		String mobile = loggedIn();
		ActivityController<WithdarwActivity> c = withdrawScreen();
		WithdarwActivity w = c.get();
		assertEquals(View.VISIBLE, w.findViewById(R.id.rl_add).getVisibility());
		w.findViewById(R.id.rl_add).performClick();
		AddBankCardActivity add = open(AddBankCardActivity.class);
		type(add, R.id.et_bank_account_name, "张三");
		type(add, R.id.et_bank_idno, "110101199001011234");
		((android.widget.Spinner) add.findViewById(R.id.sp_bank_name)).setSelection(1);
		type(add, R.id.et_bank_card_no, "6225880100001111");
		type(add, R.id.et_bank_province, "北京");
		type(add, R.id.et_bank_city, "北京市");
		type(add, R.id.et_bank_branch, "朝阳支行");
		type(add, R.id.et_bank_mobile, mobile);
		assertEquals("提交成功，请等待审核", click(add, R.id.btn_bank_commit));
		assertTrue(add.isFinishing());
		// back(c) reloads the withdraw screen so that it shows the pending card.
		back(c);
		assertEquals("招商银行 尾号1111 待审核", text(w, R.id.tv_bankname) + " " + text(w, R.id.tv_banknumber) + " " + text(w, R.id.tv_bankstatus));
		assertEquals(View.GONE, w.findViewById(R.id.tv_update).getVisibility());
		assertEquals(View.GONE, w.findViewById(R.id.rl_add).getVisibility());

		// Only after approval does the update link appear.
		server.backoffice().reviewBank(mobile, true);
		back(c);
		assertEquals("已绑定", text(w, R.id.tv_bankstatus));
		w.findViewById(R.id.tv_update).performClick();
		UpdateBankCardActivity update = open(UpdateBankCardActivity.class);
		assertEquals("6225880100001111", text(update, R.id.et_bank_card_no));
		// The update form hides the ID-number field's whole row, so only the card details are sent
		// again.
		assertEquals(View.GONE, ((View) update.findViewById(R.id.et_bank_idno).getParent()).getVisibility());
		type(update, R.id.et_bank_card_no, "6225880100002222");
		assertEquals("提交成功，请等待审核", click(update, R.id.btn_bank_commit));
		back(c);
		assertEquals("尾号2222 待审核", text(w, R.id.tv_banknumber) + " " + text(w, R.id.tv_bankstatus));
	}

	/**
	 * Row 1 is always the red packet, and the coupons follow in issue order. The list has two rows
	 * more than its items, which is why the count is 5 for three entries.
	 */
	@Test
	public void couponsListTheRedPacketFirstThenEachCoupon() throws Exception {
		String mobile = loggedIn();
		server.backoffice().issueCoupon(mobile, 6, "5", null, null, null, null, false, null);
		couponId(mobile, "20", true);
		// Both dates are already past, so this coupon is listed as expired.
		server.backoffice().issueCoupon(mobile, 2, "8", "约课券", "2020-01-01", "2020-02-01", null, false, null);
		myAccount().findViewById(R.id.rl_coupon).performClick();
		CouponActivity coupons = open(CouponActivity.class);
		ListView list = list(coupons);
		assertEquals(5, list.getCount());
		assertEquals("[红包][￥][5.00]", texts(row(list, 1)));
		String courseRow = texts(row(list, 2)), expiredRow = texts(row(list, 3));
		assertTrue(courseRow, courseRow.contains("[课程券20]") && courseRow.contains("[未使用]"));
		assertTrue(expiredRow, expiredRow.contains("[2020-01-01~2020-02-01]") && expiredRow.contains("[已过期]"));
		// The red-packet row opens no detail screen.
		clickRow(list, 1);
		assertNull(nextStarted());
		clickRow(list, 3);
		CouponDetailActivity expired = open(CouponDetailActivity.class);
		assertEquals("已过期", text(expired, R.id.tv_couponstatus));
		// The expired coupon's detail hides the whole button bar, so it can be neither used nor
		// given.
		assertEquals(View.GONE, expired.findViewById(R.id.ll_btn).getVisibility());
	}

	@Test
	public void couponDetailShowsTheCouponAndUseOpensHome() throws Exception {
		String mobile = loggedIn();
		couponId(mobile, "20", false);
		myAccount().findViewById(R.id.rl_coupon).performClick();
		clickRow(list(open(CouponActivity.class)), 2);
		CouponDetailActivity detail = open(CouponDetailActivity.class);
		assertEquals("课程券20 20.00 未使用", text(detail, R.id.tv_couponname) + " " + text(detail, R.id.tv_couponamount) + " "
				+ text(detail, R.id.tv_couponstatus));
		assertEquals("每单限用一张", text(detail, R.id.tv_couponrule).trim());
		assertEquals(View.GONE, detail.findViewById(R.id.btn_coupongift).getVisibility());
		detail.findViewById(R.id.btn_couponuse).performClick();
		Intent home = nextStarted();
		assertStarted(HomeActivity.class, home);
		// Using a coupon opens Home with isTeach set to true.
		assertTrue(home.getBooleanExtra("isTeach", false));
	}

	@Test
	public void givingACouponMovesItToTheFriend() throws Exception {
		// The friend registers first, so that loggedIn afterwards leaves the giver's session
		// active.
		String friend = newParent();
		String mobile = loggedIn();
		couponId(mobile, "20", true);
		myAccount().findViewById(R.id.rl_coupon).performClick();
		ActivityController<CouponActivity> list = openController(CouponActivity.class);
		clickRow(list(list.get()), 2);
		CouponDetailActivity detail = open(CouponDetailActivity.class);
		detail.findViewById(R.id.btn_coupongift).performClick();
		// The gift screen is started for a result with request code 1. Robolectric does not pass
		// the result back on its own, so receiveResult below hands the gift screen's result intent
		// to the detail screen.
		Intent giftIntent = shadowOf(detail).peekNextStartedActivityForResult().intent;
		assertEquals(1, shadowOf(detail).peekNextStartedActivityForResult().requestCode);
		GiftCouponActivity gift = open(GiftCouponActivity.class);
		type(gift, R.id.et_phone, friend);
		click(gift, R.id.btn_confirm);
		assertTrue(gift.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(gift).getResultCode());
		shadowOf(detail).receiveResult(giftIntent, Activity.RESULT_OK, shadowOf(gift).getResultIntent());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_gift).getVisibility());
		assertEquals("优惠券已经成功送到您好友" + friend + "的账户，敬请他登录APP享用！", text(detail, R.id.tv_gift));
		// Back on the list the coupon is gone (only the red-packet row is left); the friend has it.
		assertEquals(3, list(back(list)).getCount());
		// The friend's coupons are read with a token from a separate login, without touching the
		// app's session.
		JSONArray theirs = JSON.parseArray(post("/coupon/getCouponList", "status=1&token=" + logInElsewhere(friend)));
		assertEquals("课程券20", theirs.getJSONObject(0).getString("couponName"));
	}

	/**
	 * Opens one campaign for each toPageCode seen, checks the screen and the extra it starts, and
	 * follows a recharge campaign through to Home.
	 */
	@Test
	public void campaignsLeadToRegisterRechargeOrHome() throws Exception {
		String mobile = loggedIn();
		personCenter().get().findViewById(R.id.rl_campaign).performClick();
		CampaignsActivity campaigns = open(CampaignsActivity.class);
		ListView list = list(campaigns);
		// Both arrays are indexed by toPageCode: 1 is register, 2 is recharge and 3 is Home with
		// isTeach.
		String[] extras = { null, "register", "recharge", "isTeach" };
		Class<?>[] screens = { null, RegisterActivity.class, RechargeActivity.class, HomeActivity.class };
		boolean[] seen = new boolean[4];
		// Positions 1 to count-2 hold the campaigns, skipping the first and last rows.
		for (int i = 1; i <= list.getCount() - 2; i++) {
			int code = Integer.parseInt(((Campaign) list.getItemAtPosition(i)).getToPageCode());
			// Only the first campaign for each code is opened, so later campaigns with the same
			// code are not clicked.
			if (seen[code]) {
				continue;
			}
			seen[code] = true;
			clickRow(list, i);
			CampaignDetailActivity detail = open(CampaignDetailActivity.class);
			detail.findViewById(R.id.btn_enter).performClick();
			Intent next = nextStarted();
			assertStarted(screens[code], next);
			// Code 3 carries isTeach as Boolean.TRUE, while codes 1 and 2 carry the string
			// "campaign" under "register" or "recharge".
			assertEquals(code == 3 ? Boolean.TRUE : (Object) "campaign", next.getExtras().get(extras[code]));
			if (code == 2) {
				// A recharge from a campaign ends on Home.
				RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class, next).setup().get();
				// The recharge screen is built from the campaign's own intent so that its extra is
				// present; with that extra, confirming payment leads to Home rather than back to
				// the account.
				type(recharge, R.id.et_rechargemoney, "500");
				click(recharge, R.id.btn_rechargenext);
				open(OneKeyPayActivity.class).findViewById(R.id.btn_next).performClick();
				answer(DialogInterface.BUTTON_POSITIVE);
				assertStarted(HomeActivity.class, nextStarted());
			}
		}
		// The list must offer at least a register and a recharge campaign; a Home campaign is
		// optional.
		assertTrue(seen[1] && seen[2]);
	}

	/**
	 * The withdraw screen's right-hand button opens the rules, and tapping the phone number there
	 * shows an alert with the hotline.
	 */
	@Test
	public void withdrawalRulesFromTheWithdrawScreen() throws Exception {
		loggedIn();
		WithdarwActivity w = withdrawScreen().get();
		assertEquals("提现规则", text(w, R.id.btn_next));
		w.findViewById(R.id.btn_next).performClick();
		WithdrawRuleActivity rules = open(WithdrawRuleActivity.class);
		assertEquals("提现规则", text(rules, R.id.tv_title));
		click(rules, R.id.tv_phone);
		alert("拨打客服电话: 4000-000-000");
	}
}
