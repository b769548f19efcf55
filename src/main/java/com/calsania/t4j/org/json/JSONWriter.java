package com.calsania.t4j.org.json;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

/**
 * Writes one JSON text, an object or an array, to a Writer, one call at a time. mode tells what
 * may come next: 'i' the start, 'o' a key or the end of an object, 'k' the value of a key, 'a' a
 * value or the end of an array, 'd' nothing, as the text is done. A call out of order throws
 * IllegalStateException.
 */
public class JSONWriter {
	protected char mode;
	protected Writer writer;
	/** The open objects and arrays, innermost last. */
	private final ArrayList<Character> open = new ArrayList<Character>();
	/** Whether the innermost object or array already holds an entry. */
	private boolean comma;

	public JSONWriter(Writer w) {
		this.mode = 'i';
		this.writer = w;
	}

	private void write(String s) {
		try {
			writer.write(s);
		} catch (IOException e) {
			// Writer failures surface unchecked, so the chained calls need no throws clause.
			throw new IllegalStateException(e);
		}
	}

	/** Writes a value where one may stand: in an array, after a key, or as the whole text's start. */
	private void beginValue(boolean container) {
		// The comma goes before every array entry but the first.
		if (mode == 'a') {
			if (comma) {
				write(",");
			}
		} else if (mode != 'k' && !(mode == 'i' && container)) {
			throw new IllegalStateException("Value out of sequence: mode " + mode);
		}
	}

	private void endValue() {
		// Set after every finished value, so the next key or array entry gets its comma.
		comma = true;
		// Returns to the enclosing container's mode, or 'd' once the outermost one closes; after
		// 'd' every call throws.
		mode = open.isEmpty() ? 'd' : open.get(open.size() - 1);
	}

	private JSONWriter begin(char kind, String bracket) {
		beginValue(true);
		write(bracket);
		// Pushed before mode is set; end pops it, and endValue then reads the new innermost kind.
		open.add(kind);
		mode = kind;
		comma = false;
		return this;
	}

	private JSONWriter end(char kind, String bracket) {
		// The innermost container must match, and a key still waiting for its value ('k') fails
		// too, e.g. object().key("a").endObject() throws.
		if (mode != kind) {
			throw new IllegalStateException("Misplaced end: mode " + mode);
		}
		write(bracket);
		open.remove(open.size() - 1);
		endValue();
		return this;
	}

	public JSONWriter object() {
		return begin('o', "{");
	}

	public JSONWriter endObject() {
		return end('o', "}");
	}

	public JSONWriter array() {
		return begin('a', "[");
	}

	public JSONWriter endArray() {
		return end('a', "]");
	}

	public JSONWriter key(String key) {
		// A null key is refused here, as is any key outside an object.
		if (mode != 'o' || key == null) {
			throw new IllegalStateException("Misplaced key: mode " + mode);
		}
		if (comma) {
			write(",");
		}
		write(quote(key) + ":");
		mode = 'k';
		return this;
	}

	private JSONWriter append(String text) {
		beginValue(false);
		write(text);
		endValue();
		return this;
	}

	public JSONWriter value(boolean b) {
		return append(String.valueOf(b));
	}

	public JSONWriter value(long l) {
		return append(String.valueOf(l));
	}

	public JSONWriter value(double d) {
		// Boxed so it goes through the Number branch of value(Object), e.g. 2.5 writes as 2.5.
		return value(Double.valueOf(d));
	}

	/**
	 * A JSONString writes itself through toJSONString, numbers and booleans as they are, null as
	 * null, and anything else as its quoted text.
	 */
	public JSONWriter value(Object o) {
		if (o == null) {
			return append("null");
		} else if (o instanceof JSONString) {
			// The JSONString text is written as it is, without checks.
			return append(((JSONString) o).toJSONString());
		} else if (o instanceof Number || o instanceof Boolean) {
			return append(o.toString());
		}
		return append(quote(o.toString()));
	}

	private static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c == '\n') {
				sb.append("\\n");
			} else if (c < ' ') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}
}
