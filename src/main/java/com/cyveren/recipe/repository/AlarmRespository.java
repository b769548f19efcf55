/*
 * Keeps alarm records in a file-backed Repository in an app folder on external storage, keyed by
 * each alarm's requestCode as text. getInstance creates the single instance. Its constructor fixes
 * the folder path and opens the static store that every method then shares.
 */
package com.cyveren.recipe.repository;

import android.content.Context;
import android.os.Environment;

import com.cyveren.lib.repository.Repository;
import com.cyveren.lib.util.Tools;
import com.cyveren.recipe.bean.AlarmBean;

import java.util.ArrayList;

public class AlarmRespository {

	private static AlarmRespository instance;
	private static Repository repository;
	private static String ALARM_PATH = "";

	private static void buildPath(Context context) {
		if (Tools.isEmptyString(ALARM_PATH)) {
			// Uses the package name without its "com.cyveren." prefix, so the store sits in that
			// name's alarm subfolder under external storage.
			ALARM_PATH = Environment.getExternalStorageDirectory() + "/"
					+ context.getPackageName().replace("com.cyveren.", "") + "/alarm/";
		}
	}

	public static AlarmRespository getInstance(Context context) {
		if (instance == null) {
			instance = new AlarmRespository(context);
		}
		return instance;
	}

	private AlarmRespository(Context context) {
		buildPath(context);
		repository = new Repository(ALARM_PATH);
	}

	public void saveAlarm(AlarmBean al) {
		repository.addEntry(al.requestCode + "", al);
	}

	public void deleteAlarm(AlarmBean al) {
		try {
			repository.remove(al.requestCode + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void deleteAlarm(String requestCode) {
		try {
			repository.remove(requestCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ArrayList<AlarmBean> getAlarms() {
		ArrayList<AlarmBean> alarms = new ArrayList<AlarmBean>();

		ArrayList<String> keys = repository.keys();
		// Iterates over a copy because unreadable entries are removed from the store during the
		// loop.
		ArrayList<String> tempKeys = new ArrayList<String>();
		tempKeys.addAll(keys);
		for (int i = 0, cnt = tempKeys.size(); i < cnt; i++) {
			String key = tempKeys.get(i);
			try {
				AlarmBean b = (AlarmBean) repository.getEntry(key);
				// An entry that lacks recipe or calendar stays on disk but is left out of the
				// result; only a failed read or cast deletes the key.
				if (b.recipe != null && b.calendar != null)//此种情况将不会加入内存 只会加到文件系统中
					alarms.add(b);
			} catch (Exception e) {
				deleteAlarm(key);
				e.printStackTrace();
			}
		}
		return alarms;
	}
}
