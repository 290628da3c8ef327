// Stand-in for xUtils 2's com.lidroid.xutils.http.ResponseInfo (library not served): status code and body.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	public T result;
	public int statusCode;

	public ResponseInfo(int statusCode, T result) {
		this.statusCode = statusCode;
		this.result = result;
	}
}
