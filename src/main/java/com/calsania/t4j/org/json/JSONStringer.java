package com.calsania.t4j.org.json;

import java.io.StringWriter;

/**
 * A JSONStringer is a JSONWriter that writes its JSON text into a string. The
 * text is built with the inherited <code>JSONWriter</code> methods and is
 * obtained from <code>toString()</code>.
 */
public class JSONStringer extends JSONWriter {
	/**
	 * Make a fresh JSONStringer. It can be used to build one JSON text.
	 */
	public JSONStringer() {
		// The StringWriter is the buffer that toString reads back.
		super(new StringWriter());
	}

	/**
	 * Return the JSON text. This method is used to obtain the product of the
	 * JSONStringer instance. It will return <code>null</code> if the
	 * construction of the JSON text has not been completed.
	 * 
	 * @return The JSON text.
	 */
	@Override
	public String toString() {
		// Any mode but 'd' yields null, even when partial text is already written.
		return this.mode == 'd' ? this.writer.toString() : null;
	}
}
