/*
 * Adds keyed notification listeners to the layout operations; VNotificationUtil registers
 * listeners through addListener, using the keys from @VNotificationTag.
 */
package nearby.ddzuqin.com.nearby_c.core;

import org.vwork.utils.notification.IVNotificationListener;

/**
 * 所有Activity、Fragment子类需要实现的接口, 用来解耦组件的实现，更方便对其操作
 * 
 * 
 */
public interface IVSurface extends IVLayout {
	/**
	 * 添加通知监听
	 */
	public void addListener(String key, IVNotificationListener listener);

	/**
	 * 移除所有的通知监听
	 */
	public void removeListeners();

	public void notifyListener(String key, Object object);

}
