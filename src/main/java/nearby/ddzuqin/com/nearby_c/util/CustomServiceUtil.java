/*
 * Starts an ACTION_CALL intent for "tel:" plus the given number, and does nothing when the
 * activity is null.
 */
package nearby.ddzuqin.com.nearby_c.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class CustomServiceUtil {
	public static void callService(Activity activity, String phonenub) {
		Uri uri = Uri.parse("tel:" + phonenub);
		// ACTION_CALL places the call directly instead of opening the dialer, and needs the
		// CALL_PHONE permission.
		Intent callIntent = new Intent(Intent.ACTION_CALL, uri);
		if (activity != null)
			activity.startActivity(callIntent);
	}
}
