// Stand-in for org.vwork.utils.notification.IVNotificationListener (library not served).
package org.vwork.utils.notification;

public interface IVNotificationListener {
	void onNotify(String key, Object value);
}
