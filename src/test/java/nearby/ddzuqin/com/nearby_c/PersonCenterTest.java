package nearby.ddzuqin.com.nearby_c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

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
import nearby.ddzuqin.com.nearby_c.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The person center (P1), help (P4), calling customer service (P5), the messages (G1) and their dot (G2). */
public class PersonCenterTest extends AppTestBase {

	// ---- helpers shared with PersonPushTest ----

	/** Starts the app from the launcher (a later start: no guide) and opens Home. */
	static ActivityController<HomeActivity> startHome() {
		RuntimeEnvironment.getApplication().getSharedPreferences("fujinxuec", 0).edit().putBoolean("isFirst", false).commit();
		AppStartTest.start();
		return next(HomeActivity.class);
	}

	/** Opens the screen the app started last (as open() does) and keeps its controller, to stop and restart it. */
	static <T extends Activity> ActivityController<T> next(Class<T> cls) {
		Intent intent = nextStarted();
		assertTrue("expected " + cls.getSimpleName() + ", got " + intent,
				intent != null && cls.getName().equals(intent.getComponent().getClassName()));
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		settle();
		return c;
	}

	/** The screen goes behind another one. */
	static void leave(ActivityController<?> c) {
		c.pause().stop();
	}

	/** The screen comes to the front again. */
	static void back(ActivityController<?> c) {
		c.restart().resume();
		settle();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		settle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static AlertDialog dialog(String message) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue("no dialog showing", d != null && d.isShowing());
		assertEquals(message, String.valueOf(shadowOf(d).getMessage()));
		return d;
	}

	static void press(AlertDialog d, int which) {
		d.getButton(which).performClick();
		settle();
	}

	/** Logs in through the login screen the app opened. */
	static void logIn(String mobile) {
		LoginActivity login = next(LoginActivity.class).get();
		((EditText) login.findViewById(R.id.et_phone1)).setText(mobile);
		((EditText) login.findViewById(R.id.et_password1)).setText(PASSWORD);
		click(login, R.id.btn_ok1);
		assertTrue(login.isFinishing());
	}

	/** A call to the stand-in server as the app (or another device) makes it; answers the body. */
	static String call(String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/app_C_client" + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes("UTF-8"));
		}
		assertEquals(path, 200, c.getResponseCode());
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			return s.useDelimiter("\\A").hasNext() ? s.next() : "";
		}
	}

	// ---- P1 ----

	@Test
	public void personCenterAsksForLoginThenShowsTheAccount() throws Exception {
		String mobile = newParent();
		ActivityController<HomeActivity> home = startHome();
		click(home.get(), R.id.iv_back);
		leave(home);
		ActivityController<PersonCenterActivity> center = next(PersonCenterActivity.class);
		PersonCenterActivity a = center.get();
		assertEquals("个人中心", text(a, R.id.tv_title));
		assertEquals(Gl.versionName, text(a, R.id.tv_versoninfo));
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_login).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.btn_loginout).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.mycenter_tel).getVisibility());

		click(a, R.id.rl_order_management);
		dialog("请先登录");
		assertNull(nextStarted());
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);

		click(a, R.id.btn_login);
		leave(center);
		logIn(mobile);
		call("/parent/saveEntryMsg", "token=" + User.shareInstance().getToken() + "&studentName=小明&studentAge=8&learningTime=1&parentMobile=13800000000&teachMode=1");
		back(center);
		assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7), text(a, R.id.mycenter_tel));
		assertEquals("￥0.00", text(a, R.id.tv_balance));
		assertEquals("共有1个常用报名信息", text(a, R.id.tv_entrymsgcount));
		ImageView avatar = (ImageView) a.findViewById(R.id.mycenter_head);
		for (int i = 0; i < 20 && !(avatar.getDrawable() instanceof BitmapDrawable); i++) {
			settle(); // the image loader fetches the picture on its own threads
		}
		assertTrue(avatar.getDrawable() instanceof BitmapDrawable);
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_loginout).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.btn_login).getVisibility());

		click(a, R.id.rl_order_management);
		assertEquals(OrderManagerActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	/** Each entry: the guarded ones ask for a login while logged out (确定 opens the login screen); all open their screens. */
	@Test
	public void entriesAreGuardedAndOpenTheirScreens() throws Exception {
		PersonCenterActivity a = launch(PersonCenterActivity.class, null);
		int[] guarded = {R.id.btn_next, R.id.mycenter_head, R.id.rl_my_account, R.id.rl_demand_management,
				R.id.rl_order_management, R.id.rl_reset_password};
		for (int id : guarded) {
			click(a, id);
			press(dialog("请先登录"), DialogInterface.BUTTON_POSITIVE);
			assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		}
		Object[][] open = {{R.id.rl_campaign, CampaignsActivity.class}, {R.id.rl_class, OfterSaletActivity.class},
				{R.id.rl_help, HelpActivity.class}};
		for (Object[] o : open) {
			click(a, (Integer) o[0]);
			assertEquals(((Class<?>) o[1]).getName(), nextStarted().getComponent().getClassName());
		}

		loggedIn();
		a = launch(PersonCenterActivity.class, null);
		Object[][] entries = {{R.id.btn_next, MsgCenterActivity.class}, {R.id.mycenter_entrymsg, EntryMsgActivity.class},
				{R.id.rl_my_account, MyAccountActivity.class}, {R.id.rl_demand_management, ApplyManagerActivity.class},
				{R.id.rl_order_management, OrderManagerActivity.class}, {R.id.rl_reset_password, AlterPasswordActivity.class}};
		for (Object[] o : entries) {
			click(a, (Integer) o[0]);
			assertEquals(((Class<?>) o[1]).getName(), nextStarted().getComponent().getClassName());
		}
		click(a, R.id.iv_back);
		Intent home = nextStarted();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(a.isFinishing());
	}

	// ---- P4, P5 ----

	@Test
	public void helpShowsTheOrderFlow() throws Exception {
		ActivityController<HomeActivity> home = startHome();
		click(home.get(), R.id.iv_back);
		PersonCenterActivity center = next(PersonCenterActivity.class).get();
		click(center, R.id.rl_help);
		HelpActivity help = next(HelpActivity.class).get();
		assertEquals("订单流程", text(help, R.id.tv_title));
		assertTrue(((BitmapDrawable) ((ImageView) help.findViewById(R.id.image)).getDrawable()).getBitmap().getHeight() > 0);
		click(help, R.id.iv_back);
		assertTrue(help.isFinishing());
	}

	@Test
	public void customerServiceIsCalledAfterConfirming() throws Exception {
		ActivityController<HomeActivity> home = startHome();
		click(home.get(), R.id.iv_back);
		PersonCenterActivity center = next(PersonCenterActivity.class).get();
		click(center, R.id.tv_phone_num);
		press(dialog("拨打客服电话: 4000-000-000"), DialogInterface.BUTTON_NEGATIVE);
		assertNull(nextStarted());
		click(center, R.id.tv_phone_num);
		press(dialog("拨打客服电话: 4000-000-000"), DialogInterface.BUTTON_POSITIVE);
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
	}

	// ---- G1, G2 ----

	@Test
	public void messagesArePagedAndOpenTheirDetail() throws Exception {
		String mobile = loggedIn();
		for (int i = 1; i <= 12; i++) {
			server.backoffice().push(mobile, "startClass", null, "消息" + i);
		}
		ActivityController<HomeActivity> home = startHome();
		click(home.get(), R.id.iv_back);
		PersonCenterActivity center = next(PersonCenterActivity.class).get();
		click(center, R.id.btn_next);
		MsgCenterActivity msgs = next(MsgCenterActivity.class).get();
		ListView list = (ListView) msgs.findViewById(R.id.xlistview);
		assertEquals(10, rows(list));
		assertEquals("消息12", ((TextView) row(list, 1).findViewById(R.id.tv_msgcontent)).getText().toString());
		View more = row(list, list.getAdapter().getCount() - 1).findViewById(R.id.tv_xlistview_footer);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		settle();
		assertEquals(12, rows(list));
		assertEquals("消息1", ((TextView) row(list, 12).findViewById(R.id.tv_msgcontent)).getText().toString());
		more.performClick();
		settle();
		assertEquals(12, rows(list));
		assertEquals(View.GONE, more.getVisibility());

		list.performItemClick(row(list, 12), 12, 12);
		MsgDetailActivity detail = next(MsgDetailActivity.class).get();
		assertEquals("消息1", text(detail, R.id.tv_content));
		assertTrue(text(detail, R.id.tv_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
	}

	/** Rows shown (without the header and footer). */
	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void newMessageDotShowsUntilTheMessagesAreRead() throws Exception {
		String mobile = loggedIn();
		ActivityController<HomeActivity> home = startHome();
		click(home.get(), R.id.iv_back);
		ActivityController<PersonCenterActivity> center = next(PersonCenterActivity.class);
		PersonCenterActivity a = center.get();
		assertEquals(View.INVISIBLE, a.findViewById(R.id.iv_new).getVisibility());
		server.backoffice().push(mobile, "endClass", null, "您好！您的课程已结束");
		leave(center);
		back(center);
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_new).getVisibility());
		click(a, R.id.btn_next);
		leave(center);
		next(MsgCenterActivity.class).get().finish();
		back(center);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.iv_new).getVisibility());
	}
}
