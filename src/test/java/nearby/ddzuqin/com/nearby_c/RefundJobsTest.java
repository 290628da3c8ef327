/*
 * Takes refunds, reviews and after-sale cases through the app's screens. The orders come from
 * OrderJobsTest.newOrder and are moved on by advance to a given status. Each test checks what the
 * screens show and, through the server's API, what was recorded. The helpers find a pager page's
 * list by its fragment tag and an order's row by its code, open the order and after-sale screens
 * from the person center, hand a finished screen's result back to its caller, and add photos
 * through the photo grid's add tile. The back office approves refunds and handles cases between
 * steps.
 */
package nearby.ddzuqin.com.nearby_c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;

import nearby.ddzuqin.com.nearby_c.activities.AddCommentActivity;
import nearby.ddzuqin.com.nearby_c.activities.AfterSaleDetailActivity;
import nearby.ddzuqin.com.nearby_c.activities.ApplyAfterSaleActivity;
import nearby.ddzuqin.com.nearby_c.activities.CommentDetailActivity;
import nearby.ddzuqin.com.nearby_c.activities.ImageScaleActivity;
import nearby.ddzuqin.com.nearby_c.activities.OfterSaletActivity;
import nearby.ddzuqin.com.nearby_c.activities.OrderDetailActivity;
import nearby.ddzuqin.com.nearby_c.activities.OrderManagerActivity;
import nearby.ddzuqin.com.nearby_c.activities.PersonCenterActivity;
import nearby.ddzuqin.com.nearby_c.activities.RefundDetailActivity;
import nearby.ddzuqin.com.nearby_c.activities.RequestRefundActivity;
import nearby.ddzuqin.com.nearby_c.model.DOrder;
import nearby.ddzuqin.com.nearby_c.photoselector.AlbumActivity;

import org.junit.Test;

/** Refunds, reviews and after-sale: each job through the app's own screens against the stand-in server. */
public class RefundJobsTest extends AppTestBase {

	/** A paid order (status 3) of the logged-in parent: teacher 1, 2 lessons × 150, paid 300.00 from a recharged balance. */
	private static JSONObject paidOrder(String mobile) throws Exception {
		JSONObject order = OrderJobsTest.newOrder(mobile);
		OrderJobsTest.advance(mobile, order, 3);
		return order;
	}

	/** The list shown on a pager screen's page. */
	private static ListView list(Activity a, int page) {
		// The tag has the form android:switcher:<pager id>:<position>, as the support
		// FragmentPagerAdapter names its pages. The page's fragment must already exist, or
		// findFragmentByTag returns null and this throws.
		return (ListView) ((FragmentActivity) a).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + page).getView().findViewById(R.id.xlistview);
	}

	/** The list position of an order's row, or -1. */
	private static int position(ListView list, String orderCode) {
		// Only DOrder items are compared, so the list's other items are skipped, and the first
		// matching order code wins.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof DOrder && orderCode.equals(((DOrder) o).getOrderCode())) {
				return i;
			}
		}
		return -1;
	}

	/** The row view of an order as the list builds it. */
	private static View row(ListView list, String orderCode) {
		int i = position(list, orderCode);
		assertTrue(orderCode + " not listed", i >= 0);
		// The position must be found first; the overload builds the row view at that index.
		return row(list, i);
	}

	/** Opens the order list from the person center, as the user does. */
	private static OrderManagerActivity orders() {
		PersonCenterActivity center = launch(PersonCenterActivity.class, null);
		click(center, R.id.rl_order_management);
		return open(OrderManagerActivity.class);
	}

	/** The same after the teacher started and ended the class (status 5). */
	private static JSONObject endedOrder(String mobile) throws Exception {
		JSONObject order = OrderJobsTest.newOrder(mobile);
		OrderJobsTest.advance(mobile, order, 5);
		return order;
	}

	/** A paid order with an after-sale case (status 1); answers the case's id. */
	private static int afterSaleCase(String mobile) throws Exception {
		JSONObject order = paidOrder(mobile);
		// The case is opened directly through the API. The first row of page 1 is this case when
		// the parent has no other.
		call("/order/aftersale", "orderId", order.getString("orderId"), "content", "老师迟到");
		JSONObject row = JSON.parseArray(call("/order/aftersaleList", "pageNum", "1")).getJSONObject(0);
		return row.getIntValue("tousuId");
	}

	private static OrderDetailActivity orderDetail(OrderManagerActivity orders, int page, String code) {
		ListView list = list(orders, page);
		// The row view and its real position are passed so the list's click listener gets the
		// matching order.
		list.performItemClick(row(list, code), position(list, code), 0);
		return open(OrderDetailActivity.class);
	}

	/** Opens the after-sale screen from the person center, on the given tab. */
	private static OfterSaletActivity afterSale(int tab) {
		PersonCenterActivity center = launch(PersonCenterActivity.class, null);
		click(center, R.id.rl_class);
		OfterSaletActivity a = open(OfterSaletActivity.class);
		// Any tab other than 1 stays on the default first tab; tab 1 is reached through tv_right.
		if (tab == 1) {
			click(a, R.id.tv_right);
		}
		return a;
	}

	/** Answers the result a finished screen gave to the screen that started it for a result. */
	private static void giveResult(Activity caller, Activity finished) {
		assertTrue(finished.isFinishing());
		// Robolectric delivers no result by itself. receiveResult hands the finished screen's
		// result code and data to the caller's onActivityResult, using the finished screen's
		// intent as the request. settle then lets the caller refresh.
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		settle();
	}

	private static Bitmap picture() {
		// A small 40×30 bitmap is enough to travel as a photo.
		return Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
	}

	/** Taps the photo grid's add tile and picks 拍照 (camera) or 从相册选择 (album) in the chooser. */
	private static void addPhoto(Activity a, int choice) {
		GridView grid = (GridView) a.findViewById(R.id.gridview);
		// The add tile is the grid's last item. Its view is built through getView because
		// performItemClick needs one.
		int last = grid.getAdapter().getCount() - 1;
		grid.performItemClick(grid.getAdapter().getView(last, null, grid), last, 0);
		settle();
		click(dialog(), choice);
	}

	@Test
	public void requestRefundFromOrderDetail() throws Exception {
		String code = paidOrder(loggedIn()).getString("orderCode");
		OrderDetailActivity detail = orderDetail(orders(), 0, code);
		// A paid order's detail offers a refund. After a refund of 100.5 is submitted, the
		// relaunched detail shows the order as 退款中 and links to the refund detail instead.
		assertEquals("申请退款", text(detail, R.id.tv_exit));
		click(detail, R.id.tv_exit);
		RequestRefundActivity refund = open(RequestRefundActivity.class);
		assertEquals("￥300.00", text(refund, R.id.tv_ordermount));
		type(refund, R.id.et_refundmount, "100.5");
		type(refund, R.id.et_refundreason, "时间冲突");
		click(refund, R.id.btn_commitrefund);
		assertEquals("申请退款成功", toast());
		assertTrue(refund.isFinishing());
		detail = launch(OrderDetailActivity.class, detail.getIntent());
		assertEquals("退款中", text(detail, R.id.tv_orderstatus));
		assertEquals("退款详情", text(detail, R.id.tv_exit));
	}

	@Test
	public void refundDetailShowsTheRequestUntilTheBackOfficeHandlesIt() throws Exception {
		String mobile = loggedIn();
		String code = paidOrder(mobile).getString("orderCode");
		// The refund is requested through the API. The back office approves it after the detail
		// has shown it as pending, which closes the order and hides the exit button.
		call("/order/refund", "orderCode", code, "money", "120", "reason", "孩子生病");
		OrderManagerActivity orders = orders();
		OrderDetailActivity detail = orderDetail(orders, 0, code);
		click(detail, R.id.tv_exit);
		RefundDetailActivity refund = open(RefundDetailActivity.class);
		assertEquals("待处理", text(refund, R.id.tv_status));
		assertEquals("￥300.00", text(refund, R.id.tv_orderamount));
		assertEquals("￥120.00", text(refund, R.id.tv_refundamount));
		assertEquals("孩子生病", text(refund, R.id.tv_refundreason));
		server.backoffice().handleRefund(code, true);
		detail = launch(OrderDetailActivity.class, detail.getIntent());
		assertEquals("已关闭", text(detail, R.id.tv_orderstatus));
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.tv_exit).getVisibility());
	}

	@Test
	public void acceptAndReviewWithAnAlbumPhoto() throws Exception {
		JSONObject order = endedOrder(loggedIn());
		String code = order.getString("orderCode");
		albumHolds(picture());
		OrderManagerActivity orders = orders();
		((ViewPager) orders.findViewById(R.id.viewPager)).setCurrentItem(1);
		settle();
		View row = row(list(orders, 1), code);
		assertEquals("验收评价", text(row, R.id.btn_right));
		click(row, R.id.btn_right);
		AddCommentActivity comment = open(AddCommentActivity.class);
		// The hint is also what gets sent when the comment box is left empty, as the server check
		// at the end shows.
		assertEquals("老师教得很认真，孩子进步很大！", ((EditText) comment.findViewById(R.id.et_comment)).getHint().toString());
		addPhoto(comment, R.id.tv_picture);
		AlbumActivity album = open(AlbumActivity.class);
		GridView pictures = (GridView) album.findViewById(R.id.gv_album);
		pictures.performItemClick(pictures.getAdapter().getView(0, null, pictures), 0, 0);
		album.navRightBtn.performClick();
		settle();
		// Two grid items are the chosen picture plus the add tile.
		assertEquals(2, ((GridView) comment.findViewById(R.id.gridview)).getAdapter().getCount());
		((RatingBar) comment.findViewById(R.id.ratingbar)).setRating(4);
		click(comment, R.id.btn_commit);
		assertEquals("评价成功", toast());
		giveResult(orders, comment);
		// Once the result is handed back, the order list moves to page 2, where the reviewed order
		// offers 评价详情. The sent picture path starts with upload/.
		assertEquals(2, ((ViewPager) orders.findViewById(R.id.viewPager)).getCurrentItem());
		assertEquals("评价详情", text(row(list(orders, 2), code), R.id.btn_left));
		JSONObject sent = json("/order/commentDetail", "orderId", order.getString("orderId"));
		assertEquals(4, sent.getIntValue("star"));
		assertEquals("老师教得很认真，孩子进步很大！", sent.getString("content"));
		assertTrue(sent.getJSONArray("pictures").getString(0).startsWith("upload/"));
	}

	@Test
	public void reviewDetailShowsStarsTextAndPictures() throws Exception {
		JSONObject order = endedOrder(loggedIn());
		// The review is added through the API with four stars and one picture. Its detail then
		// shows the stars, the text and one picture, which opens in ImageScaleActivity.
		call("/order/addComment", "orderId", order.getString("orderId"), "orderCode", order.getString("orderCode"),
				"content", "讲得清楚", "star", "4", "teacherId", "1", "picture", "img/room.png");
		OrderManagerActivity orders = orders();
		((ViewPager) orders.findViewById(R.id.viewPager)).setCurrentItem(2);
		settle();
		click(row(list(orders, 2), order.getString("orderCode")), R.id.btn_left);
		CommentDetailActivity detail = open(CommentDetailActivity.class);
		assertEquals(4f, ((RatingBar) detail.findViewById(R.id.ratingbar)).getRating(), 0);
		assertEquals("讲得清楚", text(detail, R.id.tv_comment));
		GridView grid = (GridView) detail.findViewById(R.id.gridview);
		assertEquals(1, grid.getAdapter().getCount());
		grid.getAdapter().getView(0, null, grid).performClick();
		ImageScaleActivity scale = open(ImageScaleActivity.class);
		assertEquals(Arrays.asList("img/room.png"), scale.getIntent().getStringArrayListExtra("urlList"));
	}

	@Test
	public void afterSaleScreenListsOpenOrdersAndRecords() throws Exception {
		String mobile = loggedIn();
		String open = paidOrder(mobile).getString("orderCode");
		afterSaleCase(mobile);
		OfterSaletActivity a = afterSale(0);
		ListView orders = list(a, 0);
		// Both paid orders exist, but only the one without a case is listed for applying. The
		// records tab lists the case as 已提交, with buttons to urge and to close it.
		assertEquals(1, rows(orders));
		View row = row(orders, open);
		assertEquals("待上课", text(row, R.id.tv_orderstatus));
		assertEquals("申请", text(row, R.id.btn_right));
		click(a, R.id.tv_right);
		ListView records = list(a, 1);
		assertEquals(1, rows(records));
		row = row(records, 1);
		assertEquals("已提交", text(row, R.id.tv_orderstatus));
		assertEquals("催促处理", text(row, R.id.btn_left));
		assertEquals("关闭", text(row, R.id.btn_right));
	}

	@Test
	public void applyForAfterSaleWithACameraPhoto() throws Exception {
		String code = paidOrder(loggedIn()).getString("orderCode");
		OfterSaletActivity a = afterSale(0);
		click(row(list(a, 0), code), R.id.btn_right);
		ApplyAfterSaleActivity apply = open(ApplyAfterSaleActivity.class);
		// An empty reason is refused before anything is sent.
		click(apply, R.id.btn_commit);
		assertEquals("原因不能为空", toast());
		addPhoto(apply, R.id.tv_camera);
		Intent camera = nextStarted();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A camera result is handed back as a bitmap in the data extra, the form
		// ACTION_IMAGE_CAPTURE uses for a thumbnail.
		shadowOf(apply).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture()));
		type(apply, R.id.et_comment, "老师没有按时上课");
		click(apply, R.id.btn_commit);
		assertEquals("申请售后提交成功", toast());
		giveResult(a, apply);
		ListView records = list(a, 1);
		View row = row(records, code);
		assertEquals("已提交", text(row, R.id.tv_orderstatus));
		int tousuId = ((DOrder) records.getAdapter().getItem(1)).getTousuId();
		// The server's case detail holds the typed reason followed by a note of one attached
		// picture.
		assertTrue(call("/order/aftersaleDetail", "tousuId", "" + tousuId).contains("老师没有按时上课（附图1张）"));
	}

	@Test
	public void urgeShowsTheWaitingDialog() throws Exception {
		int tousuId = afterSaleCase(loggedIn());
		ListView records = list(afterSale(1), 1);
		// The left button urges the case. It shows the waiting dialog and adds 家长催促处理 to the
		// case's record.
		click(row(records, 1), R.id.btn_left);
		Dialog dialog = dialog();
		assertTrue(dialog.isShowing());
		assertEquals("让你久等了", text(dialog, R.id.tv_dialog_title));
		assertEquals("您的要求已经收到，我们会尽快处理的。", text(dialog, R.id.tv_dialog_content));
		assertTrue(call("/order/aftersaleDetail", "tousuId", "" + tousuId).contains("家长催促处理"));
	}

	@Test
	public void closeEndsTheCase() throws Exception {
		int tousuId = afterSaleCase(loggedIn());
		// Back-office status 2 shows as 处理中. The row is fetched again after closing to see it as
		// rebuilt: 已结束, with 处理详情 and no urge button.
		server.backoffice().handleAfterSale(tousuId, 2, null);
		ListView records = list(afterSale(1), 1);
		View row = row(records, 1);
		assertEquals("处理中", text(row, R.id.tv_orderstatus));
		assertEquals("关闭", text(row, R.id.btn_right));
		click(row, R.id.btn_right);
		row = row(records, 1);
		assertEquals("已结束", text(row, R.id.tv_orderstatus));
		assertEquals("处理详情", text(row, R.id.btn_right));
		assertEquals(View.INVISIBLE, row.findViewById(R.id.btn_left).getVisibility());
	}

	@Test
	public void handlingDetailShowsTheBackOfficeNotesNewestFirst() throws Exception {
		int tousuId = afterSaleCase(loggedIn());
		// The detail lists one line per record, newest first: the back-office note, then the
		// original submission.
		server.backoffice().handleAfterSale(tousuId, 2, "客服已联系老师");
		ListView records = list(afterSale(1), 1);
		click(row(records, 1), R.id.btn_left);
		AfterSaleDetailActivity detail = open(AfterSaleDetailActivity.class);
		String[] lines = text(detail, R.id.tv_aftersale).split("\n");
		assertEquals(2, lines.length);
		assertTrue(lines[0].endsWith("客服已联系老师"));
		assertTrue(lines[1].endsWith("提交售后申请：老师迟到"));
	}

	/** The refund form's checks in the order the screen makes them, then the server's check against the amount paid. */
	@Test
	public void refundAmountChecks() throws Exception {
		JSONObject order = paidOrder(loggedIn());
		// The refund form is launched directly with the order code and the 300.00 amount it
		// displays.
		Intent intent = new Intent().putExtra("orderCode", order.getString("orderCode")).putExtra("orderMount", "300.00");
		RequestRefundActivity refund = launch(RequestRefundActivity.class, intent);
		// Each case is amount, reason and expected toast, ordered so every case passes the earlier
		// checks. .5 fails the format check, 0 the positive check, 12.345 the two-decimal check, a
		// blank reason the reason check, and 300.01 exceeds 300.00.
		String[][] cases = { { "", "", "请输入退款金额" }, { ".5", "", "请输入正确的退款金额" }, { "0", "", "退款金额应大于0元" },
				{ "12.345", "", "退款金额不能超过两位小数" }, { "12.34", " ", "请输入退款原因" }, { "300.01", "不想上了", "退款金额不能大于订单金额" } };
		for (String[] c : cases) {
			type(refund, R.id.et_refundmount, c[0]);
			type(refund, R.id.et_refundreason, c[1]);
			click(refund, R.id.btn_commitrefund);
			// The typed amount is the assertion message, so a failure names its case.
			assertEquals(c[0], c[2], toast());
		}
		// No case was accepted, so the form stays open and the order's detail still offers a
		// refund.
		assertFalse(refund.isFinishing());
		Intent detail = new Intent().putExtra("orderId", order.getIntValue("orderId"));
		assertEquals("申请退款", text(launch(OrderDetailActivity.class, detail), R.id.tv_exit));
	}

	/** A rating dragged to 0 comes back to one star and is sent as 1 (with the text typed). */
	@Test
	public void reviewKeepsAtLeastOneStar() throws Exception {
		JSONObject order = endedOrder(loggedIn());
		// The first order of type 2 on page 1 is read as a DOrder and passed in, so the review
		// screen opens without the order list.
		DOrder dorder = json("/order/getCourseListByType", "type", "2", "pageNum", "1").getJSONArray("list")
				.getObject(0, DOrder.class);
		AddCommentActivity comment = launch(AddCommentActivity.class, new Intent().putExtra("dorder", dorder));
		RatingBar bar = (RatingBar) comment.findViewById(R.id.ratingbar);
		// Setting the rating to 0 reads back 1, and the review is sent with star 1.
		bar.setRating(0);
		assertEquals(1f, bar.getRating(), 0);
		type(comment, R.id.et_comment, "一般");
		click(comment, R.id.btn_commit);
		JSONObject sent = json("/order/commentDetail", "orderId", order.getString("orderId"));
		assertEquals(1, sent.getIntValue("star"));
		assertEquals("一般", sent.getString("content"));
	}
}
