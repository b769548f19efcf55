/*
 * Wraps android.util.Log calls behind a global DEBUG switch and, through a lazily created shared
 * instance, appends JSON-like records to log.txt in a "cyveren" folder on external storage.
 * setConfig reads DEBUG from the app's manifest meta-data, and that flag gates both logcat output
 * and file records. Each err or info call opens the writer in append mode through openLogFile,
 * writes one record, then closes and nulls it in finally, so every record reopens the file.
 * uploadLog reads the whole file back and prints it to logcat.
 */
package com.cyveren.lib.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {

	public static final String LOG_TAG = "Cyveren_Pad";
	/**
	 * Stays true until setConfig runs.
	 */
	public static boolean DEBUG = true;

	/**
	 * info accepts any int as its level; err always records LEVEL_NORMAL.
	 */
	public static final int LEVEL_FATAL = 100;
	public static final int LEVEL_IMPORTANT = 200;
	public static final int LEVEL_NORMAL = 300;

	/**
	 * Overwritten on every getInstance call, so it holds the most recent caller's context.
	 */
	private static Context context;

	private final static String TAG_START = "tag";
	private final static String TAG_TIME = "time";
	private final static String TAG_DEVICE = "device";
	private final static String TAG_LEVEL = "level";
	private final static String TAG_UID = "uid";
	private final static String TAG_CLIENT_VER = "product";
	private final static String TAG_USER_PHONE = "phone";
	private final static String TAG_CONTENT = "content";

	/**
	 * Despite the name, this is two CRLF pairs. It follows each record field and each stack frame,
	 * so one record spans many lines.
	 */
	private static final String LFCR = "\r\n\r\n";

	private static final String LOG_FILE_DIR = Environment
			.getExternalStorageDirectory().toString() + "/cyveren/";
	private static final String LOG_FILE_NAME = LOG_FILE_DIR + "log.txt";
	private static final Object uploadLock = new Object();

	/**
	 * If the app has no meta-data, metaData is null and the caught NullPointerException sets DEBUG
	 * false. A bundle without the key also yields false through getBoolean's default. The e call
	 * runs before DEBUG changes, so it prints under the previous value.
	 */
	public static void setConfig(Context context) {
		try {
			e("context : " + context.getPackageName());

			PackageManager pm = context.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			DEBUG = appInfo.metaData.getBoolean("DEBUG");
		} catch (PackageManager.NameNotFoundException | NullPointerException e) {
			DEBUG = false;
		}
	}

	/**
	 * Each wrapper below forwards to Log only while DEBUG is true; the one-argument forms use
	 * LOG_TAG.
	 */
	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (DEBUG) {
			Log.w(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (DEBUG) {
			Log.e(tag, msg);
		}
	}

	public static void d(String msg) {
		if (DEBUG) {
			Log.d(LOG_TAG, msg);
		}
	}

	public static void i(String msg) {
		if (DEBUG) {
			Log.i(LOG_TAG, msg);
		}
	}

	public static void w(String msg) {
		if (DEBUG) {
			Log.w(LOG_TAG, msg);
		}
	}

	public static void e(String msg) {
		if (DEBUG) {
			Log.e(LOG_TAG, msg);
		}
	}

	private static Logger instance = null;

	/**
	 * Non-null only during one err, info or uploadLog call; closeFile nulls it so the next
	 * openLogFile opens a new append stream.
	 */
	private OutputStreamWriter fileWriter;
	private File logFile;

	private Logger() {

	}

	public static Logger getInstance(Context context) {
		if (null == instance) {
			instance = new Logger();
		}
		Logger.context = context;

		return instance;
	}

	/**
	 * Appends the message, which is "null" when absent, then one line per stack frame, each
	 * followed by LFCR. Causes are not included.
	 */
	private String exceptionToString(Throwable exception) {
		StringBuilder sb = new StringBuilder();
		sb.append(exception.getMessage());
		sb.append(LFCR);
		StackTraceElement[] stackTraceElement = exception.getStackTrace();
		for (int i = 0; i < stackTraceElement.length; i++) {
			sb.append(stackTraceElement[i].toString());
			sb.append(LFCR);
		}
		return sb.toString();
	}

	private String getCurrentTimeString() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * mkdir creates only the last folder level. Opening FileOutputStream in append mode creates
	 * the file if needed, so the createNewFile branch usually finds it already present. Open
	 * failures propagate to the caller.
	 */
	private synchronized OutputStreamWriter openLogFile() throws Exception {
		File dic = new File(LOG_FILE_DIR);
		if (!dic.exists()) {
			dic.mkdir();
		}
		if (logFile == null) {
			logFile = new File(LOG_FILE_NAME);
		}
		if (fileWriter == null) {
			fileWriter = new OutputStreamWriter(
					new FileOutputStream(logFile, true), "utf-8");
		}
		if (!logFile.exists()) {
			try {
				logFile.createNewFile();
			} catch (IOException e) {
			}
		}
		return fileWriter;
	}

	private synchronized void closeFile() throws Exception {
		if (fileWriter != null) {
			fileWriter.close();
			fileWriter = null;
		}
	}

	/**
	 * Acts only after openLogFile has cached logFile; fileWriter is left as it is.
	 */
	private synchronized void deleteFile() throws Exception {
		if (logFile != null && logFile.exists()) {
			logFile.delete();
		}
	}

	private void writeKeyAndValue(OutputStreamWriter fileWriter, String key,
			String value) throws IOException {
		fileWriter.write(buildKeyAndValue(key, value));
	}

	/**
	 * For example ("level", "300") gives "level":"300", and the value is inserted verbatim.
	 */
	public static String buildKeyAndValue(String key, String value) {
		return "\"" + key + "\":" + "\"" + value + "\",";
	}

	/**
	 * Read and written only inside synchronized (this) in uploadLog.
	 */
	private Boolean isUploading = false;

	/**
	 * Writes a record tagged "UncaughtException" at LEVEL_NORMAL, with the throwable's message and
	 * stack trace as its content.
	 */
	public synchronized void err(Throwable e) {
		// Writes "{" with no line break after it, then tag, time, device, content and level fields
		// each followed by LFCR, then "},". Write failures are printed and swallowed, and the
		// writer is closed in every case.
		if (DEBUG) {
			OutputStreamWriter file = null;
			try {
				file = openLogFile();
				file.write("{");

				writeKeyAndValue(file, TAG_START, "UncaughtException");
				file.write(LFCR);

				writeKeyAndValue(file, TAG_TIME, getCurrentTimeString());
				file.write(LFCR);

				// Model, SDK string and release joined by single spaces.
				writeKeyAndValue(file, TAG_DEVICE,
						Build.MODEL + " " + Build.VERSION.SDK + " "
								+ Build.VERSION.RELEASE);
				file.write(LFCR);

				writeKeyAndValue(file, TAG_CONTENT, exceptionToString(e));
				file.write(LFCR);

				writeKeyAndValue(file, TAG_LEVEL, String.valueOf(LEVEL_NORMAL));
				file.write(LFCR);

				file.write("},");
				file.write(LFCR);

				file.flush();
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				try {
					closeFile();
				} catch (Exception ex) {
				}
			}
		}
	}

	/**
	 * Writes the same layout as err, with the caller's title and level and a line break after "{".
	 * No LFCR follows content, so the content and level fields share a line.
	 */
	public synchronized void info(String title, String info, int level) {
		if (DEBUG) {
			OutputStreamWriter file = null;
			try {
				file = openLogFile();

				file.write("{");
				file.write(LFCR);

				writeKeyAndValue(file, TAG_START, title);
				file.write(LFCR);

				writeKeyAndValue(file, TAG_TIME, getCurrentTimeString());
				file.write(LFCR);

				writeKeyAndValue(file, TAG_DEVICE,
						Build.MODEL + " " + Build.VERSION.SDK + " "
								+ Build.VERSION.RELEASE);
				file.write(LFCR);

				writeKeyAndValue(file, TAG_CONTENT, info);

				writeKeyAndValue(file, TAG_LEVEL, String.valueOf(level));
				file.write(LFCR);

				file.write("},");
				file.write(LFCR);

				file.flush();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					closeFile();
				} catch (Exception ex) {
				}
			}
		}
	}

	/**
	 * Returns at once if an upload is already running on this instance. The file's lines are
	 * concatenated without separators and printed under "UMessage" whether or not DEBUG is set.
	 */
	public void uploadLog() {
		// One upload at a time on this instance; the flag is reset once it ends.
		synchronized (this) {
			if (isUploading) {
				return;
			} else {
				isUploading = true;
			}
		}
		InputStream is = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			// Makes sure logFile is assigned, since it stays null until the first open and
			// FileInputStream would fail on it.
			openLogFile();
			String content = null;
			synchronized (uploadLock) {
				is = new FileInputStream(logFile);
				BufferedReader rd = new BufferedReader(new InputStreamReader(
						is, "utf-8"));
				String tempLine = rd.readLine();
				StringBuffer tempStr = new StringBuffer();
				while (tempLine != null) {
					tempStr.append(tempLine);
					tempLine = rd.readLine();
				}
				content = tempStr.toString();
			}

			Log.d("UMessage", "Log Message: " + content);

			if (content == null || content.trim().equals("")) {
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (baos != null) {
					baos.close();
				}
				closeFile();
			} catch (Exception ex) {
			}
			// Cleared in finally so a failed read does not make every later call return early.
			synchronized (this) {
				isUploading = false;
			}
		}
	}

	/**
	 * Converts bytes to MB as floats, e.g. 8388608 free bytes gives 8.0MB. It goes through e, so
	 * nothing prints unless DEBUG is true.
	 */
	public static void memory() {
		e("Free : " + Runtime.getRuntime().freeMemory() / 1024f / 1024f
				+ "MB====>"
				+ "Total : " + Runtime.getRuntime().totalMemory() / 1024f
				/ 1024f + "MB====>");
	}

}
