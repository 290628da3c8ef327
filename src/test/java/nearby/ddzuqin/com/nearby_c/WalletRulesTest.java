/*
 * Checks each wallet screen's input rules one at a time: recharge and withdraw amounts, bank-card
 * states, the add-card form, giving a coupon and a campaign opened while logged out. Each test
 * reaches its screen through the helpers shared with WalletTest (myAccount, withdrawScreen, card,
 * couponId) or through AppTestBase. It then feeds one bad input after another and compares the
 * message that click reports. After each bad input it asserts that nothing moved on: no next
 * screen started, no confirm dialog shown, or the activity not finishing. Server state such as
 * funds, cards and reviews is set up through call and the back-office before the screen is opened
 * or reloaded.
 */
package nearby.ddzuqin.com.nearby_c;

import static nearby.ddzuqin.com.nearby_c.WalletTest.card;
import static nearby.ddzuqin.com.nearby_c.WalletTest.couponId;
import static nearby.ddzuqin.com.nearby_c.WalletTest.myAccount;
import static nearby.ddzuqin.com.nearby_c.WalletTest.withdrawScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import nearby.ddzuqin.com.nearby_c.activities.AddBankCardActivity;
import nearby.ddzuqin.com.nearby_c.activities.CampaignDetailActivity;
import nearby.ddzuqin.com.nearby_c.activities.CampaignsActivity;
import nearby.ddzuqin.com.nearby_c.activities.CouponActivity;
import nearby.ddzuqin.com.nearby_c.activities.CouponDetailActivity;
import nearby.ddzuqin.com.nearby_c.activities.GiftCouponActivity;
import nearby.ddzuqin.com.nearby_c.activities.LoginActivity;
import nearby.ddzuqin.com.nearby_c.activities.OneKeyPayActivity;
import nearby.ddzuqin.com.nearby_c.activities.RechargeActivity;
import nearby.ddzuqin.com.nearby_c.activities.WithdarwActivity;
import nearby.ddzuqin.com.nearby_c.app.dialog.WithdrawDialog;
import nearby.ddzuqin.com.nearby_c.model.Campaign;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** The rules the wallet jobs rest on: the amount checks, the bank card's states, giving a coupon, a campaign's login. */
public class WalletRulesTest extends AppTestBase {

	/**
	 * Each recharge rule is tried before any payment screen can start, ending with the exact 10000
	 * cap, which passes.
	 */
	@Test
	public void rechargeAmountIsCheckedInOrderBeforeAnythingIsSent() throws Exception {
		loggedIn();
		myAccount().findViewById(R.id.rl_recharge).performClick();
		RechargeActivity r = open(RechargeActivity.class);
		View next = r.findViewById(R.id.btn_rechargenext);
		assertFalse(next.isEnabled());
		// Each row pairs an input with the message for the rule it breaks. A lone space counts as
		// empty, not as malformed. "20000" and "10000.01" both hit the 10000 cap, so even one cent
		// over the cap is refused.
		String[][] cases = { { " ", "请输入充值金额" }, { ".5", "请输入正确的充值金额" }, { "0", "充值金额应大于0元" },
				{ "1.234", "充值金额不能超过两位小数" }, { "20000", "单次最多充值10000元" }, { "10000.01", "单次最多充值10000元" } };
		for (String[] c : cases) {
			type(r, R.id.et_rechargemoney, c[0]);
			// The next button turns on as soon as the field holds any text, a single space
			// included, so the checks run on click rather than by leaving the button disabled.
			assertTrue(next.isEnabled());
			assertEquals(c[0], c[1], click(r, R.id.btn_rechargenext));
			// No started activity means the refused amount never left the recharge screen.
			assertNull(c[0], nextStarted());
		}
		// The delete icon empties the field, and an empty field turns the button off again.
		r.findViewById(R.id.iv_delete).performClick();
		assertEquals("", text(r, R.id.et_rechargemoney));
		assertFalse(next.isEnabled());
		// 10000.00 equals the cap rather than exceeding it, so it is accepted, and the pay screen
		// is told it came from a recharge.
		type(r, R.id.et_rechargemoney, "10000.00");
		click(r, R.id.btn_rechargenext);
		assertEquals("recharge", open(OneKeyPayActivity.class).getIntent().getStringExtra("isfrom"));
	}

	/**
	 * Walks one card through each state: none, under review, refused, changed and approved. Each
	 * state blocks a withdrawal with its own message, and the last blocks it only because the
	 * balance is zero.
	 */
	@Test
	public void withdrawNeedsABoundCardAndAUsableBalance() throws Exception {
		String mobile = loggedIn();
		ActivityController<WithdarwActivity> c = withdrawScreen();
		WithdarwActivity w = c.get();
		assertEquals("请您先添加银行卡再申请提现", click(w, R.id.btn_withdraw));

		// Passing null leaves the card under review without any back-office decision.
		card(mobile, null);
		// back(c) returns to the kept withdraw controller so that its onStart reloads the card
		// status from the server.
		back(c);
		assertEquals("待审核", text(w, R.id.tv_bankstatus));
		assertEquals("银行卡待审核状态时暂不支持提现", click(w, R.id.btn_withdraw));

		// A refusal shows the update link so the card can be corrected, but a withdrawal is still
		// blocked.
		server.backoffice().reviewBank(mobile, false);
		back(c);
		assertEquals("审核未通过", text(w, R.id.tv_bankstatus));
		assertEquals(View.VISIBLE, w.findViewById(R.id.tv_update).getVisibility());
		assertEquals("绑定银行卡未完成", click(w, R.id.btn_withdraw));

		// The card is changed (as on UpdateBankCard) and this time approved.
		call("/account/updateAccount", "accountName", "张三", "bankCardNo", "6222020200009999", "bankno", "3", "mobile", mobile);
		// Approving the changed card makes the screen show the new number's last four digits,
		// 9999, not the 8888 from card().
		server.backoffice().reviewBank(mobile, true);
		back(c);
		assertEquals("尾号9999 已绑定", text(w, R.id.tv_banknumber) + " " + text(w, R.id.tv_bankstatus));
		// With nothing available, the hint shows the 1-yuan minimum instead of a maximum, unlike
		// the 100.10 hint in the next test.
		assertEquals("单次提现金额最少为1元", ((EditText) w.findViewById(R.id.et_withdraw)).getHint().toString());
		assertEquals("可用余额为0", click(w, R.id.btn_withdraw));
		// A zero balance stops the withdrawal before the confirm dialog is built.
		assertFalse(dialog() instanceof WithdrawDialog);
	}

	/**
	 * Each amount rule is checked locally. A stale balance then passes those checks but is refused
	 * by the server, and the reloaded screen shows the new split.
	 */
	@Test
	public void withdrawAmountIsCheckedInOrderAndTheServerRefusesMoreThanIsLeft() throws Exception {
		String mobile = loggedIn();
		fund(mobile, "100.10");
		card(mobile, true);
		ActivityController<WithdarwActivity> c = withdrawScreen();
		WithdarwActivity w = c.get();
		// With 100.10 funded and an approved card, the hint carries the exact maximum to two
		// decimals.
		assertEquals("本次最多可提现100.10元", ((EditText) w.findViewById(R.id.et_withdraw)).getHint().toString());
		// "100.11" is one cent over the 100.10 balance. "1.234" is above the minimum and below the
		// balance, so only the two-decimal rule can catch it.
		String[][] cases = { { "", "请输入提现金额" }, { ".5", "请输入正确的提现金额" }, { "0.5", "单次提现金额最少为1元" },
				{ "100.11", "提现金额不能大于可用余额" }, { "1.234", "提现金额最多2位小数" } };
		for (String[] k : cases) {
			type(w, R.id.et_withdraw, k[0]);
			assertEquals(k[0], k[1], click(w, R.id.btn_withdraw));
			// No confirm dialog is shown for any refused amount.
			assertFalse(k[0], dialog() instanceof WithdrawDialog);
		}
		// Meanwhile 60 is withdrawn elsewhere: the screen still offers 100.10, the server answers 208.
		call("/account/withdraw", "money", "60");
		// The screen still holds 100.10 from its last load, so 60 passes every local check and
		// only the server can refuse it.
		type(w, R.id.et_withdraw, "60");
		click(w, R.id.btn_withdraw);
		click(dialog(), R.id.btn_dialog_positive);
		assertEquals("余额不足", toast());
		// Reloading picks up the other withdrawal: 100.10 - 60 leaves 40.10 available, and the 60
		// is frozen.
		back(c);
		assertEquals("￥40.10 ￥60.00", text(w, R.id.tv_availableamount) + " " + text(w, R.id.tv_freezeamount));
		// All that is left (100.10 - 60 in doubles is 40.0999…) may be withdrawn.
		type(w, R.id.et_withdraw, "40.10");
		click(w, R.id.btn_withdraw);
		// The confirm dialog appears, which shows that 40.10 typed against a stored 40.0999… is
		// not treated as over the balance.
		assertTrue(dialog() instanceof WithdrawDialog && dialog().isShowing());
	}

	/**
	 * Fills the add-card form one field per step and submits after each step, so every message
	 * names the first field still empty or wrong.
	 */
	@Test
	public void bankCardFormIsCheckedInOrder() throws Exception {
		loggedIn();
		withdrawScreen().get().findViewById(R.id.rl_add).performClick();
		AddBankCardActivity add = open(AddBankCardActivity.class);
		// The first row types nothing and submits the empty form, and its 0 is never read. A
		// 12-digit card number is refused and a 16-digit one accepted. The last row leaves a
		// 7-digit mobile number, so the form is never accepted.
		Object[][] steps = { { null, 0, "请输入开户人姓名" }, { R.id.et_bank_account_name, "张三", "请输入身份证号" },
				{ R.id.et_bank_idno, "11010119900101123X", "请输入正确的身份证号" }, { R.id.et_bank_idno, "110101199001011234", "请输入银行卡号" },
				{ R.id.et_bank_card_no, "622202020000", "请输入正确的银行卡号" }, { R.id.et_bank_card_no, "6222020200001234", "请输入开户省份" },
				{ R.id.et_bank_province, "北京", "请输入开户城市" }, { R.id.et_bank_city, "北京市", "请输入开户支行" },
				{ R.id.et_bank_branch, "朝阳支行", "请输入手机号" }, { R.id.et_bank_mobile, "1390000", "请输入正确的手机号" } };
		for (Object[] s : steps) {
			if (s[0] != null) {
				type(add, (Integer) s[0], (String) s[1]);
			}
			assertEquals(s[2], click(add, R.id.btn_bank_commit));
			// The add-card screen stays open after every refused submit.
			assertFalse(add.isFinishing());
		}
	}

	/**
	 * Opens the giftable coupon at row 2, after the red-packet row at 1. It then tries an empty
	 * number, a malformed number, the giver's own number and an unregistered number, and none of
	 * them moves the coupon.
	 */
	@Test
	public void aCouponGoesOnlyToAnotherRegisteredNumber() throws Exception {
		String mobile = loggedIn();
		couponId(mobile, "20", true);
		myAccount().findViewById(R.id.rl_coupon).performClick();
		clickRow(list(open(CouponActivity.class)), 2);
		open(CouponDetailActivity.class).findViewById(R.id.btn_coupongift).performClick();
		GiftCouponActivity gift = open(GiftCouponActivity.class);
		// "12345678901" has eleven digits yet is still refused as a phone number, and the giver's
		// own number gets a separate prompt asking for a friend's number.
		String[][] cases = { { "", "请输入正确的手机号码" }, { "12345678901", "请输入正确的手机号码" }, { mobile, "请输入您好友的手机号码" } };
		for (String[] k : cases) {
			type(gift, R.id.et_phone, k[0]);
			assertEquals(k[0], k[1], click(gift, R.id.btn_confirm));
			assertFalse(gift.isFinishing());
		}
		// A number nobody registered: the server refuses (202) and the coupon stays.
		type(gift, R.id.et_phone, "13512340000");
		click(gift, R.id.btn_confirm);
		assertFalse(gift.isFinishing());
		// The coupon is still in the giver's status-1 list after the server refused the gift.
		assertTrue(call("/coupon/getCouponList", "status", "1").contains("课程券20"));
	}

	/**
	 * Runs without loggedIn, so entering a recharge campaign must first ask for a login.
	 */
	@Test
	public void aRechargeCampaignAsksToLogInFirst() throws Exception {
		personCenter().get().findViewById(R.id.rl_campaign).performClick();
		ListView list = list(open(CampaignsActivity.class));
		// Position 0 is skipped, and the scan stops at the first campaign whose toPageCode is "2",
		// which is the recharge page in WalletTest's mapping.
		int i = 1;
		while (!"2".equals(((Campaign) list.getItemAtPosition(i)).getToPageCode())) {
			i++;
		}
		clickRow(list, i);
		open(CampaignDetailActivity.class).findViewById(R.id.btn_enter).performClick();
		// Nothing starts straight away, because the login prompt is shown first.
		assertNull(nextStarted());
		// Only answering the prompt with its positive button leads on to the login screen.
		answer("请先登录", DialogInterface.BUTTON_POSITIVE);
		assertStarted(LoginActivity.class, nextStarted());
	}
}
