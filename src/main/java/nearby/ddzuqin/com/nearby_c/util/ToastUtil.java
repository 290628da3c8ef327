/*
 * Shows toasts through one shared Toast on the main looper. A toast that already exists is reused
 * via setText and setDuration, so a new message replaces the one on screen. synObj guards the
 * shared field inside the posted runnables. clearToast drops it, so the next call builds a new
 * Toast from its caller's context.
 */
package nearby.ddzuqin.com.nearby_c.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil extends Toast {

    public ToastUtil(Context context) {
        super(context);
    }

    /**
     * Bound to the main looper, so showMessage may be called from any thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    private static Toast toast = null;
    private static final Object synObj = new Object();
    public static final int EMPTY = -99999;

    /***
     * 显示提示信息,复用同一个Toast
     */
    public static void showMessage(final Context act, final String msg) {
        showMessage(act, msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(final Context act, final int msg) {
        showMessage(act, msg, Toast.LENGTH_SHORT);
    }

    /***
     * 显示提示信息,复用同一个Toast,空消息不显示
     */
    public static void showMessage(final Context act, final String msg,
                                   final int len) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                synchronized (synObj) {
                    // A null message changes nothing and shows nothing. An empty message updates
                    // or creates the toast but does not show it.
                    if (toast != null && msg != null) {
                        toast.setText(msg);
                        toast.setDuration(len);
                    } else if (msg != null) {
                        toast = Toast.makeText(act, msg, len);
                    }
                    if (!TextUtils.isEmpty(msg)) {
                        toast.show();
                    }
                }
            }
        });
    }

    /**
     * msg is a string resource id; unlike the String version, there is no empty check and the
     * toast is always shown.
     */
    public static void showMessage(final Context act, final int msg,
                                   final int len) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                synchronized (synObj) {
                    if (toast != null) {
                        // setText(int) resolves the resource through the context the shared toast
                        // was first made with.
                        toast.setText(msg);
                        toast.setDuration(len);
                    } else {
                        toast = Toast.makeText(act, msg, len);
                    }
                    toast.show();
                }
            }
        });
    }

    public static void clearToast() {
        toast = null;
    }

}
