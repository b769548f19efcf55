/*
 * Keeps broadcast beans in a Repository keyed by their id, under a per-app folder on external
 * storage; the single instance fixes that folder when it is first created.
 */
package com.cyveren.helper.repository;

import android.content.Context;
import android.os.Environment;

import com.cyveren.helper.bean.BroadcastBean;
import com.cyveren.lib.repository.Repository;
import com.cyveren.lib.util.Tools;

import java.util.ArrayList;

public class AppBroadcastRespository {
	private static AppBroadcastRespository instance;
	private static String APP_PATH = "";
	/**
	 * Built with an empty path when the class loads, then replaced by the constructor once the
	 * real path is known.
	 */
	private static Repository repository = new Repository(APP_PATH);

	private AppBroadcastRespository(Context context) {
		buildPath(context);
		repository = new Repository(APP_PATH);
	}

	public static AppBroadcastRespository getInstance(Context context) {
		if (instance == null) {
			instance = new AppBroadcastRespository(context);
		}
		return instance;
	}

	private void buildPath(Context context) {
		if (Tools.isEmptyString(APP_PATH)) {
			StringBuilder builder = new StringBuilder();
			builder.append(Environment.getExternalStorageDirectory()).append("/");
			// E.g. package com.cyveren.helper gives <external storage>/helper/broadcast/.
			builder.append(context.getPackageName().replace("com.cyveren.", ""));
			builder.append("/broadcast/");
			APP_PATH = builder.toString();
		}
	}

	public void saveBroadcast(BroadcastBean bean) {
		repository.addEntry(String.valueOf(bean.id), bean);
	}

	public void deleteBroadcast(BroadcastBean bean) {
		try {
			// Failures are printed and not passed on.
			repository.remove(String.valueOf(bean.id));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean containsBroadcast(String id) {
		ArrayList<String> list = repository.keys();
		// Linear scan of all stored keys with exact string match.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).equals(id)) {
				return true;
			}
		}
		return false;
	}
}
