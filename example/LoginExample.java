import java.util.HashMap;
import java.util.Map;

import com.uu.http.client.HttpClient;
import com.uu.http.html.HTMLParser;

/**
 * A caller's use of the library: fetch a login page, read its hidden token, post the form back.
 * Run after the build: java -cp target/classes example/LoginExample.java http://127.0.0.1:8080/login bob
 */
public class LoginExample {
	public static void main(String[] args) throws Exception {
		String page = HttpClient.sendRequest(args[0]);
		String token = new HTMLParser(page).getInputValueByName("token");
		Map<String, Object> form = new HashMap<String, Object>();
		form.put("user", args[1]);
		form.put("token", token);
		// The POST carries no cookie of its own; the client sends back the session cookie that the
		// GET's answer set.
		System.out.println(HttpClient.sendRequest(args[0], HttpClient.POST, form));
	}
}
