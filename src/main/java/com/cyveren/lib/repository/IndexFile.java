package com.cyveren.lib.repository;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The ".index" file of a Repository, a JSON object {"entries": [...]} of its keys.
 */
public class IndexFile extends EntryFile {

	public IndexFile(String path) {
		super(path);
	}

	/**
	 * Drops the key from the stored entries; a missing or unreadable index is left as it is.
	 */
	public void delete(String key) {
		byte[] data = get();
		if (data == null) {
			return;
		}
		try {
			// A parse failure, or an index without an entries array, leaves the file untouched.
			JSONObject index = new JSONObject(new String(data, "utf-8"));
			JSONArray entries = index.getJSONArray("entries");
			JSONArray kept = new JSONArray();
			for (int i = 0; i < entries.length(); i++) {
				// Every copy of the key is dropped, and the rest keep their order.
				if (!key.equals(entries.getString(i))) {
					kept.put(entries.getString(i));
				}
			}
			index.put("entries", kept);
			// The whole index is rewritten, not edited in place.
			put(index.toString().getBytes("utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
