/*
 * Drives the account screens under Robolectric through clicks and typed text, and checks the
 * toasts, the started activities, the saved User and the answers of the server that the status and
 * json calls query. The main account flows come first: registering, logging in from prompts,
 * resetting and changing the password, and picking an avatar. After them come each form's checks
 * in order and the server's refusals. Each test takes fresh mobile numbers, so tests do not
 * collide on accounts. says clears the toast record after each match, so every checked step must
 * raise its own toast.
 */
package nearby.ddzuqin.com.nearby_c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.Map;

import nearby.ddzuqin.com.nearby_c.activities.AlterPasswordActivity;
import nearby.ddzuqin.com.nearby_c.activities.DemandActivity;
import nearby.ddzuqin.com.nearby_c.activities.ForgetPasswordActivity;
import nearby.ddzuqin.com.nearby_c.activities.HomeActivity;
import nearby.ddzuqin.com.nearby_c.activities.LoginActivity;
import nearby.ddzuqin.com.nearby_c.activities.PersonCenterActivity;
import nearby.ddzuqin.com.nearby_c.activities.ProtocolActivity;
import nearby.ddzuqin.com.nearby_c.activities.RegisterActivity;
import nearby.ddzuqin.com.nearby_c.activities.ResetPasswordActivity;
import nearby.ddzuqin.com.nearby_c.app.dialog.ImageChooserDialog;
import nearby.ddzuqin.com.nearby_c.model.User;
import nearby.ddzuqin.com.nearby_c.photoselector.AlbumActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.vwork.utils.encryption.VMD5Util;

/** The account jobs from the app's start, and the checks and server answers they rest on. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest extends AppTestBase {
	/**
	 * Starts at an 11-digit number near 18600000000, offset by the clock so that separate runs are
	 * unlikely to reuse a number the server already knows.
	 */
	private static long lastNumber = 18600000000L + System.nanoTime() % 90000000L;

	private static String freshNumber() {
		// Pre-increment, so each call returns a number not handed out before in this run.
		return String.valueOf(++lastNumber);
	}

	/** The toast the last step showed (each step must show its own). */
	private static void says(String expected) {
		assertEquals(expected, toast());
		// Clearing here makes a missing toast fail: the next check cannot see a toast left over
		// from an earlier step.
		ShadowToast.reset();
	}

	// ---- the jobs ----

	/** Registering from Person center → Login → 注册: the agreement, an SMS code, register, the automatic login; Login closes too. */
	@Test
	public void registerWithCodeLogsInAndClosesLogin() throws Exception {
		ActivityController<PersonCenterActivity> center = personCenter();
		click(center.get(), R.id.btn_login);
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.btn_next);
		// The intent is kept so that Register's result can later be handed to Login by hand,
		// because Robolectric does not pass results between activities by itself.
		Intent registerIntent = shadowOf(login).peekNextStartedActivityForResult().intent;
		RegisterActivity register = open(RegisterActivity.class);

		click(register, R.id.aggree_items);
		// Only the start of the agreement text is checked.
		assertTrue(text(open(ProtocolActivity.class), R.id.content).startsWith("附近学用户协议"));

		String mobile = freshNumber();
		type(register, R.id.et_phones, mobile);
		click(register, R.id.tv_send);
		// Sending disables tv_send, so a second code cannot be requested at once.
		assertFalse(register.findViewById(R.id.tv_send).isEnabled());
		// smsCode fetches the code issued to this number, so the real code is typed.
		type(register, R.id.et_code, smsCode(mobile));
		type(register, R.id.et_password, "pass123");
		((CheckBox) register.findViewById(R.id.cb_read)).setChecked(true);
		click(register, R.id.btn_ok);

		assertTrue(register.isFinishing());
		assertTrue(User.shareInstance().hasLogin());
		assertEquals(mobile, User.shareInstance().getMobile());
		// User stores the VMD5Util.encrypt form of the typed password, not the plain text.
		assertEquals(VMD5Util.encrypt("pass123"), User.shareInstance().getPassword());
		// Handing Register's result to Login is what makes Login finish too.
		shadowOf(login).receiveResult(registerIntent, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
		assertTrue(login.isFinishing());
		PersonCenterActivity shown = back(center);
		// Example: for 18612345678 the center shows 186****5678, that is the first three digits,
		// four stars, then the digits from index 7 on.
		assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7), text(shown, R.id.mycenter_tel));
	}

	/** Home's 找老师 while logged out: "请先登录" → Login; logged in, 找老师 goes on to the demand form. */
	@Test
	public void loginFromHomePromptThenFindTeacherGoesOn() throws Exception {
		String mobile = newParent();
		HomeActivity home = home();
		click(home, R.id.btn_find);
		// Confirming the 请先登录 dialog leads to Login.
		answer("请先登录", AlertDialog.BUTTON_POSITIVE);
		logIn(mobile);
		assertTrue(User.shareInstance().hasLogin());
		click(home, R.id.btn_find);
		// Once logged in, the same button starts DemandActivity instead of prompting.
		assertStarted(DemandActivity.class, nextStarted());
	}

	/** The person center's own login prompt: the avatar asks for a login, Login is prefilled. */
	@Test
	public void logoutShowsLoggedOutCenterAndAvatarAsksForLogin() throws Exception {
		String mobile = loggedIn();
		// The token is kept from before the logout so the test can check that the server no longer
		// accepts it.
		String token = User.shareInstance().getToken();
		ActivityController<PersonCenterActivity> center = personCenter();
		PersonCenterActivity pc = center.get();
		click(pc, R.id.btn_loginout);
		assertFalse(User.shareInstance().hasLogin());
		assertEquals(View.VISIBLE, pc.findViewById(R.id.btn_login).getVisibility());
		assertEquals(View.GONE, pc.findViewById(R.id.btn_loginout).getVisibility());
		// A 401 for the old token shows that logout also ended the session on the server, not only
		// in the app.
		assertEquals(401, status("/parent/getParentInfo", "token=" + token));

		click(pc, R.id.mycenter_head);
		answer("请先登录", AlertDialog.BUTTON_POSITIVE);
		LoginActivity login = open(LoginActivity.class);
		// Login is prefilled with the last mobile even after a logout.
		assertEquals(mobile, text(login, R.id.et_phone1));
		logIn(login, mobile, PASSWORD);
		assertTrue(login.isFinishing());
		// Returning to the center must redraw it in the logged-in state.
		pc = back(center);
		assertEquals(View.VISIBLE, pc.findViewById(R.id.btn_loginout).getVisibility());
		assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7), text(pc, R.id.mycenter_tel));
	}

	/** Login's 忘记密码: code, verify, new password twice, back to Login; the old password no longer works. */
	@Test
	public void forgottenPasswordIsResetAndTheNewOneLogsIn() throws Exception {
		String mobile = newParent();
		ActivityController<PersonCenterActivity> center = personCenter();
		click(center.get(), R.id.btn_login);
		click(open(LoginActivity.class), R.id.tv_forget1);
		ForgetPasswordActivity forget = open(ForgetPasswordActivity.class);
		type(forget, R.id.et_phone, mobile);
		click(forget, R.id.tv_send);
		// Sending disables tv_send.
		assertFalse(forget.findViewById(R.id.tv_send).isEnabled());
		type(forget, R.id.et_code, smsCode(mobile));
		click(forget, R.id.btn_ok);
		ResetPasswordActivity reset = open(ResetPasswordActivity.class);
		type(reset, R.id.et_password, "newpw99");
		type(reset, R.id.et_try_password, "newpw99");
		click(reset, R.id.btn_ok);
		assertEquals("密码重置成功", toast());
		// The reset screen returns to Login with FLAG_ACTIVITY_CLEAR_TOP, so the screens stacked
		// above Login are dropped.
		Intent back = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		LoginActivity login = open(LoginActivity.class);
		// This path carries no "type" extra; the logout path in forgottenPasswordChecksAndRefusals
		// carries "logout".
		assertNull(login.getIntent().getStringExtra("type"));

		logIn(login, mobile, PASSWORD);
		// After the reset the server refuses the old password.
		assertEquals("手机号或密码错误", toast());
		assertFalse(User.shareInstance().hasLogin());
		logIn(login, mobile, "newpw99");
		assertTrue(User.shareInstance().hasLogin());
		assertTrue(login.isFinishing());
	}

	/** From the person center: change the password, log out, log in with the new one. */
	@Test
	public void changedPasswordIsTheOneThatLogsIn() throws Exception {
		String mobile = loggedIn();
		ActivityController<PersonCenterActivity> center = personCenter();
		click(center.get(), R.id.rl_reset_password);
		AlterPasswordActivity alter = open(AlterPasswordActivity.class);
		type(alter, R.id.setting_OldmiMa, PASSWORD);
		type(alter, R.id.setting_miMa, "chg456");
		type(alter, R.id.setting_againMiMa, "chg456");
		click(alter, R.id.btn_ok);
		assertEquals("密码修改成功", toast());
		assertTrue(alter.isFinishing());
		// User already holds the new password before any logout.
		assertEquals(VMD5Util.encrypt("chg456"), User.shareInstance().getPassword());

		PersonCenterActivity pc = back(center);
		click(pc, R.id.btn_loginout);
		click(pc, R.id.btn_login);
		LoginActivity login = open(LoginActivity.class);
		// The old password now fails.
		logIn(login, mobile, PASSWORD);
		assertEquals("手机号或密码错误", toast());
		logIn(login, mobile, "chg456");
		assertTrue(User.shareInstance().hasLogin());
	}

	/**
	 * A 64x64 bitmap of a single colour, so the avatar's middle pixel shows which picture is
	 * displayed.
	 */
	private static Bitmap solid(int color) {
		Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	/** Lets the avatar's image load finish and answers the colour in its middle. */
	private static int avatarColour(PersonCenterActivity pc) {
		ImageView head = (ImageView) pc.findViewById(R.id.mycenter_head);
		// Waits for ImageLoader for up to 40 settle rounds; the assertion after the loop fails the
		// test if the load is still pending.
		for (int i = 0; i < 40 && !loaded(head); i++) {
			settle();
		}
		assertTrue(loaded(head));
		Bitmap b = ((BitmapDrawable) head.getDrawable()).getBitmap();
		// The middle pixel avoids the edges, where scaling may blend colours.
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	/** No load pending for the view, or (a load answered from memory stays listed) it shows that load's picture. */
	private static boolean loaded(ImageView head) {
		String key = ImageLoader.getInstance().getLoadingUriForView(head);
		Drawable d = head.getDrawable();
		// The bitmap is compared by identity with the memory-cache entry, so only the picture of
		// that exact load counts as shown.
		return key == null || d instanceof BitmapDrawable
				&& ((BitmapDrawable) d).getBitmap() == ImageLoader.getInstance().getMemoryCache().get(key);
	}

	private static boolean near(int colour, int expected) {
		// Each channel may differ by less than 40, which allows for the JPEG round trip; red
		// decoded as (250, 8, 3) still passes.
		return Math.abs(Color.red(colour) - Color.red(expected)) < 40 && Math.abs(Color.green(colour) - Color.green(expected)) < 40
				&& Math.abs(Color.blue(colour) - Color.blue(expected)) < 40;
	}

	/** How many pictures the server holds. */
	private static int uploads() throws Exception {
		// Reads the private "uploads" map of the server's store by reflection, and its size counts
		// the stored pictures. Renaming that field makes getDeclaredField throw
		// NoSuchFieldException.
		Object store = PersonCenterTest.answers();
		Field f = store.getClass().getDeclaredField("uploads");
		f.setAccessible(true);
		return ((Map<?, ?>) f.get(store)).size();
	}

	/** The parent's head portrait as the server gives it. */
	private static String serverPortrait() throws Exception {
		return json("/parent/getParentInfo").getString("headPortrait");
	}

	/** From the person center: avatar → album picture → upload and save → it shows; then the camera way. An earlier, closed person center uploads nothing. */
	@Test
	public void avatarFromAlbumOrCameraIsSavedAndShown() throws Exception {
		loggedIn();
		// One red picture in the album, so the grid below has exactly one cell.
		albumHolds(solid(Color.RED));
		// Counting uploads after this center is destroyed lets the later uploads + 1 check catch
		// any extra upload from it.
		personCenter().pause().stop().destroy();
		int uploads = uploads();

		PersonCenterActivity pc = personCenter().get();
		click(pc, R.id.mycenter_head);
		Dialog chooser = dialog();
		assertTrue(chooser instanceof ImageChooserDialog && chooser.isShowing());
		click(chooser, R.id.tv_picture);
		AlbumActivity album = open(AlbumActivity.class);
		GridView grid = (GridView) album.findViewById(R.id.gv_album);
		assertEquals(1, grid.getAdapter().getCount());
		// Position 0 selects the only picture through AlbumActivity.onItemClick.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		// btn_next carries the album's 完成, which puts the pick into Bimp and notifies.
		click(album, R.id.btn_next);
		assertTrue(album.isFinishing());
		// Lets the upload and the save requests finish before the server is asked.
		settle();

		String saved = serverPortrait();
		assertTrue(saved, saved.startsWith("upload/"));
		// Exactly one new picture is stored.
		assertEquals(uploads + 1, uploads());
		assertEquals(saved, User.shareInstance().getHeadPortrait());
		assertTrue(near(avatarColour(pc), Color.RED));

		click(pc, R.id.mycenter_head);
		click(dialog(), R.id.tv_camera);
		Intent camera = shadowOf(pc).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera result carries a small bitmap under "data", as ACTION_IMAGE_CAPTURE does when
		// no output URI is given.
		shadowOf(pc).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", solid(Color.BLUE)));
		settle();
		String second = serverPortrait();
		// A new upload, so the path differs from the first.
		assertFalse(second.equals(saved));
		assertEquals(second, User.shareInstance().getHeadPortrait());
		assertTrue(near(avatarColour(pc), Color.BLUE));
	}

	// ---- rules and error paths ----

	/** The saved login outlives the process: started again from the launcher, the person center shows the parent. */
	@Test
	public void savedLoginSurvivesARestart() throws Exception {
		String mobile = loggedIn();
		String token = User.shareInstance().getToken();
		forgetUser(); // a new process: nothing in memory but what the app saved
		PersonCenterActivity pc = personCenter().get();
		// Calling shareInstance again restores the user from what the app saved.
		assertTrue(User.shareInstance().hasLogin());
		assertEquals(token, User.shareInstance().getToken());
		assertEquals(View.VISIBLE, pc.findViewById(R.id.btn_loginout).getVisibility());
		assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7), text(pc, R.id.mycenter_tel));
		// A new parent's balance shows as ￥ with two decimals.
		assertEquals("￥0.00", text(pc, R.id.tv_balance));
		// Nothing is started: a saved login needs no Login screen.
		assertNull(nextStarted());
	}

	/** Register's checks in the order the form makes them, then what the server refuses. */
	@Test
	public void registerChecksThenServerRefusals() throws Exception {
		click(launch(LoginActivity.class, null), R.id.btn_next);
		RegisterActivity r = open(RegisterActivity.class);
		// With every field empty, the phone is checked first.
		click(r, R.id.btn_ok);
		says("请输入正确的手机号码");
		type(r, R.id.et_phones, "1861234567");
		click(r, R.id.btn_ok);
		// Ten digits gives the length message, not the format one.
		says("请输入11位手机号码");
		type(r, R.id.et_phones, "15412345678");
		click(r, R.id.tv_send);
		// 15412345678 has 11 digits but fails the number format, so no code is sent and tv_send
		// stays enabled.
		says("请输入正确的手机号码");
		assertTrue(r.findViewById(R.id.tv_send).isEnabled());
		String mobile = freshNumber();
		type(r, R.id.et_phones, mobile);
		click(r, R.id.btn_ok);
		says("请输入验证码");
		type(r, R.id.et_code, "123456");
		click(r, R.id.btn_ok);
		says("请输入密码");
		type(r, R.id.et_password, "abc12");
		click(r, R.id.btn_ok);
		// Five characters is under the minimum of 6.
		says("密码为6-12位字母或数字");
		type(r, R.id.et_password, "abc12!");
		click(r, R.id.btn_ok);
		// Six characters, but ! is neither a letter nor a digit.
		says("密码为6-12位字母或数字");
		type(r, R.id.et_password, "abc123");
		click(r, R.id.btn_ok);
		// With all fields valid, the agreement box is checked last.
		says("请阅读并同意用户协议");

		((CheckBox) r.findViewById(R.id.cb_read)).setChecked(true);
		click(r, R.id.btn_ok); // no code was sent to this number (207)
		says("请输入正确的验证码");
		click(r, R.id.tv_send);
		String sent = smsCode(mobile);
		// Types a code sure to differ from the one sent: if 123456 was sent, 654321 is typed.
		type(r, R.id.et_code, sent.equals("123456") ? "654321" : "123456");
		click(r, R.id.btn_ok); // wrong code (204)
		says("请输入正确的验证码");
		assertFalse(User.shareInstance().hasLogin());

		// The number is registered elsewhere while this form waits: the code no longer helps (203).
		type(r, R.id.et_code, sent);
		// Registers the same number directly at the server with another password, so the form's
		// next submit meets an existing account.
		assertEquals(200, status("/register/register", "mobile=" + mobile + "&password="
				+ VMD5Util.encrypt("other1") + "&deviceType=1&smsCode=" + sent));
		click(r, R.id.btn_ok);
		says("此手机号已注册");
		assertFalse(User.shareInstance().hasLogin());
		// The form stays open for another try.
		assertFalse(r.isFinishing());

		RegisterActivity again = launch(RegisterActivity.class, null);
		type(again, R.id.et_phones, mobile);
		click(again, R.id.tv_send); // a code for a registered number (204)
		says("此手机号已注册");
		// A refused send leaves tv_send enabled.
		assertTrue(again.findViewById(R.id.tv_send).isEnabled());
	}

	/** Login's checks in order, a wrong password and an unknown number; back clears a waiting push. */
	@Test
	public void loginChecksWrongPasswordAndBack() throws Exception {
		String mobile = newParent();
		LoginActivity login = launch(LoginActivity.class, null);
		click(login, R.id.btn_ok1);
		says("请输入手机号码");
		// Ten digits fails the format check.
		logIn(login, mobile.substring(1), PASSWORD);
		says("请输入正确的手机号或密码");
		logIn(login, mobile, "");
		says("请输入密码");
		// "abc" is too short and gets the same message as a bad phone, so the message cannot tell
		// which field is wrong.
		logIn(login, mobile, "abc");
		says("请输入正确的手机号或密码");
		// A well-formed but wrong password and an unknown number both get the server's same
		// refusal.
		logIn(login, mobile, "abc1234");
		says("手机号或密码错误");
		logIn(login, freshNumber(), PASSWORD);
		says("手机号或密码错误");
		assertFalse(User.shareInstance().hasLogin());
		assertFalse(login.isFinishing());

		// Writes msgKind and dispatchOrderId to prefs to stand for a waiting push.
		prefs().edit().putString("msgKind", "teacher").putString("dispatchOrderId", "7").commit();
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(login.isFinishing());
		// Back clears msgKind to "" and starts nothing.
		assertEquals("", prefs().getString("msgKind", null));
		assertNull(nextStarted());
	}

	/** Forgotten password after a logout: the checks of both screens, an unregistered number, a wrong or stale code. */
	@Test
	public void forgottenPasswordChecksAndRefusals() throws Exception {
		String mobile = newParent();
		// The "logout" extra is handed on to ResetPasswordActivity, as checked below.
		click(launch(LoginActivity.class, new Intent().putExtra("type", "logout")), R.id.tv_forget1);
		ForgetPasswordActivity f = open(ForgetPasswordActivity.class);
		click(f, R.id.tv_send);
		says("请输入正确的手机号码");
		type(f, R.id.et_phone, mobile.substring(1));
		click(f, R.id.btn_ok);
		says("请输入正确的手机号码");
		type(f, R.id.et_phone, freshNumber());
		click(f, R.id.tv_send);
		// An unregistered number is refused before any code is sent, and tv_send stays enabled.
		says("请输入已注册过的手机号");
		assertTrue(f.findViewById(R.id.tv_send).isEnabled());
		type(f, R.id.et_phone, mobile);
		click(f, R.id.btn_ok);
		// No code has been sent to this number yet, so verifying is refused.
		says("请输入正确的验证码");
		click(f, R.id.tv_send);
		String sent = smsCode(mobile);
		type(f, R.id.et_code, sent.equals("123456") ? "654321" : "123456");
		click(f, R.id.btn_ok);
		says("请输入正确的验证码");
		// A wrong code opens no reset screen.
		assertNull(nextStarted());
		type(f, R.id.et_code, sent);
		click(f, R.id.btn_ok);

		ResetPasswordActivity r = open(ResetPasswordActivity.class);
		assertEquals("logout", r.getIntent().getStringExtra("type"));
		click(r, R.id.btn_ok);
		says("请输入新密码");
		type(r, R.id.et_password, "ab1");
		click(r, R.id.btn_ok);
		says("新密码为6-12位字母或数字");
		type(r, R.id.et_password, "reset77");
		click(r, R.id.btn_ok);
		says("请再次输入新密码");
		type(r, R.id.et_try_password, "reset78");
		click(r, R.id.btn_ok);
		says("两次输入的密码不一致");
		// A newer code was sent meanwhile: the one this screen holds is stale.
		assertEquals(200, status("/register/sendSmsCode", "mobile=" + mobile + "&sendType=forgetpwd"));
		type(r, R.id.et_try_password, "reset77");
		click(r, R.id.btn_ok);
		// So the reset fails.
		says("新密码重置失败");
		assertNull(nextStarted());
		// Logging in with reset77 answers 202 rather than 200, so the password did not change on
		// the server.
		assertEquals(202, status("/login/login", "username=" + mobile + "&password=" + VMD5Util.encrypt("reset77")
				+ "&deviceType=1"));
	}

	/** Change password: the checks in order (touching a new field checks the one before), then the server's 202. */
	@Test
	public void changePasswordChecksAndServerRefusal() throws Exception {
		String mobile = loggedIn();
		AlterPasswordActivity a = launch(AlterPasswordActivity.class, null);
		click(a, R.id.btn_ok);
		says("请输入旧密码");
		type(a, R.id.setting_OldmiMa, "wrong99");
		click(a, R.id.btn_ok);
		// A wrong old password is caught before the new fields are looked at, and its message
		// differs from the server's refusal at the end.
		says("旧密码错误");
		type(a, R.id.setting_OldmiMa, "");
		// Touching the new-password field runs the check of the old one.
		a.findViewById(R.id.setting_miMa).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		settle();
		says("请输入旧密码");
		type(a, R.id.setting_OldmiMa, PASSWORD);
		click(a, R.id.btn_ok);
		says("请输入新密码");
		// Touching the repeat field runs the check of the new password.
		a.findViewById(R.id.setting_againMiMa).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		settle();
		says("请输入新密码");
		// The underscore breaks the letters-or-digits rule.
		type(a, R.id.setting_miMa, "new_12");
		click(a, R.id.btn_ok);
		says("新密码为6-12位字母或数字");
		type(a, R.id.setting_miMa, "new123");
		click(a, R.id.btn_ok);
		says("请再次输入新密码");
		type(a, R.id.setting_againMiMa, "new124");
		click(a, R.id.btn_ok);
		says("两次输入的新密码不一致");

		// The password was reset on another device: the stored one no longer matches the server's.
		post("/register/sendSmsCode", "mobile=" + mobile + "&sendType=forgetpwd");
		assertEquals(200, status("/password/setNewPwd", "mobile=" + mobile + "&password=" + VMD5Util.encrypt("elsewhere1")
				+ "&smsCode=" + smsCode(mobile)));
		type(a, R.id.setting_againMiMa, "new123");
		click(a, R.id.btn_ok);
		// The server refuses the change, the screen stays open, and the stored password is left as
		// it was.
		says("旧密码错误，请重新输入");
		assertFalse(a.isFinishing());
		assertEquals(VMD5Util.encrypt(PASSWORD), User.shareInstance().getPassword());
	}
}
