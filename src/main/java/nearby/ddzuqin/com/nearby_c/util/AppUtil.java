/*
 * Static helpers: a network availability check, a clipboard copy that confirms with a toast,
 * comma-joining of strings or image server paths, and extraction of the text after the last slash
 * in a path.
 */
package nearby.ddzuqin.com.nearby_c.util;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.ArrayList;

import nearby.ddzuqin.com.nearby_c.photoselector.ImageItem;

public class AppUtil
{	
	public static boolean hasNetwork(Context mContext) 
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, which yields false.
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null ? networkInfo.isAvailable() : false;
	}

	// 支持API版本11以上
	@TargetApi (Build.VERSION_CODES.HONEYCOMB)
	public static void copy(Context context, String text)
	{
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// Uses android.content.ClipboardManager.setText; the confirmation goes through ToastUtil,
		// which posts to the main thread.
		cmb.setText(text);
		ToastUtil.showMessage(context, "复制成功");
	}

	public static String arrayToString(String[] ary)
	{
		String s = "";
		if (ary != null && ary.length > 0)
		{
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < ary.length; i++)
			{
				// Each element is trimmed and followed by a comma, and the final comma is cut off:
				// {" a", "b "} gives "a,b". A null or empty array gives "".
				sb.append(ary[i].trim() + ",");
			}
			String newStr = sb.toString();
			s = newStr.substring(0, newStr.length() - 1);
		}
		return s;
	}
	public static String listToString(ArrayList<ImageItem> ary)
	{
		String s = "";
		if (ary != null && ary.size() > 0)
		{
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < ary.size(); i++)
			{
				// Joins each item's getServerimagePath with commas in the same way; a null or
				// empty list gives "".
				sb.append(ary.get(i).getServerimagePath()+ ",");
			}
			String newStr = sb.toString();
			s = newStr.substring(0, newStr.length() - 1);
		}
		return s;
	}
	
	public static String getOkUrl(String path)
	{
		String okUrl = path;
		// Returns the text after the last "/": "x/y/z.jpg" gives "z.jpg", a trailing slash gives
		// "", and a path with no slash is returned unchanged.
		if (path.contains("/"))
		{
			int pos = path.lastIndexOf("/");
			okUrl = path.substring(pos + 1, path.length());
		}
		return okUrl;
	}
	
}
