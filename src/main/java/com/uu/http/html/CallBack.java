/*
 * Records, during a Swing HTML parse, the value attribute of an input element carrying the given
 * name; the caller reads value afterwards, and a later match overwrites an earlier one.
 */
package com.uu.http.html;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

class CallBack extends HTMLEditorKit.ParserCallback{
	String name;
	String value;
	CallBack (String name){
		this.name = name;
	}
	HTMLModel getElementById(String id){
		List<HTMLModel> list = new ArrayList<HTMLModel>();
		return null;
	}
	
	public String getInputValueByName(String name){
		this.name = name;
		return value;
	}
	public void handleStartTag(HTML.Tag t,MutableAttributeSet a,
            int pos){
		if (t == HTML.Tag.INPUT && this.name.equals(a.getAttribute(HTML.Attribute.NAME))){
			value = (String) a.getAttribute(HTML.Attribute.VALUE);
		}		
	}
	public void handleSimpleTag(HTML.Tag t,MutableAttributeSet a,
            int pos){
		// An input is an empty tag, which the parser reports here rather than as a start tag, so
		// it gets the same name check.
		this.handleStartTag(t, a, pos);
	} 
	
}
