/*
 * Downloads an APK over HTTP into memory on a background thread, saves it to external storage or
 * to the app's private files, then opens the package installer on it. The constructor runs init,
 * which checks network and storage, sets root and builds the progress notification, and then calls
 * downloadFile at once. The worker fills the notification with id 0 while reading, and the save
 * methods cancel it and post to mHandler. SUCCEED records any failure, and the static
 * isDownloading flag lets only one instance download at a time.
 */
package com.cyveren.helper.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.cyveren.helper.R;
import com.cyveren.lib.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Locale;

public class DownloadPackage {
	private boolean internalStorageAllowed = true;
	private NotificationManager notificationManager;
	private Notification notification;
	private String url;
	private String root;
	private int notificationIcon;
	private int STEP = 50;
	private Context mContext;
	private String fileName;
	private String BREAK_NETWORK_CN = "请确定设备成功联接网络";
	private String BREAK_NETWORK_EN = "Please make sure you are connected to internet, update failed";
	/**
	 * Set true by the constructor and cleared by any failed step; later steps skip their work once
	 * it is false.
	 */
	private boolean SUCCEED;
	/**
	 * Shared by all instances: cleared when the worker thread ends, or at once when no thread is
	 * started.
	 */
	public static boolean isDownloading = false;
	private ERRORTYPE errorType = ERRORTYPE.None;

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the instance, so the
	 * worker posts here to start the installer; root and fileName must be set before the message
	 * is sent.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse("file://" + root + "/"
						+ fileName), "application/vnd.android.package-archive");
				mContext.startActivity(intent);

			} catch (Exception e) {
				Log.e("can not install", e.getMessage());
				SUCCEED = false;
			}
		}
	};

	public DownloadPackage(Context context, String url, String title,
			String name) {
		SUCCEED = true;
		// A second instance while a download runs only shows a toast and leaves the flag as it is.
		if (isDownloading) {
			Toast.makeText(context, "还有下载未完成，请稍候再试", 2000).show();
		} else {
			isDownloading = true;

			try {
				init(context, url, "开始下载应用：" + name, title, "正在下载" + name);
			} catch (Exception e1) {
				Log.e("initialization error", e1.getMessage());
				SUCCEED = false;
			}
			Toast.makeText(context, "开始下载应用：" + name, 2000).show();
			downloadFile();
		}
	}

	public boolean isDownloadSuccedd() {
		return SUCCEED;
	}

	public void setTickerText(String tickerText) {
		notification.contentView.setTextViewText(R.id.exchange_title,
				tickerText);
	}

	public void setRoot(String root) {
		this.root = root;
	}

	public void setNotificationIcon(int icon) {
		notificationIcon = icon;
		notification.icon = icon;
		notification.contentView.setImageViewResource(R.id.exchange_appIcon,
				icon);
	}

	public void allowInternalStorage(boolean allow) {
		internalStorageAllowed = allow;
	}

	public void downloadFile() {
		if (SUCCEED) {
			checkRoot(root);
			final Thread thread = new Thread() {
				@Override
				public void run() {
					// With external storage unmounted, the file goes to internal storage only when
					// allowed; otherwise nothing is downloaded but the flag is still cleared.
					if (errorType == ERRORTYPE.SdcardError) {
						if (internalStorageAllowed) {
							saveToMemory();
						}
					} else {
						saveToSdCard();
					}
					isDownloading = false;
				}
			};
			thread.start();
		} else {
			// no download thread will run, so release the lock here
			isDownloading = false;
		}
	}

	private void init(Context context, String url, String tickerText,
			String title, String description) {
		mContext = context;
		checkEnviroment();
		if (errorType == ERRORTYPE.EnviromentError) {
			SUCCEED = false;
		} else {
			// Set even when the card is unmounted; saveToMemory then replaces root with the
			// internal files directory.
			File sdcardDir = Environment.getExternalStorageDirectory();
			this.root = sdcardDir.getParent() + "/" + sdcardDir.getName()
					+ "/download";
			this.url = url;

			this.notificationIcon = android.R.drawable.stat_sys_download;
			this.notification = new Notification(this.notificationIcon,
					tickerText, 1);
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			RemoteViews expandedView = new RemoteViews(
					mContext.getPackageName(),
					R.layout.exchange_download_notification);
			expandedView.setProgressBar(R.id.exchange_progress_bar, 100, 0,
					false);
			expandedView.setTextViewText(R.id.exchange_progress_text, "0%");
			expandedView.setTextViewText(R.id.exchange_title, title);
			expandedView.setTextViewText(R.id.exchange_description, description);
			expandedView.setImageViewResource(R.id.exchange_appIcon,
					notificationIcon);
			notification.contentView = expandedView;

			// Tapping the notification opens the class of the stored context, so it targets an
			// activity only when the context is one.
			Intent intent = new Intent();
			intent.setClassName(mContext.getPackageName(), mContext.getClass()
					.getName());
			PendingIntent contentIntent = PendingIntent.getActivity(mContext,
					0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			notification.contentIntent = contentIntent;
			notificationManager = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
	}

	private void saveToSdCard() {
		try {
			byte[] content = readDataToMemory(this.url);
			// False here when readDataToMemory stopped on a lost connection; the partial bytes are
			// dropped.
			if (!SUCCEED) {
				notificationManager.cancel(0);
			} else {
				fileName = String.valueOf(System.currentTimeMillis()) + ".apk";
				FileOutputStream fos = new FileOutputStream(new File(root,
						fileName));
				fos.write(content, 0, content.length);
				fos.close();
				notificationManager.cancel(0);
				mHandler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			Log.e("cannot save to sd card", e.getStackTrace().toString());
			SUCCEED = false;
		}
	}

	private void saveToMemory() {
		try {
			fileName = String.valueOf(System.currentTimeMillis()) + ".apk";
			byte[] content = readDataToMemory(this.url);
			if (!SUCCEED) {
				notificationManager.cancel(0);
			} else {
				root = mContext.getFilesDir().getAbsolutePath();
				FileOutputStream fos = mContext.openFileOutput(fileName,
						Context.MODE_WORLD_READABLE);
				fos.write(content);
				fos.close();
				notificationManager.cancel(0);
				mHandler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			Log.e("can not save to memory", e.getMessage());
			SUCCEED = false;
		}
	}

	private byte[] readDataToMemory(String url) throws Exception {
		URL u = new URL(this.url);
		HttpURLConnection conn = (HttpURLConnection) u.openConnection();
		conn.setRequestMethod("GET");
		// No body is sent; with output enabled, Android's client would turn the GET into a POST.
		conn.setDoOutput(false);
		// Only connecting is limited to five seconds; reads get no timeout here.
		conn.setConnectTimeout(5 * 1000);
		conn.connect();
		Logger.e("url : " + this.url);
		InputStream inputStream = conn.getInputStream();
		notificationManager.notify(0, notification);
		byte[] buffer = new byte[1024];
		int len = 0;
		int cycle = 0;
		int accLen = 0;
		// -1 when the server sends no length (a chunked reply): the buffer then grows as data comes.
		int totalLength = conn.getContentLength();
		byte[] data = new byte[Math.max(totalLength, 0)];
		int counter = 0;
		while ((len = inputStream.read(buffer)) > 0) {
			accLen += len;
			if (accLen > data.length) {
				// Grows to at least the bytes read and at least double the old size: with no
				// length, reads of 1024 give sizes 1024, 2048 and 4096 after the first, second and
				// third reads.
				data = Arrays.copyOf(data, Math.max(accLen, data.length * 2));
			}
			for (int i = 0; i < len; i++) {
				data[counter++] = buffer[i];
			}

			// refresh the notification on the first read and every STEP reads after it
			if (cycle++ % STEP == 0) {

				// A lost connection ends the loop with SUCCEED false, and the bytes read so far
				// are still returned.
				if (!isOnline()) {
					this.SUCCEED = false;
					break;
				}
				// Example: the refresh after the 51st read of 1024 bytes against 200000 total
				// gives 52224 * 100 / 200000 = 26%; with no length the bar is indeterminate and
				// shows 0%.
				int progress = totalLength > 0 ? (int) (accLen * 100.0f / totalLength) : 0;
				notification.contentView.setProgressBar(
						R.id.exchange_progress_bar, 100, progress, totalLength <= 0);
				notification.contentView.setTextViewText(
						R.id.exchange_progress_text,
						String.valueOf(progress) + "%");
				notificationManager.notify(0, notification);
			}

		}

		inputStream.close();
		// Trims spare room, such as 3072 bytes held in a 4096 buffer, or a declared length larger
		// than what arrived.
		return counter == data.length ? data : Arrays.copyOf(data, counter);
	}

	private void checkEnviroment() {
		// Offline sets EnviromentError, which stops init; an unmounted card sets SdcardError,
		// which downloadFile routes to internal storage.
		if (!isOnline()) {
			Toast.makeText(mContext, getLocaleNetworkBreak(), 3).show();
			errorType = ERRORTYPE.EnviromentError;
		} else if (!isSdCardWrittenable()) {
			errorType = ERRORTYPE.SdcardError;
		} else {
			errorType = ERRORTYPE.None;
		}
	}

	private void checkRoot(String root) {
		File path = new File(root);
		if (!path.exists()) {
			path.mkdirs();
		}
	}

	private boolean isOnline() {
		boolean online = true;
		try {
			ConnectivityManager cm = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			// No active network counts as offline, but a failing lookup counts as online.
			online = (ni != null) ? ni.isConnectedOrConnecting() : false;
		} catch (Exception e) {
			online = true;
		}
		return online;
	}

	private boolean isSdCardWrittenable() {
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	private String getLocaleNetworkBreak() {
		Locale locale = mContext.getResources().getConfiguration().locale;
		String language = locale.toString();
		// Only the exact zh_CN locale gets Chinese text; others, such as zh_TW, get English.
		if (language.equals("zh_CN")) {
			return BREAK_NETWORK_CN;
		} else {
			return BREAK_NETWORK_EN;
		}
	}

	private enum ERRORTYPE {
		None, EnviromentError, SdcardError
	}
}
