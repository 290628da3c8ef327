// Stand-in for org.vwork.utils.notification.VNotificationManager (library not served): listeners by owner and
// key; a notification reaches every listener of its key through the handler's post.
package org.vwork.utils.notification;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VNotificationManager {
	private final IVNotificationHandler mHandler;
	/** Entries of { owner, key, listener }. */
	private final List<Object[]> mEntries = new ArrayList<Object[]>();

	private VNotificationManager(IVNotificationHandler handler) {
		mHandler = handler;
	}

	public static VNotificationManager createManager(IVNotificationHandler handler) {
		return new VNotificationManager(handler);
	}

	public synchronized void addListener(Object owner, String key, IVNotificationListener listener) {
		mEntries.add(new Object[] { owner, key, listener });
	}

	public synchronized void removeListeners(Object owner) {
		Iterator<Object[]> it = mEntries.iterator();
		while (it.hasNext()) {
			if (it.next()[0] == owner) {
				it.remove();
			}
		}
	}

	public void notifyListener(final String key, final Object value) {
		final List<IVNotificationListener> listeners = new ArrayList<IVNotificationListener>();
		synchronized (this) {
			for (Object[] entry : mEntries) {
				if (key.equals(entry[1])) {
					listeners.add((IVNotificationListener) entry[2]);
				}
			}
		}
		mHandler.post(new IVNotificationRunnable() {
			public void run() {
				for (IVNotificationListener listener : listeners) {
					listener.onNotify(key, value);
				}
			}
		});
	}
}
