/*
 * Drives the app's launch under Robolectric. launcher() takes the manifest's launch intent, checks
 * that it targets SplashActivity, sets that activity up and settles the main looper so the version
 * check's HTTP answer is handled. start() then moves the looper's clock 2 s ahead. show() prints
 * the activity, or the dialog showing over it, with its visible texts, and draws the activity's
 * window to a PNG. The tests follow the started screens with the base's open().
 */
package nearby.ddzuqin.com.nearby_c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import nearby.ddzuqin.com.nearby_c.activities.GuideActivity;
import nearby.ddzuqin.com.nearby_c.activities.HomeActivity;
import nearby.ddzuqin.com.nearby_c.activities.SplashActivity;
import nearby.ddzuqin.com.nearby_c.app.dialog.DiaLogVersionUpdate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the launcher as Android opens it, the version check, the 2 s delay and where it leads.
 * The README's start command runs this class: it prints the screen in front and saves it as a PNG.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestBase {

	/** Opens the manifest's launcher activity as Android would and lets the version check answer. */
	static ActivityController<SplashActivity> launcher() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// A manifest with no launcher gives a null intent, which fails here with a
		// NullPointerException.
		assertStarted(SplashActivity.class, launch);
		ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class, launch).setup();
		// The answer arrives on another thread, so settle() keeps running the looper until it has
		// stayed quiet.
		settle();
		return c;
	}

	/** The same, then runs the main looper through the 2 s delay. */
	static Activity start() {
		Activity splash = launcher().get();
		// Runs whatever the main looper has due within 2 s of simulated time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return splash;
	}

	/** Prints which screen is in front and the texts it shows, and writes target/screen-NAME.png. */
	static void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		Dialog dialog = dialog();
		if (dialog != null && dialog.isShowing()) {
			root = dialog.getWindow().getDecorView();
		}
		// The " + dialog" part appears only when root was switched to the showing dialog's window.
		System.out.println("front: " + activity.getClass().getSimpleName() + (root != activity.getWindow().getDecorView() ? " + " + dialog.getClass().getSimpleName() : ""));
		System.out.println("texts: " + texts(root));
		View screen = activity.getWindow().getDecorView();
		// The exact 480×800 measure and layout give the window the bitmap's size. Only the
		// activity's window is drawn, so a dialog is not in the PNG.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The name depends only on the class, so a later show() of the same screen overwrites the
		// file.
		File png = new File("target/screen-" + activity.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + png.getPath());
	}

	@Test
	public void firstStartOpensGuideWhichLeadsHome() throws Exception {
		Activity splash = start();
		assertTrue(splash.isFinishing());
		GuideActivity guide = open(GuideActivity.class);
		show(guide);
		guide.findViewById(R.id.btn_guide_start).performClick();
		show(open(HomeActivity.class));
	}

	@Test
	public void laterStartOpensHome() throws Exception {
		// commit() writes synchronously, before the splash reads the flag.
		prefs().edit().putBoolean("isFirst", false).commit();
		start();
		show(open(HomeActivity.class));
	}

	@Test
	public void backDuringTheDelayOpensNothing() {
		ActivityController<SplashActivity> c = launcher();
		c.get().onBackPressed();
		// The splash is destroyed before the 2 s pass, so advancing the clock afterwards must
		// start nothing.
		c.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(null, nextStarted());
	}

	@Test
	public void newerReleaseShowsTheUpdatePrompt() throws Exception {
		server.backoffice().setRelease(5, "http://127.0.0.1/app.apk", "新版本");
		try {
			Activity splash = start();
			Dialog dialog = dialog();
			assertTrue(dialog instanceof DiaLogVersionUpdate && dialog.isShowing());
			assertEquals(null, nextStarted());
			show(splash);
		} finally {
			// The server is static and shared by every test in the JVM, so release 4 is restored
			// even if the test fails.
			server.backoffice().setRelease(4, "", "");
		}
	}
}
