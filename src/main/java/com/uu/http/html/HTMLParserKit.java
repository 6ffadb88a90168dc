package com.uu.http.html;

import javax.swing.text.html.HTMLEditorKit;

/**
 * Package-private, so only classes in com.uu.http.html can use it.
 */
class HTMLParserKit extends HTMLEditorKit{
	/* Overridden so that classes in this package can reach the parser. */
	@Override
	protected Parser getParser() {
		return super.getParser();
	}
}
