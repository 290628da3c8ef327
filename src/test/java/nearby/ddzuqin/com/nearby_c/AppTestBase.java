package nearby.ddzuqin.com.nearby_c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import nearby.ddzuqin.com.nearby_c.activities.HomeActivity;
import nearby.ddzuqin.com.nearby_c.activities.LoginActivity;
import nearby.ddzuqin.com.nearby_c.activities.PersonCenterActivity;
import nearby.ddzuqin.com.nearby_c.model.Teacher;
import nearby.ddzuqin.com.nearby_c.model.User;
import nearby.ddzuqin.com.nearby_c.util.ToastUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.vwork.utils.encryption.VMD5Util;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.OnlinePayment;
import stubserver.StubServer;

/**
 * Base of the app's tests: one stand-in server per test JVM, the app pointed at it, and helpers that
 * let the main looper run while the HTTP threads answer, open the screen the app started, work the
 * screens as the user does and reach the stand-in server as another device or party would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			server = StubServer.start(0);
			System.setProperty("nearby.server", "127.0.0.1:" + server.port());
		}
	}

	/** Each test starts logged out, with no user kept in memory from an earlier test (files are new per test). */
	@Before
	public void forgetUser() throws Exception {
		Field f = Teacher.class.getDeclaredField("userInstance");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Each test's first toast is a new one, made with this test's application. */
	@Before
	public void freshToast() {
		ToastUtil.clearToast();
	}

	protected static final String PASSWORD = "abc123";
	private static long lastMobile = 13900000000L + System.currentTimeMillis() % 10000000L;

	/** A new parent registered at the stand-in server through its own paths (password PASSWORD); answers the number. */
	protected static String newParent() throws Exception {
		String mobile = String.valueOf(++lastMobile);
		post("/register/sendSmsCode", "mobile=" + mobile + "&sendType=register");
		post("/register/register", "mobile=" + mobile + "&password=" + VMD5Util.encrypt(PASSWORD)
				+ "&deviceType=1&smsCode=" + smsCode(mobile));
		return mobile;
	}

	/** A new parent, logged in through LoginActivity as the user would; answers the number. */
	protected static String loggedIn() throws Exception {
		String mobile = newParent();
		logIn(launch(LoginActivity.class, null), mobile, PASSWORD);
		if (!User.shareInstance().hasLogin()) {
			throw new AssertionError("login failed for " + mobile);
		}
		return mobile;
	}

	/** Fills the login screen's number and password and taps 登录. */
	protected static void logIn(LoginActivity login, String mobile, String password) {
		type(login, R.id.et_phone1, mobile);
		type(login, R.id.et_password1, password);
		click(login, R.id.btn_ok1);
	}

	/** Logs in with PASSWORD on the login screen the app started last, which closes then. */
	protected static void logIn(String mobile) {
		LoginActivity login = open(LoginActivity.class);
		logIn(login, mobile, PASSWORD);
		assertTrue(login.isFinishing());
	}

	/** The parent logs in on another device (the app's token is stale from then on); answers the new token. */
	protected static String logInElsewhere(String mobile) throws Exception {
		return JSON.parseObject(post("/login/login", "username=" + mobile + "&password=" + VMD5Util.encrypt(PASSWORD)
				+ "&deviceType=1")).getString("token");
	}

	/** The last SMS code the stand-in server sent to the number. */
	protected static String smsCode(String mobile) {
		return server.backoffice().smsCode(mobile).getString("smsCode");
	}

	/** Money in the wallet: a recharge the payment service marks paid (tests only). */
	protected static void fund(String mobile, String money) throws Exception {
		call("/payment/recharge", "money", money);
		OnlinePayment.markPaid(server, 0, mobile);
	}

	// ---- the stand-in server, reached as another device or party would ----

	/** Posts the body to a path of the stand-in server (below /app_C_client); checks the 200 and answers the body. */
	protected static String post(String path, String body) throws Exception {
		HttpURLConnection c = send(path, body);
		assertEquals(path, 200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Posts the body to a path of the stand-in server; answers the status only (to see a refusal). */
	protected static int status(String path, String body) throws Exception {
		return send(path, body).getResponseCode();
	}

	/** Posts to a path as the logged-in parent's app does: its token, then the names and values (URL-encoded); answers the body. */
	protected static String call(String path, String... namesAndValues) throws Exception {
		StringBuilder body = new StringBuilder("token=" + User.shareInstance().getToken());
		for (int i = 0; i < namesAndValues.length; i += 2) {
			body.append('&').append(namesAndValues[i]).append('=').append(URLEncoder.encode(namesAndValues[i + 1], "UTF-8"));
		}
		return post(path, body.toString());
	}

	/** The same, answering the body as a JSON object. */
	protected static JSONObject json(String path, String... namesAndValues) throws Exception {
		return JSON.parseObject(call(path, namesAndValues));
	}

	private static HttpURLConnection send(String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/app_C_client" + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		return c;
	}

	// ---- the main looper and the screens the app starts ----

	/** Runs the main looper until it stayed empty for a while (HTTP answers arrive from other threads). */
	protected static void settle() {
		int quiet = 0;
		for (int i = 0; i < 400 && quiet < 12; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The intent of the last screen the app started, or null. */
	protected static Intent nextStarted() {
		Intent last = null;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
			last = i;
		}
		return last;
	}

	/** Checks that the intent starts a screen of this class. */
	protected static void assertStarted(Class<?> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
	}

	/** Opens the screen the app started last, as Android would, and checks its class. */
	protected static <T extends Activity> T open(Class<T> expected) {
		return openController(expected).get();
	}

	/** The same, keeping the screen's controller to stop and restart it. */
	protected static <T extends Activity> ActivityController<T> openController(Class<T> expected) {
		Intent intent = nextStarted();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to be started, got " + intent);
		}
		ActivityController<T> c = Robolectric.buildActivity(expected, intent).setup();
		settle();
		return c;
	}

	/** Opens a screen with the given intent (or none) and lets its first requests answer. */
	protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return activity;
	}

	/** Back to a screen another one covered: it stops and starts again, as Android does. */
	protected static <T extends Activity> T back(ActivityController<T> c) {
		c.pause().stop().restart().start().resume();
		settle();
		return c.get();
	}

	/** The app's preferences file. */
	protected static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("fujinxuec", 0);
	}

	/** A later start from the launcher (not the first: no guide), up to Home; kept as a controller. */
	protected static ActivityController<HomeActivity> startHome() {
		prefs().edit().putBoolean("isFirst", false).commit();
		AppStartTest.start();
		return openController(HomeActivity.class);
	}

	/** The same, answering Home. */
	protected static HomeActivity home() {
		return startHome().get();
	}

	/** Home's iv_back → the person center; kept as a controller to come back to it. */
	protected static ActivityController<PersonCenterActivity> personCenter(HomeActivity home) {
		click(home, R.id.iv_back);
		return openController(PersonCenterActivity.class);
	}

	/** A later start from the launcher up to the person center, through Home. */
	protected static ActivityController<PersonCenterActivity> personCenter() {
		return personCenter(home());
	}

	// ---- what the user sees and does ----

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	protected static String text(Dialog d, int id) {
		return text(d.getWindow().getDecorView(), id);
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Taps the view and lets the answers come; answers the latest toast's text (null before any). */
	protected static String click(View root, int id) {
		root.findViewById(id).performClick();
		settle();
		return toast();
	}

	protected static String click(Activity a, int id) {
		return click(a.getWindow().getDecorView(), id);
	}

	protected static String click(Dialog d, int id) {
		return click(d.getWindow().getDecorView(), id);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The texts of the visible TextViews under v, each in brackets. */
	protected static String texts(View v) {
		StringBuilder s = new StringBuilder();
		collect(v, s);
		return s.toString();
	}

	private static void collect(View v, StringBuilder s) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			s.append('[').append(((TextView) v).getText()).append(']');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), s);
			}
		}
	}

	// ---- dialogs ----

	/** The last dialog shown, of any kind. */
	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The last AlertDialog shown. */
	protected static AlertDialog alert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The last AlertDialog shown, checked to be showing with this message. */
	protected static AlertDialog alert(String message) {
		AlertDialog d = alert();
		assertTrue("no dialog showing", d != null && d.isShowing());
		assertEquals(message, String.valueOf(shadowOf(d).getMessage()));
		return d;
	}

	/** Taps a button (DialogInterface.BUTTON_…) of the last AlertDialog and lets the answers come. */
	protected static void answer(int button) {
		alert().getButton(button).performClick();
		settle();
	}

	/** The same, after checking that the dialog shows this message. */
	protected static void answer(String message, int button) {
		alert(message);
		answer(button);
	}

	/** Taps the items with these texts, one after the other, in the list dialog in front (a chooser, an area's levels). */
	protected static void choose(String... items) {
		for (String item : items) {
			ListView list = (ListView) dialog().findViewById(R.id.lv_dialog_list);
			int i = 0;
			while (i < list.getAdapter().getCount() && !item.equals(list.getAdapter().getItem(i))) {
				i++;
			}
			if (i == list.getAdapter().getCount()) {
				throw new AssertionError(item + " not offered");
			}
			list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		}
		settle();
	}

	// ---- lists ----

	/** A screen's pull-to-refresh list. */
	protected static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.xlistview);
	}

	/** The rows a list shows, without its headers and footers. */
	protected static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The view the list's adapter makes for the position (a header counting as one). */
	protected static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps the list's position and lets the answers come. */
	protected static void clickRow(ListView list, int position) {
		list.performItemClick(null, position, position);
		settle();
	}

	// ---- the device's photo album ----

	/** The device's pictures as MediaStore gives them to AlbumActivity. */
	public static class Album extends ContentProvider {
		static final List<String> paths = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String p : paths) {
				c.addRow(new Object[] { p });
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The album holds this one picture, saved as a JPEG file. */
	protected static void albumHolds(Bitmap picture) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "album.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Album.paths.clear();
		Album.paths.add(file.getPath());
		Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
	}
}
