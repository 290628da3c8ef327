/*
 * Registers a surface's notification listeners from @VNotificationTag keys, walking its class
 * hierarchy upward from the concrete class.
 */
package nearby.ddzuqin.com.nearby_c.core;

import nearby.ddzuqin.com.nearby_c.delegate.IVNotificationDelegate;
import nearby.ddzuqin.com.nearby_c.listener.VNotificationListener;

/**
 * 通知工具
 * 
 * 
 */
public class VNotificationUtil {
	/**
	 * 初始化通知方法
	 */
	public static void initNotification(IVSurface surface) {
		Class cls = surface.getClass();
		// The walk ends at a tag whose initParent is false, or at a superclass that is null or not
		// an IVLayout; untagged classes are passed over.
		while (true) {
			VNotificationTag notification = (VNotificationTag) cls
					.getAnnotation(VNotificationTag.class);
			if (notification != null) {
				String keys[] = notification.value();
				// If the surface is not an IVNotificationDelegate, tags are still read but nothing
				// is registered.
				if (keys != null && surface instanceof IVNotificationDelegate) {
					VNotificationListener listener = new VNotificationListener(
							(IVNotificationDelegate) surface);
					for (String key : keys) {
						surface.addListener(key, listener);
					}
				}
				if (!notification.initParent())
					break;
			}
			cls = cls.getSuperclass();
			if (cls == null || !IVLayout.class.isAssignableFrom(cls))
				break;
		}
	}
}
