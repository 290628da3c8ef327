/*
 * Creates one Handler and one notification manager in onCreate and exposes both to surfaces. Every
 * runnable the manager posts is handed to that Handler.
 */
package nearby.ddzuqin.com.nearby_c.core;

import android.app.Application;
import android.os.Handler;

import org.vwork.utils.notification.IVNotificationHandler;
import org.vwork.utils.notification.IVNotificationRunnable;
import org.vwork.utils.notification.VNotificationManager;

/**
 * 框架Application
 * 
 * 
 */
public class VApplication extends Application implements IVApplication {
	private VNotificationManager mNotificationManager;
	private Handler mHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		// onCreate runs on the main thread, so this Handler uses the main looper; both getters
		// return null until onCreate has run.
		mHandler = new Handler();
		mNotificationManager = VNotificationManager
				.createManager(new IVNotificationHandler() {

					@Override
					public void post(IVNotificationRunnable run) {
						// Notification runnables therefore run on the main thread.
						mHandler.post(run);
					}
				});
	}

	@Override
	public VNotificationManager getNotificationManager() {
		return mNotificationManager;
	}

	@Override
	public Handler getHandler() {
		return mHandler;
	}

}
