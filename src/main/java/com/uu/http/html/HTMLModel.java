/*
 * Wraps a Swing text Element with a list of child models and a string value; the name lookup
 * searches only direct children.
 */
package com.uu.http.html;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;

class HTMLModel {
	Element e;
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public ArrayList<HTMLModel> children;
    public String value;

	
	
	public HTMLModel (Element e ){
		this.e = e;
		
	}
	public HTMLModel getChildModelByName (String name){
		Object o ;
		for (HTMLModel model : children) {
			System.out.println(model.e.getName());
			AttributeSet a =model.e.getAttributes();
			Enumeration e = a.getAttributeNames();				
			while (e.hasMoreElements()) {
					o = e.nextElement();
					System.out.println(o.toString());
					// Matches an attribute's key, not its value: the first child having an
					// attribute so named is returned, else null.
					if (name.equals(o.toString())){
					return model;
				}
			}
		}
		return null;
	}
	
}
