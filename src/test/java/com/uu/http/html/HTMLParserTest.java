/*
 * Parses a small form with two named inputs and expects getInputValueByName to return each input's
 * value attribute, and null for a name that matches no input.
 */
package com.uu.http.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class HTMLParserTest {
	@Test
	public void readsInputValueByName() throws Exception {
		HTMLParser parser = new HTMLParser("<html><body><form><input type=\"hidden\" name=\"token\" value=\"t1\">"
				+ "<input type=\"text\" name=\"user\" value=\"bob\"></form></body></html>");
		assertEquals("t1", parser.getInputValueByName("token"));
		assertEquals("bob", parser.getInputValueByName("user"));
		assertNull(parser.getInputValueByName("none"));
	}
}
