/*
 * Holds an HTML string and finds input values in it, parsing the whole string with a fresh
 * callback on each lookup.
 */
package com.uu.http.html;

import java.io.IOException;
import java.io.StringReader;

import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTMLEditorKit;

public class HTMLParser {
	HTMLEditorKit.Parser parser;
	String html;
	StringReader in;
	HTMLParser(){
		
	}
	public HTMLParser (String html) throws IOException,
    BadLocationException{
		this.html = html;
		HTMLParserKit kit =new HTMLParserKit();
		parser = kit.getParser();
	}
	
	public String getInputValueByName(String name) throws IOException{
		CallBack c = new CallBack(name);
		in = new StringReader(html);
		// The true flag tells the parser to ignore any charset declaration in the document.
		parser.parse(in, c, true);
		return c.value;
	}
}
