/*
 * Stand-in for a web site with a login form, for the example (example/LoginExample.java).
 * JDK only. Run: java stubs/Site.java 8080 (binds 127.0.0.1).
 * GET /login starts a session and answers a form with a hidden token kept for that session;
 * POST /login answers "welcome <user>" when the form's token is that session's, else 403.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class Site {
	static final Map<String, String> tokens = new ConcurrentHashMap<String, String>();

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/login", Site::login);
		server.start();
		System.out.println("site on http://127.0.0.1:" + args[0] + "/login");
	}

	static void login(HttpExchange ex) throws IOException {
		if ("GET".equals(ex.getRequestMethod())) {
			String session = UUID.randomUUID().toString();
			String token = UUID.randomUUID().toString();
			tokens.put(session, token);
			ex.getResponseHeaders().add("Set-Cookie", "SID=" + session);
			answer(ex, 200, "<html><body><form method=\"post\" action=\"/login\">"
					+ "<input type=\"hidden\" name=\"token\" value=\"" + token + "\">"
					+ "<input type=\"text\" name=\"user\"></form></body></html>");
			return;
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : read(ex.getRequestBody()).split("&")) {
			String[] kv = pair.split("=", 2);
			form.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		String token = tokens.get(cookie(ex.getRequestHeaders().getFirst("Cookie")));
		if (token != null && token.equals(form.get("token"))) {
			answer(ex, 200, "welcome " + form.get("user"));
		} else {
			answer(ex, 403, "forbidden");
		}
	}

	static String cookie(String header) {
		if (header != null) {
			for (String c : header.split(";")) {
				if (c.trim().startsWith("SID=")) {
					return c.trim().substring(4);
				}
			}
		}
		return "";
	}

	static String read(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c; (c = in.read()) != -1;) {
			b.write(c);
		}
		return b.toString("UTF-8");
	}

	static void answer(HttpExchange ex, int status, String text) throws IOException {
		byte[] b = text.getBytes("UTF-8");
		ex.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
		ex.sendResponseHeaders(status, b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}
}
