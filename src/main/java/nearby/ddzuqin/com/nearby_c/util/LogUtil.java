/*
 * Wraps android.util.Log: w and e put a line break after every '{', ',' and '}' so JSON prints
 * across several lines, while d drops its message.
 */
package nearby.ddzuqin.com.nearby_c.util;

import android.util.Log;

public class LogUtil
{
	private static String formatJson(String str) {
		StringBuffer sbL = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);
			sbL.append(ch);
			// "{a:1,b:2}" becomes "{\r\na:1,\r\nb:2}\r\n"; commas inside string values also get
			// breaks.
			if (ch == '{' || ch == ',' || ch == '}') {
				sbL.append("\r\n");
			}
		}
		return sbL.toString();
	}
	public static void d(String tag, String meg)
	{
	}
	
	public static void w(String tag, String meg)
	{
		Log.w(tag, formatJson(meg));
	}

	public static void e(String tag, String meg)
	{
		Log.e(tag, formatJson(meg));
	}
}
