/*
 * Callback contract that delivers a named notification with an untyped payload to a listener.
 */
package nearby.ddzuqin.com.nearby_c.delegate;

public interface IVNotificationDelegate {
    void onNotifyListener(String name, Object data);
}
