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
		server.start();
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
		answer = "你好".getBytes("gbk");
		assertEquals("你好", HttpClient.sendRequest(url));
		assertEquals("GET", method);
		assertTrue(query, query.matches("time=\\d+&"));
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("k", new String[] {"a", "b"});
		HttpClient.sendRequest(url + "?p=1", HttpClient.GET, param);
		assertEquals("GET", method);
		assertEquals("p=1&k=a&k=b&", query);
		assertEquals("", body);
	}

	@Test
	public void sendFormPostsBodyAndHeader() throws IOException {
		answer = "好".getBytes("UTF-8");
		Map<String, Object> param = new LinkedHashMap<String, Object>();
		param.put("name", "张");
		param.put("k", new String[] {"a", "b"});
		Map<String, String> head = new HashMap<String, String>();
		head.put("X-Test", "yes");
		assertEquals("好", HttpClient.sendRequest(url, HttpClient.POST, param, "UTF-8", head));
		assertEquals("POST", method);
		assertEquals("name=张&k=a&k=b&", body);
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
		setCookie = null;
		HttpClient.sendRequest(url);
		assertEquals("SID=42", cookie);
	}

	@Test(expected = IOException.class)
	public void notFoundThrows() throws IOException {
		status = 404;
		HttpClient.sendRequest(url);
	}
}
