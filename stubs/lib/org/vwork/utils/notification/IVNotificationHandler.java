// Stand-in for org.vwork.utils.notification.IVNotificationHandler (library not served).
package org.vwork.utils.notification;

public interface IVNotificationHandler {
	void post(IVNotificationRunnable run);
}
