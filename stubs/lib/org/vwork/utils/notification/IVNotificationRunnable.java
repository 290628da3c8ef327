// Stand-in for org.vwork.utils.notification.IVNotificationRunnable (library not served).
package org.vwork.utils.notification;

public interface IVNotificationRunnable extends Runnable {
}
