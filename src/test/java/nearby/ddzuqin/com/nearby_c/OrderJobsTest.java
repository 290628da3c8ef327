/*
 * Exercises the parent's order and payment screens end to end against a local server, first as
 * user journeys and then as the rules behind them. Test data is made through server calls rather
 * than screens: newOrder creates an order at status 1, and advance pays it and can drive the back
 * office through class start, class end and a comment. Screens are then launched or reached by
 * clicks. Assertions read either the whole window flattened to bracketed text by screen and texts,
 * or the order tabs through the pager adapter's fragment map. The text-based click helper calls
 * settle after each click, so pending work finishes before the next check.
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
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import nearby.ddzuqin.com.nearby_c.activities.ConfirmOrderActivity;
import nearby.ddzuqin.com.nearby_c.activities.GoOnClassActivity;
import nearby.ddzuqin.com.nearby_c.activities.OneKeyPayActivity;
import nearby.ddzuqin.com.nearby_c.activities.OrderDetailActivity;
import nearby.ddzuqin.com.nearby_c.activities.OrderManagerActivity;
import nearby.ddzuqin.com.nearby_c.activities.PayActivity;
import nearby.ddzuqin.com.nearby_c.activities.PaySuccessedActivity;
import nearby.ddzuqin.com.nearby_c.activities.PersonCenterActivity;
import nearby.ddzuqin.com.nearby_c.activities.UseCouponActivity;
import nearby.ddzuqin.com.nearby_c.adapter.OrderPagerAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import stubserver.OnlinePayment;

/**
 * Orders and payment from the parent's screens against the stand-in server, then the rules they rest on.
 * Orders are made through the server's own paths: a demand to teacher 1 (学生上门, ￥150) for 2 lessons, taken
 * by the teacher (hook), the teacher confirmed → status 1, ￥300.00.
 */
public class OrderJobsTest extends AppTestBase {

	// ---- jobs ----

	/** PersonCenter → my orders; the 进行中 tab pages by 10, its badge counts, the other tabs by type. */
	@Test
	public void myOrdersByTabWithPaging() throws Exception {
		// Twelve orders are made, one more than the page size of 10, so the first tab needs a
		// second page.
		String mobile = loggedIn();
		JSONObject first = newOrder(mobile);
		for (int i = 0; i < 11; i++) {
			newOrder(mobile);
		}
		// Only the first order moves on to status 5, so 11 stay under 进行中 (badge "11") and one
		// counts in the second badge.
		advance(mobile, first, 5);
		PersonCenterActivity center = launch(PersonCenterActivity.class, null);
		center.findViewById(R.id.rl_order_management).performClick();
		OrderManagerActivity om = open(OrderManagerActivity.class);
		assertEquals(0, pager(om).getCurrentItem());
		assertEquals(10, rows(om, 0));
		assertEquals("11", badge(om, R.id.df_count1));
		assertEquals("1", badge(om, R.id.df_count2));
		// The first load-more click fetches page two, which holds just the eleventh order.
		loadMore(om).performClick();
		settle();
		assertEquals(11, rows(om, 0));
		// A second click finds nothing more: the row count stays at 11 and the footer is hidden,
		// so loadMore returns null.
		loadMore(om).performClick();
		settle();
		assertEquals(11, rows(om, 0));
		assertNull(loadMore(om));

		click(om, "待评价");
		assertEquals(1, pager(om).getCurrentItem());
		assertEquals(1, rows(om, 1));
		// The status-5 order is listed under 待评价 but labelled 待验收.
		assertTrue(texts(tab(om, 1)).contains("[订单编号：" + first.getString("orderCode") + "][待验收]"));
	}

	/** A row opens the order's detail: its timeline (newest first) and the button of its status. */
	@Test
	public void orderDetailWithTimeline() throws Exception {
		String mobile = loggedIn();
		JSONObject o = newOrder(mobile);
		OrderManagerActivity om = launch(OrderManagerActivity.class, null);
		ListView list = (ListView) tab(om, 0).findViewById(R.id.xlistview);
		// Data row 1 is child 1 with position 1, because the list carries a header view ahead of
		// the rows (see rows and pickCoupon).
		list.performItemClick(list.getChildAt(1), 1, 0);
		OrderDetailActivity detail = open(OrderDetailActivity.class);
		// The detail receives the order id as an int extra.
		assertEquals(o.getIntValue("orderId"), detail.getIntent().getIntExtra("orderId", 0));
		String shown = screen(detail);
		// screen joins each visible text in brackets, so this checks code, status, teacher,
		// category and mode in that order.
		assertTrue(shown, shown.contains("[订单编号：" + o.getString("orderCode") + "][待付款][王静怡][学习类别][兴趣培养][上课方式][学生上门]"));
		assertTrue(shown, shown.contains("[订单金额][￥300.00][待付款]"));
		click(detail, "付款");
		assertEquals(o.getString("orderCode"), open(ConfirmOrderActivity.class).getIntent().getStringExtra("orderCode"));
	}

	/** 立即付款 → confirm → a coupon → pay from the balance → paid; only what is left after the coupon is taken. */
	@Test
	public void payWithCouponFromBalance() throws Exception {
		String mobile = loggedIn();
		JSONObject o = newOrder(mobile);
		fund(mobile, "500");
		// A 50 coupon makes the 300.00 order cost 250.00, and the 500 funded covers that.
		server.backoffice().issueCoupon(mobile, 1, "50", "课程优惠券", null, null, null, false, null);
		OrderManagerActivity om = launch(OrderManagerActivity.class, null);
		click(om, "立即付款");
		ConfirmOrderActivity confirm = open(ConfirmOrderActivity.class);
		assertTrue(screen(confirm).contains("[订单金额][￥300.00][优惠券][请选择][实付金额][￥300.00]"));
		pickCoupon(confirm, 0);
		assertTrue(screen(confirm).contains("[订单金额][￥300.00][优惠券][￥-50.00][实付金额][￥250.00]"));

		confirm.findViewById(R.id.btn_confirm).performClick();
		PayActivity pay = open(PayActivity.class);
		// Choosing the balance as the payment method is what lets btn_pay go through without the
		// online page.
		pay.findViewById(R.id.ck_balancepay).performClick();
		click(pay, R.id.btn_pay);
		PaySuccessedActivity done = open(PaySuccessedActivity.class);
		// A successful payment also finishes the confirm screen, so going back does not return to
		// it.
		assertTrue(confirm.isFinishing());
		assertTrue(screen(done).contains("[附近学单号：" + o.getString("orderCode") + "]"));
		// 500 funded minus 250 paid leaves 250.00; the coupon's 50 never touches the balance.
		assertEquals("250.00", json("/parent/getParentInfo").getString("balance"));

		click(done, "完成");
		om = open(OrderManagerActivity.class);
		String row = texts(tab(om, 0));
		// A paid row shows the amount paid, then the original 300.00, which is drawn struck
		// through as checked by the paint flag.
		assertTrue(row, row.contains("[待上课]") && row.contains("[￥250.00][￥300.00][联系老师]"));
		assertTrue((((TextView) tab(om, 0).findViewById(R.id.tv_ordermount)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
	}

	/** Online: the pay page of the payment service leaves the order unpaid; only the service's confirmation pays it. */
	@Test
	public void onlinePaymentWaitsForThePaymentService() throws Exception {
		String mobile = loggedIn();
		JSONObject o = newOrder(mobile);
		PayActivity pay = launch(PayActivity.class, payIntent(o));
		pay.findViewById(R.id.ck_keypay).performClick();
		click(pay, R.id.btn_pay);
		OneKeyPayActivity online = open(OneKeyPayActivity.class);
		// The online page is a WebView, and its last loaded URL shows where the payment flow
		// pointed it.
		String url = shadowOf((android.webkit.WebView) online.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/pay/\\d+"));
		assertTrue(get(url).contains("在线支付"));
		// Answering yes to 是否已完成支付 only returns to the order list; the order there still reads
		// 待付款.
		click(online, "完成");
		answer("是否已完成支付", DialogInterface.BUTTON_POSITIVE);
		OrderManagerActivity om = open(OrderManagerActivity.class);
		assertTrue(texts(tab(om, 0)).contains("[待付款]"));

		// The server also still holds status 1. markPaid uses the payment id from the URL's last
		// path segment, e.g. /pay/42 gives 42, and the first tab is then refreshed through its
		// fragment.
		assertEquals(1, status(o));
		OnlinePayment.markPaid(server, Integer.parseInt(url.substring(url.lastIndexOf('/') + 1)), null);
		((OrderPagerAdapter) pager(om).getAdapter()).mBaseOrderFragmentHashMap.get(0).onRefresh();
		settle();
		assertTrue(texts(tab(om, 0)).contains("[待上课]"));
	}

	/** Coupon only: a red packet as large as the order pays it after a confirm dialog, without the pay screen. */
	@Test
	public void redPacketCoveringTheOrderPaysAlone() throws Exception {
		String mobile = loggedIn();
		JSONObject o = newOrder(mobile);
		// Issues two coupons: a type-6 red packet of 500 and a type-1 coupon of 50 that also
		// carries "1000".
		server.backoffice().issueCoupon(mobile, 6, "500", null, null, null, null, false, null);
		server.backoffice().issueCoupon(mobile, 1, "50", null, null, null, "1000", false, null);
		ConfirmOrderActivity confirm = launch(ConfirmOrderActivity.class, confirmIntent(o.getString("orderCode")));
		UseCouponActivity coupons = pickCoupon(confirm, 0);
		// The coupon list ends with the 500.00 red packet, the one selected at index 0.
		assertTrue(screen(coupons).endsWith("[下拉刷新][红包][500.00]"));
		// The 500 packet is applied only up to the 300.00 order, so the amount to pay is 0.00.
		assertTrue(screen(confirm).contains("[优惠券][￥-300.00][实付金额][￥0.00]"));

		confirm.findViewById(R.id.btn_confirm).performClick();
		// With nothing left to pay, confirming starts no activity and opens an in-app dialog
		// instead.
		assertNull(nextStarted());
		Dialog sure = dialog();
		assertEquals("您确定支付吗？", text(sure, R.id.tv_dialog_content));
		click(sure, R.id.btn_dialog_positive);
		open(PaySuccessedActivity.class);
		JSONObject assets = json("/parent/getAssetsDetail");
		// 500 − 300 leaves 200.00 on red packets. The cash balance stays 0.00, and the order
		// reaches status 3, the same status advance leaves after a payment.
		assertEquals("200.00", assets.getString("redEnvelopeAmount"));
		assertEquals("0.00", assets.getString("canUseMoney"));
		assertEquals(3, status(o));
	}

	/** At 待验收 the detail's 确认付款 asks first (否 sends nothing); 是 → 确认付款成功 → my orders at 待评价. */
	@Test
	public void confirmLessonDone() throws Exception {
		String mobile = loggedIn();
		JSONObject o = newOrder(mobile);
		// Paid, started and ended, the order is at status 5, the only status where 确认付款 is
		// offered.
		advance(mobile, o, 5);
		OrderDetailActivity detail = launch(OrderDetailActivity.class, detailIntent(o));
		click(detail, "确认付款");
		// Declining the dialog must send nothing, so no screen starts.
		answer("是否确认付款", DialogInterface.BUTTON_NEGATIVE);
		assertNull(nextStarted());

		click(detail, "确认付款");
		// This answer passes no title; the dialog is the same confirmation as above.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("确认付款成功", toast());
		OrderManagerActivity om = open(OrderManagerActivity.class);
		// After confirming, my orders opens on its second tab (index 1).
		assertEquals(1, pager(om).getCurrentItem());
		assertTrue(texts(tab(om, 1)).contains("[订单编号：" + o.getString("orderCode") + "][待验收]"));
	}

	/** A finished order's 预约续课 → GoOnClass → a new order, confirmed under its new code. */
	@Test
	public void bookMoreLessons() throws Exception {
		String mobile = loggedIn();
		JSONObject o = newOrder(mobile);
		// Status 7 means the order is paid, taught and commented, so it lists under the third tab.
		advance(mobile, o, 7);
		Intent finished = new Intent();
		// currentItem 2 makes the order manager open on the third tab.
		finished.putExtra("currentItem", 2);
		OrderManagerActivity om = launch(OrderManagerActivity.class, finished);
		// find does not settle after clicking, so settle runs here before the reminder dialog is
		// answered.
		find(tab(om, 2), "预约续课").performClick();
		settle();
		answer("续课前请与老师商量课程安排", DialogInterface.BUTTON_POSITIVE);
		GoOnClassActivity go = open(GoOnClassActivity.class);
		assertEquals(o.getString("orderId"), go.getIntent().getStringExtra("orderId"));
		assertTrue(screen(go).contains("[王静怡][老师上门：][￥200.0][学生上门：][￥150.0]"));

		// Submitting before a teaching mode is chosen only shows a toast.
		click(go, R.id.btn_goonclass);
		assertEquals("请选择授课方式", toast());
		go.findViewById(R.id.tv_teachtype).performClick();
		// ck_stu picks the student-home price of 150. Two taps on btn_add give the 2 lessons
		// behind ￥300.0.
		go.findViewById(R.id.ck_stu).performClick();
		go.findViewById(R.id.btn_add).performClick();
		go.findViewById(R.id.btn_add).performClick();
		// Class date is tomorrow at 10:00.
		chooseDateAndTime(go, 1, 10);
		assertTrue(screen(go).contains("[北京市 朝阳区]"));
		assertEquals("￥300.0", text(go, R.id.tv_ordermount));
		click(go, R.id.btn_goonclass);
		ConfirmOrderActivity confirm = open(ConfirmOrderActivity.class);
		String code = confirm.getIntent().getStringExtra("orderCode");
		// Booking more lessons creates a separate order, so the confirm screen shows a new code.
		assertFalse(code.equals(o.getString("orderCode")));
		assertTrue(screen(confirm).contains("[订单号][" + code + "][收款方][王静怡][订单描述][兴趣培养 2课时][支付内容][学生上门 ￥150/课时][订单金额][￥300.00]"));
	}

	/** 联系老师 on a paid order: a dialog for the teacher's phone, then the call to the teacher's number. */
	@Test
	public void callTheTeacher() throws Exception {
		String mobile = loggedIn();
		JSONObject o = newOrder(mobile);
		// Status 3 is paid but not started, and the row then offers 联系老师.
		advance(mobile, o, 3);
		OrderManagerActivity om = launch(OrderManagerActivity.class, null);
		click(om, "联系老师");
		assertEquals("老师电话", shadowOf(alert()).getTitle().toString());
		answer("拨打老师电话: 13800000001", DialogInterface.BUTTON_POSITIVE);
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call goes straight to the number with ACTION_CALL, and the number comes from the
		// dialog's message.
		assertEquals("tel:13800000001", call.getDataString());
	}

	// ---- rules ----

	/** Pay: no method → 请选择支付方式; balance short → 余额不足; paid meanwhile → 该订单已被支付; nothing taken twice. */
	@Test
	public void payChecksMethodBalanceAndPayingTwice() throws Exception {
		String mobile = loggedIn();
		JSONObject o = newOrder(mobile);
		PayActivity pay = launch(PayActivity.class, payIntent(o));
		// With no method chosen, the pay button only shows a toast.
		click(pay, R.id.btn_pay);
		assertEquals("请选择支付方式", toast());

		pay.findViewById(R.id.ck_balancepay).performClick();
		click(pay, R.id.btn_pay);
		// A short balance leaves the screen open and the order at status 1.
		assertEquals("余额不足", toast());
		assertFalse(pay.isFinishing());
		assertEquals(1, status(o));

		// Funding exactly the order amount pays it and leaves 0.00.
		fund(mobile, "300");
		click(pay, R.id.btn_pay);
		open(PaySuccessedActivity.class);
		assertEquals("0.00", json("/parent/getParentInfo").getString("balance"));

		// The second payment attempt must be refused, and the balance stays at the 300.00 just
		// funded.
		fund(mobile, "300");
		PayActivity again = launch(PayActivity.class, payIntent(o));
		again.findViewById(R.id.ck_balancepay).performClick();
		click(again, R.id.btn_pay);
		assertEquals("该订单已被支付", toast());
		assertEquals("300.00", json("/parent/getParentInfo").getString("balance"));
		// A paid order can no longer be loaded on the confirm screen.
		launch(ConfirmOrderActivity.class, confirmIntent(o.getString("orderCode")));
		assertEquals("获取确认订单信息失败", toast());
	}

	/** A screen whose order did not load (not the parent's order) ignores the taps that need it. */
	@Test
	public void tapsBeforeTheOrderLoadsDoNothing() throws Exception {
		loggedIn();
		// "nope" is not one of this parent's order codes, so the order never loads.
		ConfirmOrderActivity confirm = launch(ConfirmOrderActivity.class, confirmIntent("nope"));
		assertEquals("获取确认订单信息失败", toast());
		// These clicks must return without effect or error while no order is loaded.
		click(confirm, R.id.btn_confirm);
		click(confirm, R.id.rl_coupon);
		GoOnClassActivity go = launch(GoOnClassActivity.class, new Intent().putExtra("orderId", "0"));
		go.findViewById(R.id.tv_teachtype).performClick();
		// GoOnClass with order id "0" has no prices to show, so the teaching-mode chooser stays
		// hidden.
		assertEquals(View.GONE, go.findViewById(R.id.rl_check).getVisibility());
	}

	/** Detail: each status change adds a timeline entry; the buttons follow the status; 确认付款 only once, and only at 待验收. */
	@Test
	public void detailFollowsStatusAndConfirmsOnlyOnceAt5() throws Exception {
		String mobile = loggedIn();
		JSONObject o = newOrder(mobile);
		advance(mobile, o, 3);
		// The controller is kept so back(c) can bring the same detail back on screen after
		// server-side changes.
		ActivityController<OrderDetailActivity> c = Robolectric.buildActivity(OrderDetailActivity.class, detailIntent(o)).setup();
		settle();
		OrderDetailActivity detail = c.get();
		// The timeline is newest first, each status followed by its time; a paid order offers 申请退款
		// and hides btn_pay.
		assertTrue(screen(detail).matches(".*\\[待上课\\]" + TIME + "\\[待付款\\]" + TIME + "\\[申请退款\\]"));
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.btn_pay).getVisibility());

		server.backoffice().startClass(o.getString("orderCode"));
		server.backoffice().endClass(o.getString("orderCode"));
		back(c);
		String shown = screen(detail);
		assertTrue(shown, shown.matches(".*\\[订单金额\\]\\[￥300.00\\]\\[待验收\\]" + TIME + "\\[上课中\\]" + TIME
				+ "\\[待上课\\]" + TIME + "\\[待付款\\]" + TIME + "\\[确认付款\\]"));

		// The first confirmation succeeds. A second one on the same order is refused, because the
		// order is no longer at 待验收.
		click(detail, "确认付款");
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("确认付款成功", toast());
		click(detail, "确认付款");
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("确认付款失败", toast());

		// Clears earlier toasts so toast() below can only read the next one.
		ShadowToast.reset();
		// A comment made directly on the server still does not let 确认付款 succeed.
		call("/order/addComment", "orderId", o.getString("orderId"), "star", "5", "content", "好");
		click(detail, "确认付款");
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("确认付款失败", toast());
		// After coming back, the detail shows 已完成 and offers 续课, which asks for the same reminder
		// as in my orders.
		back(c);
		assertTrue(screen(detail).contains("[订单编号：" + o.getString("orderCode") + "][已完成]"));
		click(detail, "续课");
		alert("续课前请与老师商量课程安排");
	}

	// ---- helpers ----

	static String get(String url) throws Exception {
		// Plain HTTP fetch: the status must be 200, and the body is decoded as UTF-8.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** An order at status 1 for the logged-in parent (see the class comment). */
	static JSONObject newOrder(String mobile) throws Exception {
		// The entry record ties the student to the parent's mobile, with teachMode 1.
		int entry = json("/parent/saveEntryMsg", "studentName", "小明", "studentAge", "8", "learningTime", "1",
				"parentMobile", mobile, "teachMode", "1").getIntValue("entryMsgId");
		// A demand for 2 lessons with teacher 1 in mode 1, whose 150 price gives the 300.00
		// amount.
		int dispatch = json("/order/newDispatchList", "teacherId", "1", "teachMode", "1", "teachType", "1",
				"teachScope", "北京市 朝阳区", "classHour", "2", "classAddress", "朝阳路1号", "studyTime", "2030-01-01 10:00",
				"entryMsgId", "" + entry, "latitude", "39.92", "longitude", "116.46").getIntValue("dispatchOrderId");
		// The back office takes the demand and returns the new order's code.
		String code = server.backoffice().takeDemand(dispatch, 1).getString("orderCode");
		// The teacher confirmation's response is the returned order, with the orderId, orderCode
		// and amount the other helpers read.
		return json("/order/newConfirmTeacher", "teacherId", "1", "orderCode", code);
	}

	/** Pays the order from the balance, then the teachers' app starts (4) and ends (5) the class, and the parent comments (7). */
	static void advance(String mobile, JSONObject o, int status) throws Exception {
		// Funds exactly the order amount and pays with type 1, the balance, which leaves status 3.
		// Thresholds of 4, 5 and 7 add start, end and comment; a status of 6 behaves like 5.
		fund(mobile, o.getString("amount"));
		call("/payment/payment", "orderCode", o.getString("orderCode"), "type", "1");
		if (status >= 4) {
			server.backoffice().startClass(o.getString("orderCode"));
		}
		if (status >= 5) {
			server.backoffice().endClass(o.getString("orderCode"));
		}
		if (status >= 7) {
			call("/order/addComment", "orderId", o.getString("orderId"), "star", "5", "content", "好");
		}
	}

	static int status(JSONObject o) throws Exception {
		// Reads the status from the server, not from any screen.
		return json("/order/getOrderStatus", "orderId", o.getString("orderId")).getIntValue("status");
	}

	static Intent confirmIntent(String orderCode) {
		return new Intent().putExtra("orderCode", orderCode);
	}

	/** The extras ConfirmOrderActivity gives PayActivity (no coupon). */
	static Intent payIntent(JSONObject o) {
		// The full amount goes in as a double under orderMount, as no coupon is applied.
		return confirmIntent(o.getString("orderCode")).putExtra("orderMount", o.getDoubleValue("amount"));
	}

	static Intent detailIntent(JSONObject o) {
		return new Intent().putExtra("orderId", o.getIntValue("orderId"));
	}

	/** rl_coupon → UseCoupon, tap the coupon at index, its result back to the confirm screen. */
	static UseCouponActivity pickCoupon(ConfirmOrderActivity confirm, int index) {
		confirm.findViewById(R.id.rl_coupon).performClick();
		UseCouponActivity coupons = open(UseCouponActivity.class);
		ListView list = (ListView) coupons.findViewById(R.id.xlistview);
		// Coupon rows sit one below their index because of the list header.
		list.performItemClick(list.getChildAt(index + 1), index + 1, 0);
		ShadowActivity result = shadowOf(coupons);
		assertTrue(coupons.isFinishing());
		// Robolectric does not return a finished activity's result on its own, so the coupon
		// screen's result code and intent are handed to the confirm screen here.
		shadowOf(confirm).receiveResult(new Intent(confirm, UseCouponActivity.class), result.getResultCode(), result.getResultIntent());
		settle();
		return coupons;
	}

	/** Picks the date days ahead and the hour (:00) in GoOnClass's chooser dialogs. */
	static void chooseDateAndTime(GoOnClassActivity go, int days, int hour) {
		// The Calendar month is 0-based, as DatePicker.updateDate expects, so its fields pass
		// straight through.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, days);
		go.findViewById(R.id.tv_classdate).performClick();
		Dialog d = dialog();
		((DatePicker) d.findViewById(R.id.dp_dialog_date)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		d.findViewById(R.id.btn_dialog_positive).performClick();
		go.findViewById(R.id.tv_classtime).performClick();
		d = dialog();
		((NumberPicker) d.findViewById(R.id.np_dialog_hour)).setValue(hour);
		d.findViewById(R.id.btn_dialog_positive).performClick();
	}

	static ViewPager pager(OrderManagerActivity om) {
		return (ViewPager) om.findViewById(R.id.viewPager);
	}

	/** The view of the order tab at index. */
	static View tab(OrderManagerActivity om, int index) {
		// Reads the fragment from the adapter's public map by tab index; this works only for tabs
		// whose fragment is in that map.
		return ((OrderPagerAdapter) pager(om).getAdapter()).mBaseOrderFragmentHashMap.get(index).getView();
	}

	static int rows(OrderManagerActivity om, int index) {
		ListView list = (ListView) tab(om, index).findViewById(R.id.xlistview);
		// The wrapped adapter's count leaves out the header and footer, so it counts order rows
		// only.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** The 进行中 tab's load-more footer, or null when it is hidden. */
	static View loadMore(OrderManagerActivity om) {
		ListView list = (ListView) tab(om, 0).findViewById(R.id.xlistview);
		// The footer is the adapter's last position. find returns null when it is not visible or
		// no longer reads 点击加载更多.
		return find(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list), "点击加载更多");
	}

	/** The badge's number, or null when it is hidden. */
	static String badge(Activity a, int id) throws Exception {
		View v = a.findViewById(id);
		// getDeclaredField searches only the badge view's own class, which must declare mText
		// itself. The text is read even when hidden, but returned only if the badge is visible.
		java.lang.reflect.Field text = v.getClass().getDeclaredField("mText");
		text.setAccessible(true);
		return v.getVisibility() == View.VISIBLE ? (String) text.get(v) : null;
	}

	/** A timeline time as the screen shows it. */
	static final String TIME = "\\[\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d\\]";

	/** The screen's texts without the loading view's. */
	static String screen(Activity a) {
		// Drops the loading placeholder's text so assertions do not depend on whether it is
		// showing.
		return texts(a.getWindow().getDecorView()).replace("[加载中…]", "");
	}

	/** The visible view showing exactly this text under v, or null. */
	static View find(View v, String text) {
		// Depth-first search in child order. A view that is INVISIBLE or GONE hides its whole
		// subtree, and the first exact text match wins.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	static void click(Activity a, String text) {
		View v = find(a.getWindow().getDecorView(), text);
		if (v == null) {
			// On a miss the error lists the whole screen's text to show what was there instead.
			throw new AssertionError("no " + text + " in " + screen(a));
		}
		v.performClick();
		settle();
	}
}
