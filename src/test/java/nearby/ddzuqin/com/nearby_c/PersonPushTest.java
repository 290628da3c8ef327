/*
 * Exercises the app's push handling end to end. deliver sends a push as JPush's broadcast to the
 * receiver the manifest declares for it, after setting which task Android reports as the front
 * one. The tests then check the dialog shown for each msgKind, the screen each kind leads to, and
 * the kind and dispatchOrderId kept in preferences when a push cannot be routed yet. A later
 * screen start routes or drops that kept kind. takenDemand builds a real demand that a teacher has
 * taken, so a teacher push carries an id the order list can open. The last test expires the
 * session by logging in elsewhere.
 */
package nearby.ddzuqin.com.nearby_c;

import static nearby.ddzuqin.com.nearby_c.PersonCenterTest.comeBack;
import static nearby.ddzuqin.com.nearby_c.PersonCenterTest.leave;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import nearby.ddzuqin.com.nearby_c.activities.HomeActivity;
import nearby.ddzuqin.com.nearby_c.activities.LoginActivity;
import nearby.ddzuqin.com.nearby_c.activities.OrderManagerActivity;
import nearby.ddzuqin.com.nearby_c.activities.PersonCenterActivity;
import nearby.ddzuqin.com.nearby_c.activities.SubscribeListActivity;
import nearby.ddzuqin.com.nearby_c.app.dialog.CommonTwoDialog;
import nearby.ddzuqin.com.nearby_c.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A push arriving, the kind it leaves leading to its screen later, and an expired session. */
public class PersonPushTest extends AppTestBase {
	/**
	 * The value serves as both category and package, so queryBroadcastReceivers matches only this
	 * app's receiver.
	 */
	private static final String PKG = "nearby.ddzuqin.com.nearby_c";

	/**
	 * The push service delivers a push (the payload the back-office push hook answers) as JPush's broadcast, to the
	 * receiver the manifest declares for it, a new instance per broadcast as Android makes it. Android reports as the
	 * front task the app's current screen, or the launcher when the app is not in front.
	 */
	static void deliver(String action, JSONObject push, boolean appInFront) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The single task set on the ActivityManager shadow is what the app reads as the front
		// task.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		List<Activity> screens = Gl.getInstance().getActivities();
		// With appInFront true, at least one screen must be open in Gl's list; with an empty list,
		// get(-1) throws.
		task.topActivity = appInFront ? screens.get(screens.size() - 1).getComponentName()
				: new ComponentName("com.android.launcher3", "com.android.launcher3.Launcher");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		// msgKind and dispatchOrderId travel as a JSON string under EXTRA_EXTRA, and the push text
		// under EXTRA_MESSAGE, along with a fixed notification id.
		JSONObject extras = new JSONObject();
		extras.put("msgKind", push.getString("msgKind"));
		extras.put("dispatchOrderId", push.getString("dispatchOrderId"));
		Intent intent = new Intent(action).addCategory(PKG).setPackage(PKG)
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7)
				.putExtra(JPushInterface.EXTRA_MESSAGE, push.getString("text"))
				.putExtra(JPushInterface.EXTRA_EXTRA, extras.toJSONString());
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
		// Exactly one receiver must match. Its class is built by reflection and onReceive is
		// called directly, so each delivery gets a fresh instance.
		assertEquals(1, receivers.size());
		((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).getDeclaredConstructor().newInstance())
				.onReceive(app, intent);
		// idle runs the main-looper work the receiver posted, such as showing a dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void received(JSONObject push, boolean appInFront) throws Exception {
		deliver(JPushInterface.ACTION_NOTIFICATION_RECEIVED, push, appInFront);
	}

	/** A demand of the parent logged in with this token, taken by a teacher; answers its dispatchOrderId. */
	static String takenDemand(String token) throws Exception {
		// Saves an entry message and then creates a dispatch order that refers to its entryMsgId.
		// The order's id is what the back office hands to takeDemand.
		int entry = JSON.parseObject(post("/parent/saveEntryMsg", "token=" + token
				+ "&studentName=小明&studentAge=8&learningTime=1&parentName=王&parentMobile=13800000000&teachMode=1"
				+ "&teachScope=北京市 北京市 朝阳区&teachAddress=一号")).getIntValue("entryMsgId");
		int id = JSON.parseObject(post("/order/newDispatchList", "token=" + token + "&teachMode=1&teachType=1"
				+ "&teachScope=北京市 北京市 朝阳区&classHour=2&classAddress=一号&studyTime=2030-01-01 10:00&entryMsgId=" + entry))
				.getIntValue("dispatchOrderId");
		server.backoffice().takeDemand(id, 0);
		// The id is returned as a string because the push extras and the list screen's intent
		// carry it that way.
		return String.valueOf(id);
	}

	// ---- a push arriving ----

	@Test
	public void pushInFrontShowsItsDialogThenTheDemandTaken() throws Exception {
		String mobile = loggedIn();
		String id = takenDemand(User.shareInstance().getToken());
		ActivityController<HomeActivity> home = startHome();
		JSONObject push = server.backoffice().push(mobile, "teacher", id, "您好！您的附近学有老师抢单");
		// In front and logged in, the dialog appears first. Confirming opens SubscribeListActivity
		// with CLEAR_TOP and the demand's id, lists one teacher, and leaves msgKind empty.
		received(push, true);
		answer("您好！您的附近学有老师抢单", DialogInterface.BUTTON_POSITIVE);
		leave(home);
		SubscribeListActivity list = open(SubscribeListActivity.class);
		assertEquals(id, list.getIntent().getStringExtra("dispatchOrderId"));
		assertTrue((list.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertEquals("1", text(list, R.id.tv_ordernub));
		assertEquals("", prefs().getString("msgKind", ""));

		// Opening the notification starts Home with NEW_TASK, since the start comes from the
		// receiver's application context.
		deliver(JPushInterface.ACTION_NOTIFICATION_OPENED, push, true);
		Intent opened = nextStarted();
		assertStarted(HomeActivity.class, opened);
		assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	/** In front and logged in, each kind leads to its screen; a refund or a push without a kind only shows its text. */
	@Test
	public void eachKindInFrontLeadsToItsScreen() throws Exception {
		String mobile = loggedIn();
		launch(PersonCenterActivity.class, null);
		received(server.backoffice().push(mobile, "startClass", null, "上课了"), true);
		// The dialog shows a fixed text for each kind, not the pushed text: 上课了 is shown as
		// 您好！您的课程已开始.
		answer("您好！您的课程已开始", DialogInterface.BUTTON_POSITIVE);
		Intent started = nextStarted();
		assertStarted(OrderManagerActivity.class, started);
		// startClass opens the order list with no tab extra, while endClass below passes
		// currentItem 1.
		assertFalse(started.hasExtra("currentItem"));

		received(server.backoffice().push(mobile, "endClass", null, "下课了"), true);
		answer("您好！您的课程已结束", DialogInterface.BUTTON_POSITIVE);
		started = nextStarted();
		assertStarted(OrderManagerActivity.class, started);
		assertEquals(1, started.getIntExtra("currentItem", 0));

		// A push with no kind, and a refund push, show their own text in a CommonTwoDialog titled
		// 推送通知. Neither starts a screen or leaves a kind behind.
		for (String kind : new String[] {null, "refundSucess"}) {
			received(server.backoffice().push(mobile, kind, null, "退款已到账 " + kind), true);
			Dialog d = dialog();
			assertTrue(d instanceof CommonTwoDialog && d.isShowing());
			assertEquals("推送通知", text(d, R.id.tv_dialog_title));
			assertEquals("退款已到账 " + kind, text(d, R.id.tv_dialog_content));
			d.findViewById(R.id.btn_dialog_positive).performClick();
			assertFalse(d.isShowing());
		}
		assertNull(nextStarted());
		assertEquals("", prefs().getString("msgKind", ""));
	}

	/** Logged out, or with the app not in front, the kind (and a demand's id) is kept; a refund is not. */
	@Test
	public void pushLoggedOutOrInBackgroundKeepsTheKind() throws Exception {
		String mobile = newParent();
		launch(PersonCenterActivity.class, null);
		// Logged out but in front, confirming leads to LoginActivity, and both the kind and the
		// demand id stay in preferences.
		received(server.backoffice().push(mobile, "teacher", "41", "抢单"), true);
		answer("您好！您的附近学有老师抢单", DialogInterface.BUTTON_POSITIVE);
		assertStarted(LoginActivity.class, nextStarted());
		assertEquals("teacher", prefs().getString("msgKind", ""));
		assertEquals("41", prefs().getString("dispatchOrderId", ""));

		// With the app not in front, an endClass push replaces the kept kind, a refund push does
		// not replace it, and no dialog appears.
		received(server.backoffice().push(mobile, "endClass", null, "下课了"), false);
		assertEquals("endClass", prefs().getString("msgKind", ""));
		received(server.backoffice().push(mobile, "refundSucess", null, "退款"), false);
		assertEquals("endClass", prefs().getString("msgKind", ""));
		assertNull(nextStarted());
		assertFalse(dialog() instanceof CommonTwoDialog);
	}

	// ---- the kind a push leaves ----

	@Test
	public void keptKindLeadsToItsScreenOnceLoggedIn() throws Exception {
		String mobile = newParent();
		// logInElsewhere gets a token for the parent without logging the app in, so Home starts
		// logged out and asks for a login.
		String token = logInElsewhere(mobile);
		String id = takenDemand(token);
		received(server.backoffice().push(mobile, "teacher", id, "您好！您的附近学有老师抢单"), false);

		ActivityController<HomeActivity> home = startHome();
		answer("请先登录", DialogInterface.BUTTON_POSITIVE);
		leave(home);
		logIn(mobile);
		// After logging in, coming back to Home shows the kept teacher push's dialog, and
		// confirming opens the demand's teacher list.
		comeBack(home);
		answer("您好！您的附近学有老师抢单", DialogInterface.BUTTON_POSITIVE);
		SubscribeListActivity list = open(SubscribeListActivity.class);
		assertEquals(id, list.getIntent().getStringExtra("dispatchOrderId"));
		assertEquals("1", text(list, R.id.tv_ordernub));
		assertEquals("", prefs().getString("msgKind", ""));
	}

	/** Any screen's start routes a kept kind once logged in, and drops it (an unknown one too); Home's 取消 drops it. */
	@Test
	public void keptKindRoutesOnTheNextScreenStart() throws Exception {
		String mobile = loggedIn();
		// setup creates, starts and resumes the center directly, so only the restart in comeBack
		// can pick up the kept kind.
		ActivityController<PersonCenterActivity> center = Robolectric.buildActivity(PersonCenterActivity.class).setup();
		settle();
		leave(center);
		received(server.backoffice().push(mobile, "endClass", null, "下课了"), false);
		comeBack(center);
		// On the restart, a kept endClass kind goes straight to the order list on tab 1 without a
		// dialog, and the kind is cleared.
		Intent started = nextStarted();
		assertStarted(OrderManagerActivity.class, started);
		assertEquals(1, started.getIntExtra("currentItem", 0));
		assertEquals("", prefs().getString("msgKind", ""));

		leave(center);
		// An unknown kind is kept on arrival, then dropped on the next start without starting
		// anything.
		received(server.backoffice().push(mobile, "holiday", null, "放假"), false);
		assertEquals("holiday", prefs().getString("msgKind", ""));
		comeBack(center);
		assertNull(nextStarted());
		assertEquals("", prefs().getString("msgKind", ""));

		// After logging out, a kept kind survives a screen start. Home then asks for a login, and
		// its negative answer drops the kind.
		click(center.get(), R.id.btn_loginout);
		assertFalse(User.shareInstance().hasLogin());
		leave(center);
		received(server.backoffice().push(mobile, "startClass", null, "上课了"), false);
		comeBack(center);
		assertNull(nextStarted());
		assertEquals("startClass", prefs().getString("msgKind", ""));
		launch(HomeActivity.class, null);
		answer("请先登录", DialogInterface.BUTTON_NEGATIVE);
		assertEquals("", prefs().getString("msgKind", ""));
		assertNull(nextStarted());
	}

	// ---- an expired session ----

	@Test
	public void expiredSessionOpensLoginAndBackLeadsHome() throws Exception {
		// The path runs Home, then the center, so Home stays under the login screen.
		String mobile = loggedIn();
		ActivityController<HomeActivity> home = startHome();
		click(home.get(), R.id.iv_back);
		leave(home);
		ActivityController<PersonCenterActivity> center = openController(PersonCenterActivity.class);
		leave(center);
		// Logging in elsewhere while the center is stopped leaves the app's token expired. The
		// center's refresh on resume then gets the expiry answer.
		logInElsewhere(mobile);
		comeBack(center);
		assertEquals("登录已过期，请重新登录", toast());
		assertFalse(User.shareInstance().hasLogin());
		LoginActivity login = open(LoginActivity.class);
		assertEquals("logout", login.getIntent().getStringExtra("type"));
		// Back from a login screen opened with type logout starts Home with CLEAR_TOP.
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent started = nextStarted();
		assertStarted(HomeActivity.class, started);
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}
}
