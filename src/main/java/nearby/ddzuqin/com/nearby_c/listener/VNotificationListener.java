/*
 * Adapts the vwork notification callback to the app's own delegate. Each onNotify call is passed
 * on to the delegate given at construction, with its key and value unchanged.
 */
package nearby.ddzuqin.com.nearby_c.listener;

import nearby.ddzuqin.com.nearby_c.delegate.IVNotificationDelegate;

import org.vwork.utils.notification.IVNotificationListener;

/**
 * 方法回调类
 *
 */
public class VNotificationListener implements IVNotificationListener {
    /** 回调接口 */
    private IVNotificationDelegate mDelegate;

    public VNotificationListener(IVNotificationDelegate delegate) {
        this.mDelegate = delegate;
    }

    @Override
    public void onNotify(String key, Object value) {
        // The delegate must be non-null by the time the first notification arrives.
        this.mDelegate.onNotifyListener(key, value);
    }
}
