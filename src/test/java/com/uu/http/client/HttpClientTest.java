/*
 * Starts a JDK HttpServer on a free loopback port and drives HttpClient against it. The root
 * handler stores each request's method, raw query, X-Test and Cookie headers and body in static
 * fields, then replies with the status, bytes and optional Set-Cookie that the test set
 * beforehand. reset restores those reply defaults before each test. The /e handler echoes the raw
 * query back, so concurrent callers can tell replies apart. The static fields hold only the latest
 * request, so assertions describe the last call made.
 */
package com.uu.http.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class HttpClientTest {
	static HttpServer server;
	static String url;
	static String method, query, body, header, cookie, setCookie;
	static byte[] answer;
	static int status;

	@BeforeClass
	public static void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			method = ex.getRequestMethod();
			query = ex.getRequestURI().getRawQuery();
			header = ex.getRequestHeaders().getFirst("X-Test");
			cookie = ex.getRequestHeaders().getFirst("Cookie");
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			for (int c; (c = in.read()) != -1;) {
				b.write(c);
			}
			body = b.toString("UTF-8");
			if (setCookie != null) {
				ex.getResponseHeaders().add("Set-Cookie", setCookie);
			}
			ex.sendResponseHeaders(status, answer.length);
			ex.getResponseBody().write(answer);
			ex.close();
		});
		server.createContext("/e", ex -> {
			byte[] q = ex.getRequestURI().getRawQuery().getBytes();
			ex.sendResponseHeaders(200, q.length);
			ex.getResponseBody().write(q);
			ex.close();
		});
		server.start();
		// Contexts match by longest path prefix, so /p reaches the root handler, and swapping /p
		// for /e?query reaches the echo handler.
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/p";
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
	}

	@Before
	public void reset() {
		answer = "ok".getBytes();
		status = 200;
		setCookie = null;
	}

	@Test
	public void fetchPageSendsGetAndDecodesGbk() throws IOException {
		// The reply carries no charset, so expecting 你好 back means the client decodes with GBK by
		// default.
		answer = "你好".getBytes("gbk");
		assertEquals("你好", HttpClient.sendRequest(url));
		assertEquals("GET", method);
		assertTrue(query, query.matches("time=\\d+&"));
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("k", new String[] {"a", "b"});
		HttpClient.sendRequest(url + "?p=1", HttpClient.GET, param);
		assertEquals("GET", method);
		// The query from the url comes first, then each array element as its own pair, and every
		// pair ends in &.
		assertEquals("p=1&k=a&k=b&", query);
		assertEquals("", body);
		assertEquals("你好", HttpClient.getRequest(url));
	}

	@Test
	public void sendFormPostsBodyAndHeader() throws IOException {
		answer = "好".getBytes("UTF-8");
		Map<String, Object> param = new LinkedHashMap<String, Object>();
		param.put("name", "张 a&b=c");
		param.put("k", new String[] {"a", "b"});
		Map<String, String> head = new HashMap<String, String>();
		head.put("X-Test", "yes");
		assertEquals("好", HttpClient.sendRequest(url, HttpClient.POST, param, "UTF-8", head));
		assertEquals("POST", method);
		// Space becomes +, & and = are percent-encoded, and 张 becomes its three UTF-8 bytes; the
		// LinkedHashMap keeps name before k.
		assertEquals("name=%E5%BC%A0+a%26b%3Dc&k=a&k=b&", body);
		assertEquals("yes", header);
	}

	@Test
	public void fetchBytesUnchanged() throws IOException {
		answer = new byte[] {0, -1, 10, -128, 13};
		assertArrayEquals(answer, HttpClient.sendRequestByByte(url));
	}

	@Test
	public void cookieGoesWithNextRequest() throws IOException {
		setCookie = "SID=42";
		HttpClient.sendRequest(url);
		// Cleared so the second reply sets no cookie; the Cookie seen then must be what the client
		// kept from the first reply.
		setCookie = null;
		HttpClient.sendRequest(url);
		assertEquals("SID=42", cookie);
	}

	@Test
	public void twoThreadsEachGetTheirOwnAnswer() throws Exception {
		String[] wrong = new String[1];
		Thread[] threads = new Thread[2];
		for (int t = 0; t < threads.length; t++) {
			String q = "t=" + t;
			threads[t] = new Thread(() -> {
				for (int i = 0; i < 50; i++) {
					try {
						String a = HttpClient.sendRequest(url.replace("/p", "/e?" + q));
						// Each thread's query differs, so receiving the other thread's reply fails
						// this prefix check.
						if (!a.startsWith(q)) {
							wrong[0] = a;
						}
					} catch (IOException x) {
						wrong[0] = x.toString();
					}
				}
			});
			threads[t].start();
		}
		for (Thread t : threads) {
			t.join();
		}
		assertEquals(null, wrong[0]);
	}

	@Test(expected = IOException.class)
	public void notFoundThrows() throws IOException {
		// A 404 reply is expected to surface as an IOException, not as a returned body.
		status = 404;
		HttpClient.sendRequest(url);
	}
}
