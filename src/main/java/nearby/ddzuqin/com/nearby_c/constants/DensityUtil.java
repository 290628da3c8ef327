package nearby.ddzuqin.com.nearby_c.constants;

import android.content.Context;

/**
 * Screen size helpers.
 */
public class DensityUtil {

    /** Screen width in pixels. */
    public static float getWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
