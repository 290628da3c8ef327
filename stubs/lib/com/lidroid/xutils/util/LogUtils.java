// Stand-in for xUtils 2's com.lidroid.xutils.util.LogUtils (library not served).
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
	public static void d(String content) {
		Log.d("LogUtils", content);
	}
}
