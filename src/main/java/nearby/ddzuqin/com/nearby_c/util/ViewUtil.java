package nearby.ddzuqin.com.nearby_c.util;

import android.content.res.Resources;

import nearby.ddzuqin.com.nearby_c.Gl;

/**
 * Screen measures for views that size themselves to the window.
 */
public class ViewUtil {

    /** Height of the screen area apps may use, in pixels. */
    public static int getAvaiableScreenHeight() {
        return Gl.ct().getResources().getDisplayMetrics().heightPixels;
    }

    /** Height of the system status bar in pixels, 0 if the system does not say. */
    public static int getHeightOfStatusBar() {
        Resources res = Gl.ct().getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
