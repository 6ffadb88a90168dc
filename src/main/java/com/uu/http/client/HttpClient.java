package com.uu.http.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * @description http utils, used to send request
 * 
 */
public class HttpClient {
	/**
	 * One connection is shared by all requests. Every path that opens, writes and reads it runs
	 * inside a class-synchronized method, so two requests cannot interleave on it.
	 */
	static HttpURLConnection conn;
	static CookieManager manager;

	public static final String POST = "POST";
	public static final String GET = "GET";
	public static final String GBK = "gbk";
	public final String UTF8 = "UTF-8";
	static final String LINK1 = "=";
	static final String LINK2 = "&";
	/**
	 * This is static and changed by sendRequest, so getRequest and postRequest decode with
	 * whichever charset was set last.
	 */
	static String charsetEncoding = GBK;

	static {
		// Installs a cookie manager as the JVM-wide default handler. Cookies from any response are
		// then sent back on later requests by every HttpURLConnection in the process.
		saveCookie();
	}
	
	public HttpClient () {
		this(true);
	}
	
	public HttpClient (Boolean cookieSupported) {
		if (cookieSupported) {
			// Each such construction replaces the manager, which drops the cookies stored so far.
			saveCookie();
		}
	}
	
	static void setCharacterEncoding(String charset){
		charsetEncoding = charset;
	}
	
	static String getRequest (String url) throws IOException {
		return getRequest(url, null);
	}
	
	static synchronized String getRequest (String url, Map<String,String> header) throws IOException {
		setRequestPar(url, GET, header);
		byte[] b = returnMessage();
		return new String (b, charsetEncoding);
	}
	
	static String postRequest (String url , Map<String ,Object> body) throws IOException{
		return postRequest(url, null, body);
	}
	
	static synchronized String postRequest (String url, Map<String,String> header, Map<String ,Object> body) throws IOException{
		// With no body, a current-millis "time" field is sent, so the body is never empty.
		if (body == null){
			body = new HashMap<String ,Object>();
			body.put("time", String.valueOf(System.currentTimeMillis()));
		}
		setRequestPar(url, POST, header);
		send(body);
		byte[] b = returnMessage();
		return new String(b, charsetEncoding);
	}
	
	/**
	 * the method of send http request, method ,param are default values , include the method 
	 * param charset default is gbk
	 * @param url
	 * @return 
	 * @throws IOException
	 */
	public static byte[] sendRequestByByte(String url) throws IOException{
		return sendRequestByByte(url,GET,null,GBK,null);
	}
	/**
	 * 
	 * @param method  the value of method
	 * @param charset  the encoding of the request and response
	 * @param url 	   sending url
	 * @param param    request's param
	 * @param header   request's http header
	 * @return  array of byte
	 * @throws IOException
	 */
	private static synchronized byte[] sendRequestByByte(String url,String method,Map<String ,Object> param,String charset,Map<String,String> header) throws IOException{
		if (param == null){
			param = new HashMap<String ,Object>();
			param.put("time", String.valueOf(System.currentTimeMillis()));
		}
		setCharacterEncoding(charset);
		if (GET.equals(method)) {
			url += (url.contains("?") ? LINK2 : "?") + join(param);
		}
		setRequestPar(url,method,header);
		if (!GET.equals(method)) {
			send(param);
		}
		return returnMessage();
	}
	
	/**
	 * the method of send http request, method ,param are default values , include the method 
	 * param charset default is gbk
	 * @param url
	 * @return 
	 * @throws IOException
	 */
	public static String sendRequest(String url) throws IOException{
		return sendRequest(url,GET,null,GBK,null);
	}
	public static String sendRequest(String url, String method , Map<String ,Object> param) throws IOException{
		return sendRequest(url,method,param,GBK,null);
	}
	public static String sendRequest(String url, String method , Map<String ,Object> param ,String charset) throws IOException{
		return sendRequest(url,method,param,charset,null);
	}
	/**
	 * 
	 * @param method  the value of method
	 * @param charset  the encoding of the request and response
	 * @param url 	   sending url
	 * @param param    request's param
	 * @param header   request's http header
	 * @return 
	 * @throws IOException
	 */
	public static synchronized String sendRequest(String url,String method,Map<String ,Object> param,String charset,Map<String,String> header) throws IOException{
		byte[] b = sendRequestByByte(url,method,param,charset,header);				
		return new String(b,charsetEncoding);
	}
	private static void saveCookie() {
		manager = new CookieManager();
		manager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
		CookieHandler.setDefault(manager);
	}

	private static void setRequestPar(String url, String method,
			Map<String, String> header) throws IOException {
		URL targetUrl = new URL(url);
		conn = (HttpURLConnection) targetUrl.openConnection();
		// Output is enabled for every request. For GET the output stream is never opened, so the
		// method stays GET.
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setRequestMethod(method);
		conn.setInstanceFollowRedirects(true);
		if (header != null) {
			Set<String> keySet = header.keySet();
			for (String s : keySet) {
				conn.setRequestProperty(s, header.get(s));
			}
		}

	}
	
	private static void send (Map<String ,Object> body) throws IOException{
		OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream(), charsetEncoding);
		out.write(join(body));
		out.flush();
		// Closing finishes the request body before returnMessage reads the response.
		out.close();
	}
	
	/** joins the params as key=value&, once for each item of a String[] value, each value URL-encoded in charsetEncoding */
	private static String join (Map<String ,Object> body) throws IOException{
		StringBuffer sb = new StringBuffer();
		Object o = null;
		Set<String> keySet = body.keySet();
		for (String key : keySet) {
			if (( o = body.get(key)) instanceof String){
				sb.append(key+ LINK1 + URLEncoder.encode((String) o, charsetEncoding) + LINK2);
			}else {
				for (String s : (String[])body.get(key)) {
					sb.append(key + LINK1 + URLEncoder.encode(s, charsetEncoding) + LINK2);
				}
			}		
		}
		return sb.toString();
	}
	
	/**
	 * Reads the whole response into memory, then closes the stream and disconnects, so conn cannot
	 * be reused afterwards.
	 */
	private static byte[] returnMessage() throws IOException{
		InputStream is = conn.getInputStream();
		byte[] buff = new byte[1000000];
		ArrayList<Byte> arr = new ArrayList<Byte>();
		int i = 0 ,j = 0;
		while ((i = is.read(buff)) != -1) {
			j += i;
			for (int k = 0; k < i; k++) {
				arr.add(buff[k]);
			}
		}
		Byte[] b = new Byte[j];
		byte[] b1 = new byte[j];
		arr.toArray(b);
		is.close();
		conn.disconnect();
		i = 0;
		for (Byte s : b) {
			b1[i] = s;
			i++;
		}
		return b1;
	}
}
