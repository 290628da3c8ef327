// Stand-in for xUtils 2's com.lidroid.xutils.HttpUtils (library not served): sends each request on its own
// thread over HttpURLConnection and keeps the server's cookies for this client.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.CookieManager;
import java.net.CookiePolicy;

public class HttpUtils {
	private final CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

	public HttpUtils() {
	}

	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<T> callBack) {
		HttpHandler<T> handler = new HttpHandler<T>(cookieManager, method, url, params, callBack);
		handler.start();
		return handler;
	}
}
