/*
 * Application-wide services that surfaces share: a notification manager and a Handler.
 */
package nearby.ddzuqin.com.nearby_c.core;

import android.os.Handler;

import org.vwork.utils.notification.VNotificationManager;

/**
 * Application的接口
 * 
 * 
 */
public interface IVApplication {
	public VNotificationManager getNotificationManager();

	public Handler getHandler();
}
