/*
 * Reads and writes string settings in one private SharedPreferences file, reached through a single
 * lazily made instance; each call looks the file up again from the Context it is given.
 */
package com.cyveren.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String settings kept in the application's SharedPreferences. An absent key reads as "".
 */
public class SharePersistent {
	/**
	 * Every setting lives in this one file, so keys from different callers share one namespace.
	 */
	private static final String PREFERENCES_NAME = "cyveren_preferences";
	private static SharePersistent instance;

	public static SharePersistent getInstance() {
		if (instance == null) {
			instance = new SharePersistent();
		}
		return instance;
	}

	private SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public String getPerference(Context context, String key) {
		return getPreferences(context).getString(key, "");
	}

	/**
	 * A null value removes the key.
	 */
	public void savePerference(Context context, String key, String value) {
		// commit writes synchronously and returns only once the change is stored.
		getPreferences(context).edit().putString(key, value).commit();
	}

	public void deletePerference(Context context, String key) {
		getPreferences(context).edit().remove(key).commit();
	}
}
