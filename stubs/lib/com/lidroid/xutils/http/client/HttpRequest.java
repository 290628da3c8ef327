// Stand-in for xUtils 2's com.lidroid.xutils.http.client.HttpRequest (library not served): only its method enum.
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		GET, POST
	}
}
