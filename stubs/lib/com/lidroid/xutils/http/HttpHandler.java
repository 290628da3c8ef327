// Stand-in for xUtils 2's com.lidroid.xutils.http.HttpHandler (library not served): runs one request on a
// background thread and posts onStart/onSuccess/onFailure to the main thread unless cancelled.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HttpHandler<T> implements Runnable {
	private static final int TIMEOUT = 15000;

	private final CookieManager cookieManager;
	private final HttpRequest.HttpMethod method;
	private final String url;
	private final RequestParams params;
	private final RequestCallBack<T> callBack;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Thread thread;
	private volatile boolean cancelled;

	public HttpHandler(CookieManager cookieManager, HttpRequest.HttpMethod method, String url,
			RequestParams params, RequestCallBack<T> callBack) {
		this.cookieManager = cookieManager;
		this.method = method;
		this.url = url;
		this.params = params;
		this.callBack = callBack;
	}

	public void start() {
		thread = new Thread(this);
		thread.start();
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public boolean cancel(boolean mayInterruptIfRunning) {
		cancelled = true;
		if (mayInterruptIfRunning) {
			thread.interrupt();
		}
		return true;
	}

	@Override
	public void run() {
		callBack.setRequestUrl(url);
		post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		HttpURLConnection conn = null;
		try {
			URI uri = new URI(url);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(method.name());
			Map<String, List<String>> cookies = cookieManager.get(uri,
					Collections.<String, List<String>>emptyMap());
			for (Map.Entry<String, List<String>> entry : cookies.entrySet()) {
				for (String value : entry.getValue()) {
					conn.addRequestProperty(entry.getKey(), value);
				}
			}
			if (method == HttpRequest.HttpMethod.POST) {
				params.writeTo(conn);
			}
			final int code = conn.getResponseCode();
			cookieManager.put(uri, conn.getHeaderFields());
			if (code < 300) {
				// The body is read in one go with no onLoading progress calls, unlike xUtils,
				// which reports download progress.
				final String body = read(conn);
				post(new Runnable() {
					@SuppressWarnings("unchecked")
					public void run() {
						callBack.onSuccess(new ResponseInfo<T>(code, (T) body));
					}
				});
			} else {
				final String reason = conn.getResponseMessage();
				post(new Runnable() {
					public void run() {
						callBack.onFailure(new HttpException(code, reason), reason);
					}
				});
			}
		} catch (final Exception e) {
			post(new Runnable() {
				public void run() {
					callBack.onFailure(new HttpException(e), e.getMessage());
				}
			});
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String read(HttpURLConnection conn) throws Exception {
		String charset = "UTF-8";
		String type = conn.getContentType();
		if (type != null) {
			int i = type.toLowerCase(Locale.US).indexOf("charset=");
			if (i >= 0) {
				charset = type.substring(i + 8).split(";")[0].trim();
			}
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
		return new String(out.toByteArray(), charset);
	}

	private void post(final Runnable callback) {
		if (cancelled) {
			return;
		}
		mainHandler.post(new Runnable() {
			public void run() {
				if (!cancelled) {
					callback.run();
				}
			}
		});
	}
}
