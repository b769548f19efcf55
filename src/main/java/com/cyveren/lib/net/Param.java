package com.cyveren.lib.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Ordered key/value pairs for request fields and headers. Appending a key again replaces its value
 * in place.
 */
public class Param {
	/**
	 * Insertion order sets the order of toString and toList, and a repeated key keeps its first
	 * position.
	 */
	private LinkedHashMap<String, String> pairs = new LinkedHashMap<String, String>();

	public Param append(String key, String value) {
		pairs.put(key, value);
		return this;
	}

	public Param append(Param param) {
		// Keys already here keep their place but take the other's values; new keys go at the end.
		pairs.putAll(param.pairs);
		return this;
	}

	public boolean isEmpty() {
		return pairs.isEmpty();
	}

	/**
	 * The pairs sorted by key, e.g. "{a=1, b=2}".
	 */
	public String toAscString() {
		// Sorts a copy; this object's own order is unchanged.
		return new TreeMap<String, String>(pairs).toString();
	}

	public HashMap<String, String> toMap() {
		// A copy: its order is not kept, and changes to it do not reach this Param.
		return new HashMap<String, String>(pairs);
	}

	public List<NameValuePair> toList() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> e : pairs.entrySet()) {
			// Null values are passed on as they are, unlike in toString.
			list.add(new BasicNameValuePair(e.getKey(), e.getValue()));
		}
		return list;
	}

	/**
	 * The form-encoded UTF-8 body, e.g. "k=v&q=%E9%B8%A1"; a null value is sent empty.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : pairs.entrySet()) {
				// '&' goes only between pairs, so an empty Param gives an empty string.
				if (sb.length() > 0) {
					sb.append('&');
				}
				String value = e.getValue() == null ? "" : e.getValue();
				sb.append(URLEncoder.encode(e.getKey(), "utf-8")).append('=').append(URLEncoder.encode(value, "utf-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// utf-8 is always supported, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
