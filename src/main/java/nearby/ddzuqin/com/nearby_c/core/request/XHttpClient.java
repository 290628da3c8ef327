/*
 * Extends the xUtils HttpUtils so each request sent with a context is tracked under that context,
 * letting callers cancel one screen's requests or all of them. send first starts the request, then
 * stores a weak reference to its handler in that context's list, creating the list on first use.
 * cancelRequests cancels one context's handlers and removes its entry, while cancelAllRequests
 * cancels every list and empties the map.
 */
package nearby.ddzuqin.com.nearby_c.core.request;

import android.content.Context;
import android.os.Looper;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import nearby.ddzuqin.com.nearby_c.util.LogUtil;

/**
 * 网络请求
 */
public class XHttpClient extends HttpUtils {

	private static String LOG_TAG = "HttpRequestUtil";

	// 当前activity 或者全局进行中的网络请求队列
	private Map<Context, List<WeakReference<HttpHandler>>> requestMap = null;

	public XHttpClient() {
		super();
		// The WeakHashMap drops a context's entry once that context is collected. The handlers are
		// held weakly, so a finished one (whose callback may hold that context) does not keep it.
		requestMap = Collections
				.synchronizedMap(new WeakHashMap<Context, List<WeakReference<HttpHandler>>>());
	}

	public <T> HttpHandler<T> send(Context context, HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<T> callBack) {

		// The request has already started before it is registered, so it runs even if tracking
		// below fails.
		HttpHandler<T> httpHandler = super.send(method, url, params, callBack);

		// With a null context the request is sent but never tracked, so neither cancel method can
		// reach it.
		if (context != null) {
			List<WeakReference<HttpHandler>> requestList;

			// The map lock makes the get-then-put atomic, so two sends for one new context share a
			// single list.
			synchronized (requestMap) {
				requestList = requestMap.get(context);
				if (requestList == null) {
					requestList = Collections
							.synchronizedList(new LinkedList<WeakReference<HttpHandler>>());
					requestMap.put(context, requestList);
				}
			}

			// Add the new request to the request list
			requestList.add(new WeakReference<HttpHandler>(httpHandler));

			// Iterate through the request list and delete cancelled requests.
			synchronized (requestList) {
				// Iterating a Collections.synchronizedList requires holding its lock by hand,
				// which the block above does.
				Iterator<WeakReference<HttpHandler>> iterator = requestList.iterator();
				// Cancelled and collected handlers are pruned on each send.
				while (iterator.hasNext()) {
					HttpHandler requestHandle = iterator.next().get();
					if (requestHandle == null || requestHandle.isCancelled()) {
						iterator.remove();
					}
				}
			}
		}

		return httpHandler;
	}

	public void cancelRequests(final Context context,
			final boolean mayInterruptIfRunning) {
		// A null context is logged and ignored rather than cancelling anything.
		if (context == null) {
			LogUtil.e(LOG_TAG, "Passed null Context to cancelRequests");
			return;
		}

		final Runnable cancelTask = new Runnable() {
			public void run() {
				List<WeakReference<HttpHandler>> requestList = requestMap.get(context);
				if (requestList != null) {
					synchronized (requestList) {
						for (WeakReference<HttpHandler> reference : requestList) {
							HttpHandler requestHandle = reference.get();
							if (requestHandle != null)
								requestHandle.cancel(mayInterruptIfRunning);
						}
					}
					// Removing the entry after cancelling means the next send for this context
					// starts a fresh list.
					requestMap.remove(context);
				}
			}
		};

		// On the main thread the cancels run on a new thread, so the main thread does not wait on
		// them; elsewhere they run inline.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			new Thread(cancelTask).start();
		} else {
			cancelTask.run();
		}
	}

	public void cancelAllRequests(boolean mayInterruptIfRunning) {
		for (List<WeakReference<HttpHandler>> requestList : requestMap.values()) {
			if (requestList != null) {
				for (WeakReference<HttpHandler> reference : requestList) {
					HttpHandler requestHandle = reference.get();
					if (requestHandle != null)
						requestHandle.cancel(mayInterruptIfRunning);
				}
			}
		}

		// The map is emptied after cancelling, so cancelled handlers are no longer referenced by
		// any context.
		requestMap.clear();
	}
}
