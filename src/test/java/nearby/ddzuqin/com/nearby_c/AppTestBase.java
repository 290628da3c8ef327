package nearby.ddzuqin.com.nearby_c;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.widget.EditText;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import nearby.ddzuqin.com.nearby_c.activities.LoginActivity;
import nearby.ddzuqin.com.nearby_c.model.Teacher;
import nearby.ddzuqin.com.nearby_c.model.User;

import org.junit.Before;
import org.junit.BeforeClass;
import org.vwork.utils.encryption.VMD5Util;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Base of the app's tests: one stand-in server per test JVM, the app pointed at it, and helpers that
 * let the main looper run while the HTTP threads answer, and that open the screen the app started.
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

	protected static final String PASSWORD = "abc123";
	private static long lastMobile = 13900000000L + System.currentTimeMillis() % 10000000L;

	/** A new parent registered at the stand-in server through its own paths (password PASSWORD); answers the number. */
	protected static String newParent() throws Exception {
		String mobile = String.valueOf(++lastMobile);
		post("/app_C_client/register/sendSmsCode", "mobile=" + mobile + "&sendType=register");
		String code = server.backoffice().smsCode(mobile).getString("smsCode");
		post("/app_C_client/register/register", "mobile=" + mobile + "&password=" + VMD5Util.encrypt(PASSWORD)
				+ "&deviceType=1&smsCode=" + code);
		return mobile;
	}

	/** A new parent, logged in through LoginActivity as the user would; answers the number. */
	protected static String loggedIn() throws Exception {
		String mobile = newParent();
		LoginActivity login = launch(LoginActivity.class, null);
		((EditText) login.findViewById(R.id.et_phone1)).setText(mobile);
		((EditText) login.findViewById(R.id.et_password1)).setText(PASSWORD);
		login.findViewById(R.id.btn_ok1).performClick();
		settle();
		if (!User.shareInstance().hasLogin()) {
			throw new AssertionError("login failed for " + mobile);
		}
		return mobile;
	}

	private static void post(String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes("UTF-8"));
		}
		if (c.getResponseCode() != 200) {
			throw new AssertionError(path + " answered " + c.getResponseCode());
		}
	}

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

	/** Opens the screen the app started last, as Android would, and checks its class. */
	protected static <T extends Activity> T open(Class<T> expected) {
		Intent intent = nextStarted();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to be started, got " + intent);
		}
		T activity = Robolectric.buildActivity(expected, intent).setup().get();
		settle();
		return activity;
	}

	/** Opens a screen with the given intent (or none) and lets its first requests answer. */
	protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return activity;
	}
}
