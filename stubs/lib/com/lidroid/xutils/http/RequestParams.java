// Stand-in for xUtils 2's com.lidroid.xutils.http.RequestParams (library not served): body parameters sent
// form-urlencoded (UTF-8), or multipart/form-data once a file or stream is added.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class RequestParams {
	private final List<String[]> bodyParams = new ArrayList<String[]>();
	private final Map<String, FilePart> fileParams = new LinkedHashMap<String, FilePart>();

	private static class FilePart {
		File file;
		InputStream stream;
		String fileName;
		String mimeType;
	}

	public RequestParams() {
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		FilePart part = new FilePart();
		part.file = file;
		part.fileName = file.getName();
		part.mimeType = "application/octet-stream";
		fileParams.put(name, part);
	}

	/**
	 * The length argument is ignored here and writeTo reads the stream until it ends, unlike
	 * xUtils 2, which passes the length to the stream's multipart body.
	 */
	public void addBodyParameter(String name, InputStream stream, long length, String fileName, String mimeType) {
		FilePart part = new FilePart();
		part.stream = stream;
		part.fileName = fileName;
		part.mimeType = mimeType;
		fileParams.put(name, part);
	}

	/** Sets the content type and writes the body (used by HttpHandler). */
	void writeTo(HttpURLConnection conn) throws IOException {
		// This method exists only in this stub. xUtils 2 builds an Apache HttpClient entity from
		// the parameters instead of writing to an HttpURLConnection.
		conn.setDoOutput(true);
		if (fileParams.isEmpty()) {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			StringBuilder sb = new StringBuilder();
			for (String[] p : bodyParams) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(p[0], "UTF-8"));
				if (p[1] != null) {
					sb.append('=').append(URLEncoder.encode(p[1], "UTF-8"));
				}
			}
			OutputStream out = conn.getOutputStream();
			out.write(sb.toString().getBytes("UTF-8"));
			out.close();
			return;
		}
		String boundary = UUID.randomUUID().toString().replace("-", "");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		for (String[] p : bodyParams) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0]
					+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + p[1] + "\r\n").getBytes("UTF-8"));
		}
		for (Map.Entry<String, FilePart> entry : fileParams.entrySet()) {
			FilePart part = entry.getValue();
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"; filename=\"" + part.fileName + "\"\r\nContent-Type: " + part.mimeType + "\r\n\r\n")
					.getBytes("UTF-8"));
			InputStream in = part.file != null ? new FileInputStream(part.file) : part.stream;
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			if (part.file != null) {
				in.close();
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
	}
}
