// Stand-in for the app's backend (which cannot be had): a small HTTP server on the JDK's com.sun.net.httpserver
// with the app's API (POST, form or multipart bodies, JSON answers), the files it stores or seeds (GET /<path>),
// a payment page, and a back-office hook (POST /stub/...) for what other parties do.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer implements HttpHandler {

	/** Paths the app sends without a login (RequestConstant's needLogin=false tags; findTeacherByMap is never sent, so 404); all others need a token. */
	static final Set<String> NO_LOGIN = new HashSet<String>(Arrays.asList("/teacher/findTeacherByMap", "/register/sendSmsCode",
			"/register/register", "/login/login", "/password/forgotPwd", "/password/setNewPwd",
			"/teacher/teacherList4Map", "/teacher/teacherListFilter", "/teacher/findTeacherInfo",
			"/coupon/getCampaignList", "/order/getDefaultComment", "/versionRelease/judgeIsNewVersion",
			"/area/getAreas"));

	/** A business status code other than 200 (the body is "{}"). */
	static class Code extends RuntimeException {
		final int status;

		Code(int status) {
			super(null, null, false, false);
			this.status = status;
		}
	}

	/** One request: its body parameters (empty values dropped), uploaded files, the logged-in parent and host. */
	static class Req {
		final Map<String, String> params = new LinkedHashMap<String, String>();
		final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		final Map<String, String> fileNames = new LinkedHashMap<String, String>();
		Store.Parent parent;
		String host;

		String str(String name) {
			return params.get(name);
		}

		int integer(String name) {
			try {
				return Integer.parseInt(params.get(name).trim());
			} catch (RuntimeException e) {
				throw new Code(202);
			}
		}

		/** Absolute URL of a stored or seeded file, as the app reaches this server. */
		String url(String path) {
			return path == null ? null : "http://" + host + "/" + path;
		}
	}

	final Store store = new Store();
	private final AccountApi account = new AccountApi(store);
	private final TeacherApi teacher = new TeacherApi(store);
	private final OrderApi order = new OrderApi(store);
	private final WalletApi wallet = new WalletApi(store);
	private final Backoffice backoffice = new Backoffice(store);
	private HttpServer server;
	private ExecutorService executor;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 18080);
		StubServer s = start(port);
		System.out.println("StubServer listening on 127.0.0.1:" + s.port());
	}

	public static StubServer start(int port) throws IOException {
		StubServer s = new StubServer();
		s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.server.createContext("/", s);
		s.executor = Executors.newCachedThreadPool();
		s.server.setExecutor(s.executor);
		s.server.start();
		return s;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** The back-office actions (the same ones as POST /stub/...). */
	public Backoffice backoffice() {
		return backoffice;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if ("GET".equals(ex.getRequestMethod())) {
				get(ex, path);
				return;
			}
			Req r = new Req();
			r.host = ex.getRequestHeaders().getFirst("Host");
			readBody(ex, r);
			Object result;
			synchronized (store) {
				if (path.startsWith("/stub/")) {
					try {
						result = backoffice.call(path.substring(6), r);
					} catch (IllegalStateException e) {
						JSONObject err = new JSONObject();
						err.put("error", e.getMessage());
						send(ex, 400, err.toJSONString());
						return;
					}
				} else {
					result = api(path, r);
				}
			}
			send(ex, 200, result instanceof String ? (String) result : JSON.toJSONString(result));
		} catch (Code c) {
			send(ex, c.status, "{}");
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "{}");
		}
	}

	private Object api(String path, Req r) {
		String p;
		if (path.equals("/app_B_client/area/getAreas")) {
			p = "/area/getAreas";
		} else if (path.startsWith("/app_C_client/")) {
			p = path.substring("/app_C_client".length());
		} else if (path.equals("/UploadFile/servlet/")) {
			p = "/upload";
		} else {
			throw new Code(404);
		}
		String token = r.str("token");
		r.parent = token == null ? null : store.tokens.get(token);
		if (r.parent == null && !NO_LOGIN.contains(p)) {
			throw new Code(401);
		}
		Object result = account.handle(p, r);
		if (result == null) {
			result = teacher.handle(p, r);
		}
		if (result == null) {
			result = order.handle(p, r);
		}
		if (result == null) {
			result = wallet.handle(p, r);
		}
		if (result == null) {
			throw new Code(404);
		}
		return result;
	}

	/** GET: the payment page of an online payment, or a stored upload, or a seeded file. */
	private void get(HttpExchange ex, String path) throws IOException {
		String p = path.substring(1);
		if (p.startsWith("pay/")) {
			String html = "<html><head><meta charset=\"utf-8\"></head><body><h3>在线支付</h3><p>支付单 " + p.substring(4)
					+ "</p><p>请在支付服务中完成付款。</p></body></html>";
			sendBytes(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] data;
		synchronized (store) {
			data = store.uploads.get(p);
		}
		if (data == null && p.startsWith("img/") && !p.contains("..")) {
			data = Store.resource("/" + p);
		}
		if (data == null) {
			sendBytes(ex, 404, "text/plain", new byte[0]);
			return;
		}
		String type = p.endsWith(".png") ? "image/png" : p.endsWith(".json") ? "application/json" : "image/jpeg";
		sendBytes(ex, 200, type, data);
	}

	private static void send(HttpExchange ex, int status, String body) throws IOException {
		sendBytes(ex, status, "application/json;charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void sendBytes(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean none = status == 204 || body.length == 0;
		ex.sendResponseHeaders(status, none ? -1 : body.length);
		if (!none) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
		}
		ex.close();
	}

	private static void readBody(HttpExchange ex, Req r) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) != -1) {
			buf.write(b, 0, n);
		}
		byte[] body = buf.toByteArray();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			readMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
		} else {
			readForm(new String(body, StandardCharsets.UTF_8), r);
		}
		if (ex.getRequestURI().getRawQuery() != null) {
			readForm(ex.getRequestURI().getRawQuery(), r);
		}
	}

	private static void readForm(String s, Req r) throws IOException {
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				put(r, URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	/** A value that is empty (or the text "null" a multipart body carries for a null) counts as absent. */
	private static void put(Req r, String name, String value) {
		if (!value.isEmpty() && !"null".equals(value)) {
			r.params.put(name, value);
		}
	}

	private static void readMultipart(byte[] body, String boundary, Req r) throws IOException {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String delim = "--" + boundary;
		int pos = text.indexOf(delim);
		while (pos >= 0) {
			int start = pos + delim.length();
			if (text.startsWith("--", start)) {
				break;
			}
			int headEnd = text.indexOf("\r\n\r\n", start);
			int next = text.indexOf("\r\n" + delim, headEnd);
			if (headEnd < 0 || next < 0) {
				break;
			}
			String head = new String(text.substring(start, headEnd).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			String name = attr(head, "name");
			String fileName = attr(head, "filename");
			byte[] data = Arrays.copyOfRange(body, headEnd + 4, next);
			if (fileName != null) {
				r.files.put(name, data);
				r.fileNames.put(name, fileName);
			} else if (name != null) {
				put(r, name, new String(data, StandardCharsets.UTF_8));
			}
			pos = next + 2;
		}
	}

	private static String attr(String head, String key) {
		int i = head.indexOf(" " + key + "=\"");
		if (i < 0) {
			i = head.indexOf(";" + key + "=\"");
		}
		if (i < 0) {
			return null;
		}
		int s = i + key.length() + 3;
		return head.substring(s, head.indexOf('"', s));
	}
}
