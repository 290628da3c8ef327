/*
 * Drives the person center and the screens it opens under Robolectric. It checks what the center
 * shows logged out and logged in, which entries ask for a login first, the confirmation before
 * calling customer service, message paging and the new-message dot, and how long the loading view
 * stays. Tests set up state through the shared test server: they call its API and push messages
 * from its back office. They then pause and resume screens with leave and comeBack, so each
 * screen's refresh on coming back runs before the views are checked. PersonPushTest reuses leave
 * and comeBack.
 */
package nearby.ddzuqin.com.nearby_c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.time.Duration;

import nearby.ddzuqin.com.nearby_c.activities.AlterPasswordActivity;
import nearby.ddzuqin.com.nearby_c.activities.ApplyManagerActivity;
import nearby.ddzuqin.com.nearby_c.activities.CampaignsActivity;
import nearby.ddzuqin.com.nearby_c.activities.EntryMsgActivity;
import nearby.ddzuqin.com.nearby_c.activities.HelpActivity;
import nearby.ddzuqin.com.nearby_c.activities.HomeActivity;
import nearby.ddzuqin.com.nearby_c.activities.LoginActivity;
import nearby.ddzuqin.com.nearby_c.activities.MsgCenterActivity;
import nearby.ddzuqin.com.nearby_c.activities.MsgDetailActivity;
import nearby.ddzuqin.com.nearby_c.activities.MyAccountActivity;
import nearby.ddzuqin.com.nearby_c.activities.OfterSaletActivity;
import nearby.ddzuqin.com.nearby_c.activities.OrderManagerActivity;
import nearby.ddzuqin.com.nearby_c.activities.PersonCenterActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** The person center, help, calling customer service, the messages and their dot. */
public class PersonCenterTest extends AppTestBase {

	// ---- helpers shared with PersonPushTest ----

	/** The screen goes behind another one. */
	static void leave(ActivityController<?> c) {
		// Pausing then stopping matches what Android does when another screen covers this one.
		// comeBack relies on this, since restart only applies to a stopped activity.
		c.pause().stop();
	}

	/** The screen comes to the front again. */
	static void comeBack(ActivityController<?> c) {
		// restart and resume run the activity's onRestart, onStart and onResume, where the screen
		// refreshes. settle follows so the queued work has run before the caller asserts.
		c.restart().resume();
		settle();
	}

	// ---- the person center ----

	@Test
	public void personCenterAsksForLoginThenShowsTheAccount() throws Exception {
		// The parent is not logged in yet, as the visible login button and hidden logout button
		// below confirm.
		String mobile = newParent();
		ActivityController<HomeActivity> home = startHome();
		// Home's back icon is how the user reaches the center. The center is opened as a
		// controller so the test can later stop and resume it.
		click(home.get(), R.id.iv_back);
		leave(home);
		ActivityController<PersonCenterActivity> center = openController(PersonCenterActivity.class);
		PersonCenterActivity a = center.get();
		assertEquals("个人中心", text(a, R.id.tv_title));
		assertEquals(Gl.versionName, text(a, R.id.tv_versoninfo));
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_login).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.btn_loginout).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.mycenter_tel).getVisibility());

		// While logged out, the order entry only raises the login alert and starts no screen. The
		// negative button dismisses the alert.
		click(a, R.id.rl_order_management);
		alert("请先登录");
		assertNull(nextStarted());
		answer(DialogInterface.BUTTON_NEGATIVE);

		click(a, R.id.btn_login);
		leave(center);
		// The login and one saved entry message happen while the center is stopped, so only the
		// refresh on coming back can show them.
		logIn(mobile);
		call("/parent/saveEntryMsg", "studentName", "小明", "studentAge", "8", "learningTime", "1", "parentMobile", "13800000000",
				"teachMode", "1");
		comeBack(center);
		// The phone number keeps its first three and last four digits. For an 11-digit number such
		// as 13812345678, substring(0, 3) is 138 and substring(7) is 5678, giving 138****5678.
		assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7), text(a, R.id.mycenter_tel));
		assertEquals("￥0.00", text(a, R.id.tv_balance));
		assertEquals("共有1个常用报名信息", text(a, R.id.tv_entrymsgcount));
		ImageView avatar = (ImageView) a.findViewById(R.id.mycenter_head);
		// The loop is bounded at 20 rounds, so a picture that never arrives fails the next
		// assertion instead of hanging the test.
		for (int i = 0; i < 20 && !(avatar.getDrawable() instanceof BitmapDrawable); i++) {
			settle(); // the image loader fetches the picture on its own threads
		}
		assertTrue(avatar.getDrawable() instanceof BitmapDrawable);
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_loginout).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.btn_login).getVisibility());

		click(a, R.id.rl_order_management);
		assertStarted(OrderManagerActivity.class, nextStarted());
	}

	/** Each entry: the guarded ones ask for a login while logged out (确定 opens the login screen); all open their screens. */
	@Test
	public void entriesAreGuardedAndOpenTheirScreens() throws Exception {
		// The first pass runs logged out: each guarded entry must raise the alert, and confirming
		// it must lead to LoginActivity.
		PersonCenterActivity a = launch(PersonCenterActivity.class, null);
		int[] guarded = {R.id.btn_next, R.id.mycenter_head, R.id.rl_my_account, R.id.rl_demand_management,
				R.id.rl_order_management, R.id.rl_reset_password};
		for (int id : guarded) {
			click(a, id);
			answer("请先登录", DialogInterface.BUTTON_POSITIVE);
			assertStarted(LoginActivity.class, nextStarted());
		}
		// Campaigns, after-sale and help open without a login.
		Object[][] open = {{R.id.rl_campaign, CampaignsActivity.class}, {R.id.rl_class, OfterSaletActivity.class},
				{R.id.rl_help, HelpActivity.class}};
		for (Object[] o : open) {
			click(a, (Integer) o[0]);
			assertStarted((Class<?>) o[1], nextStarted());
		}

		// The center is launched again after the login so the new instance reads the logged-in
		// state.
		loggedIn();
		a = launch(PersonCenterActivity.class, null);
		Object[][] entries = {{R.id.btn_next, MsgCenterActivity.class}, {R.id.mycenter_entrymsg, EntryMsgActivity.class},
				{R.id.rl_my_account, MyAccountActivity.class}, {R.id.rl_demand_management, ApplyManagerActivity.class},
				{R.id.rl_order_management, OrderManagerActivity.class}, {R.id.rl_reset_password, AlterPasswordActivity.class}};
		for (Object[] o : entries) {
			click(a, (Integer) o[0]);
			assertStarted((Class<?>) o[1], nextStarted());
		}
		// Back from the center starts Home with CLEAR_TOP, which drops the screens above Home, and
		// the center finishes itself.
		click(a, R.id.iv_back);
		Intent home = nextStarted();
		assertStarted(HomeActivity.class, home);
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(a.isFinishing());
	}

	// ---- help and customer service ----

	@Test
	public void helpShowsTheOrderFlow() throws Exception {
		PersonCenterActivity center = personCenter().get();
		click(center, R.id.rl_help);
		HelpActivity help = open(HelpActivity.class);
		assertEquals("订单流程", text(help, R.id.tv_title));
		// A bitmap height above zero shows the help image was actually decoded and set.
		assertTrue(((BitmapDrawable) ((ImageView) help.findViewById(R.id.image)).getDrawable()).getBitmap().getHeight() > 0);
		click(help, R.id.iv_back);
		assertTrue(help.isFinishing());
	}

	@Test
	public void customerServiceIsCalledAfterConfirming() throws Exception {
		PersonCenterActivity center = personCenter().get();
		click(center, R.id.tv_phone_num);
		// The dialog text must match exactly. The negative answer starts nothing; the positive one
		// starts ACTION_CALL with the hyphens removed, so 4000-000-000 becomes tel:4000000000.
		answer("拨打客服电话: 4000-000-000", DialogInterface.BUTTON_NEGATIVE);
		assertNull(nextStarted());
		click(center, R.id.tv_phone_num);
		answer("拨打客服电话: 4000-000-000", DialogInterface.BUTTON_POSITIVE);
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
	}

	// ---- the messages and their dot ----

	@Test
	public void messagesArePagedAndOpenTheirDetail() throws Exception {
		String mobile = loggedIn();
		// Twelve messages are more than a page of ten. The first tap on the footer loads the other
		// two, and a second tap finds no more and hides the footer.
		for (int i = 1; i <= 12; i++) {
			server.backoffice().push(mobile, "startClass", null, "消息" + i);
		}
		PersonCenterActivity center = personCenter().get();
		click(center, R.id.btn_next);
		MsgCenterActivity msgs = open(MsgCenterActivity.class);
		ListView list = list(msgs);
		assertEquals(10, rows(list));
		// Newest first: row 1 holds 消息12 and row 12 holds 消息1.
		assertEquals("消息12", text(row(list, 1), R.id.tv_msgcontent));
		// The footer is the adapter's last item.
		View more = row(list, list.getAdapter().getCount() - 1).findViewById(R.id.tv_xlistview_footer);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		settle();
		assertEquals(12, rows(list));
		assertEquals("消息1", text(row(list, 12), R.id.tv_msgcontent));
		more.performClick();
		settle();
		assertEquals(12, rows(list));
		assertEquals(View.GONE, more.getVisibility());

		// The row view, position and id all point at position 12, the oldest message, so the
		// detail shows 消息1 and a time in yyyy-MM-dd HH:mm form.
		list.performItemClick(row(list, 12), 12, 12);
		MsgDetailActivity detail = open(MsgDetailActivity.class);
		assertEquals("消息1", text(detail, R.id.tv_content));
		assertTrue(text(detail, R.id.tv_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
	}

	@Test
	public void newMessageDotShowsUntilTheMessagesAreRead() throws Exception {
		String mobile = loggedIn();
		ActivityController<PersonCenterActivity> center = personCenter();
		PersonCenterActivity a = center.get();
		assertEquals(View.INVISIBLE, a.findViewById(R.id.iv_new).getVisibility());
		// The dot can only appear after a push followed by a leave and comeBack, since the check
		// runs when the center comes back.
		server.backoffice().push(mobile, "endClass", null, "您好！您的课程已结束");
		leave(center);
		comeBack(center);
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_new).getVisibility());
		click(a, R.id.btn_next);
		leave(center);
		// The message center is finished as soon as it opens; opening it is enough for the dot to
		// clear on the center's next resume.
		open(MsgCenterActivity.class).finish();
		comeBack(center);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.iv_new).getVisibility());
	}

	// ---- the loading view ----

	/** The stand-in server answers under this lock: held, the app's requests stay out. */
	static Object answers() throws Exception {
		// getDeclaredField with setAccessible reaches the server's store field whatever its
		// access. The returned object is the monitor the tests synchronize on.
		Field f = StubServer.class.getDeclaredField("store");
		f.setAccessible(true);
		return f.get(server);
	}

	/** The loading view's shortest showing (1 s) passes. */
	static void aSecondLater() {
		// idleFor moves the main looper's clock on by one second and runs every task scheduled
		// within it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** A screen left before its answer keeps no loading view and is let go; one sent just after another answered keeps it while out. */
	@Test
	public void loadingViewCoversEachRequestWhileItIsOut() throws Exception {
		String mobile = loggedIn();
		for (int i = 1; i <= 12; i++) {
			server.backoffice().push(mobile, "startClass", null, "消息" + i);
		}
		PersonCenterActivity center = personCenter().get();
		// The center's own loading view is given its second first, so the checks below see only
		// the message center's.
		aSecondLater();
		ActivityController<MsgCenterActivity> left;
		// While the lock is held, the message center's first request cannot be answered. Its
		// loading view is therefore still present when the screen is left and destroyed.
		synchronized (answers()) {
			click(center, R.id.btn_next);
			left = openController(MsgCenterActivity.class);
			assertNotNull(left.get().findViewById(R.id.loading));
			click(left.get(), R.id.iv_back);
			left.pause().stop().destroy();
		}
		// Releasing the lock lets the held answer arrive after the screen is gone. One second
		// later the destroyed screen must show no loading view.
		settle();
		aSecondLater();
		assertNull(left.get().findViewById(R.id.loading));
		// Only the WeakReference is kept, so the garbage-collection loop at the end can show that
		// nothing else holds the left screen.
		WeakReference<MsgCenterActivity> gone = new WeakReference<MsgCenterActivity>(left.get());
		left = null;

		click(center, R.id.btn_next);
		MsgCenterActivity msgs = open(MsgCenterActivity.class);
		assertNotNull(msgs.findViewById(R.id.loading));
		ListView list = list(msgs);
		// The lock is held across the page request and a full second, which shows the loading view
		// outlasts its minimum time while the answer is still out.
		synchronized (answers()) {
			row(list, list.getAdapter().getCount() - 1).findViewById(R.id.tv_xlistview_footer).performClick();
			aSecondLater();
			assertNotNull(msgs.findViewById(R.id.loading));
		}
		settle();
		assertEquals(12, rows(list));
		aSecondLater();
		assertNull(msgs.findViewById(R.id.loading));
		// The loop allows up to ten collections 100 ms apart before asserting the left screen was
		// collected.
		for (int i = 0; i < 10 && gone.get() != null; i++) {
			System.gc();
			Thread.sleep(100);
		}
		assertNull("the left screen is let go", gone.get());
	}
}
