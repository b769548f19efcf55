/*
 * Creates Protocol request objects for the server API. They share the static HOST, CLIENT_ID and
 * header Param, which setConfig fills from manifest meta-data and device details. getHeader calls
 * setConfig lazily on first use. However, Java evaluates arguments left to right, so each request
 * reads HOST before its getHeader call runs; setConfig must therefore already have run for the URL
 * to contain the host. Most requests start from getPostParam, which adds the current user's
 * user_id.
 */
package com.cyveren.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.cyveren.helper.user.UserInfo;
import com.cyveren.lib.net.FormFile;
import com.cyveren.lib.net.ImageItem;
import com.cyveren.lib.net.Param;
import com.cyveren.lib.net.Protocol;
import com.cyveren.lib.net.UploadPicProtocol;
import com.cyveren.lib.util.Common;
import com.cyveren.lib.util.Device;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class WebAPI {

	/**
	 * These static fields are shared by every request builder and are replaced each time setConfig
	 * runs.
	 */
	protected static String HOST = "";
	protected static int CLIENT_ID = 0;
	protected static Param headerParm = null;

	/**
	 * A failed package lookup, or a manifest with no meta-data bundle at all (a null metaData), is
	 * rethrown as a NullPointerException with a message. A single missing key does not throw,
	 * because Bundle.getString yields null and getInt yields 0.
	 */
	public static void setConfig(Context context) throws NullPointerException {
		String UMENG_CHANNEL = "";
		try {
			ApplicationInfo appinfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle metaData = appinfo.metaData;
			UMENG_CHANNEL = metaData.getString("UMENG_CHANNEL");
			HOST = metaData.getString("HOST");
			CLIENT_ID = metaData.getInt("CLIENT_ID");
		} catch (PackageManager.NameNotFoundException e) {
			throw new NullPointerException(
					"Manifast need key: HOST and CLIENT_ID");
		} catch (NullPointerException e1) {
			throw new NullPointerException(
					"Manifast need key: HOST and CLIENT_ID");
		}
		// If the MAC or IMEI lookup fails, the value stays "" so the header can still be built.
		String mac = "";
		try {
			mac = Common.getMacAddress(context);
		} catch (Exception e2) {
		}

		String version = "";
		try {
			// Dots are stripped from the version name, so for example "1.2.3" becomes "123".
			version = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName.replace(".", "");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String imei = "";
		try {
			imei = Device.getInstance(context).getTelephonyManager()
					.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String device = Build.MODEL;
		// Joins the API level string and the release name, for example "19,4.4.2".
		String sdk = Build.VERSION.SDK + "," + Build.VERSION.RELEASE;

		// A fresh Param replaces any earlier header, so calling setConfig again picks up changed
		// values.
		headerParm = new Param();
		headerParm.append("client", CLIENT_ID + "")
				.append("version", version).append("device", device)
				.append("sdk", sdk).append("imei", imei)
				.append("channel", UMENG_CHANNEL).append("mac", mac);
	}

	/**
	 * Only the first call, while headerParm is still null, runs setConfig. Later calls return the
	 * same cached Param.
	 */
	public static Param getHeader(Context context) {
		if (headerParm != null)
			return headerParm;
		else {
			setConfig(context);
			return headerParm;
		}
	}

	/**
	 * Each call builds a new Param, so the values appended by one request never leak into another.
	 */
	protected static Param getPostParam(Context context) {
		return new Param().append("user_id",
				UserInfo.getInstance(context).userid);
	}

	/**
	 * offset and count become path segments, so offset 20 and count 10 give
	 * HOST/pad/exchangeAPK/20/10. No user_id is sent.
	 */
	public static Protocol getExchangeApkBean(Context context, int offset,
			int count) {
		return new Protocol(context, HOST + "/pad/exchangeAPK/" + offset + "/"
				+ count, new Param(),
				WebAPI.getHeader(context), true, Protocol.CACHE_LEVEL_NONE);
	}

	/**
	 * The device fields are sent in the body as well as in the shared header.
	 */
	public static Protocol getLogin(Context context, String email,
			String password, String version, String device, String sdk,
			String imei) {
		return new Protocol(context, HOST + "/user/signin", getPostParam(
				context).append("email", email).append("password", password)
				.append("client", CLIENT_ID + "").append("version", version)
				.append("device", device).append("sdk", sdk)
				.append("imei", imei), WebAPI.getHeader(context), true,
				Protocol.CACHE_LEVEL_NONE);
	}

	public static Protocol getUserRegist(Context context, String email,
			String password, String nick, int gender, String version,
			String device, String sdk, String imei) {
		return new Protocol(context, HOST + "/user/signup", getPostParam(
				context).append("email", email).append("password", password)
				.append("nick", nick).append("gender", gender + "")
				.append("client", CLIENT_ID + "").append("version", version)
				.append("device", device).append("sdk", sdk)
				.append("imei", imei), WebAPI.getHeader(context), true,
				Protocol.CACHE_LEVEL_NONE);
	}

	/**
	 * The user id is taken as an argument and sent under the key "userid", not the user_id that
	 * getPostParam adds.
	 */
	public static Protocol getCommitFeedBack(Context context, String email,
			String comment, String userid) {
		return new Protocol(context, HOST + "/user/addFeedback", new Param()
				.append("userid", userid).append("email", email)
				.append("comment", comment).append("client", CLIENT_ID + ""),
				getHeader(context), true, Protocol.CACHE_LEVEL_NONE);
	}

	/**
	 * Reads the whole photo file into memory and sends it as the "user_photo" part. If the read
	 * fails, including with an Error such as running out of memory, the list stays empty and the
	 * request still goes out with only nick and gender.
	 */
	public static Protocol editUserInfo(Context context, String file,
			String nick, int gender) {
		List<FormFile> fileList = new ArrayList<FormFile>();
		if (file != null && file.length() > 0) {
			try {
				final File f = new File(file);
				final DataInputStream dis = new DataInputStream(
						new FileInputStream(f));
				final byte[] data = new byte[dis.available()];
				dis.read(data);
				dis.close();
				ImageItem imgItem = new ImageItem(f.getName(), data,
						"user_photo");
				fileList.add(imgItem);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}

		}
		// userid is sent here on top of the user_id that getPostParam adds below.
		Param param = new Param();
		param.append("userid", UserInfo.getInstance(context).userid);
		param.append("nick", nick);
		param.append("gender", String.valueOf(gender));
		UploadPicProtocol up = new UploadPicProtocol(context, HOST
				+ "/user/uploadUserPhoto", getPostParam(context).append(param),
				getHeader(context), fileList, true, Protocol.CACHE_LEVEL_NONE);
		return up;
	}

	/**
	 * Reads the MAC address and channel again here instead of taking them from the header. Unlike
	 * in setConfig, missing meta-data is ignored and the channel stays "".
	 */
	public static Protocol getActive(Context context, String version,
			String device, String sdk, String imei) {
		String mac = "";
		try {
			mac = Common.getMacAddress(context);
		} catch (Exception e2) {
		}

		String UMENG_CHANNEL = "";
		try {
			ApplicationInfo appinfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle metaData = appinfo.metaData;
			UMENG_CHANNEL = metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NullPointerException e1) {

		}
		return new Protocol(context, HOST + "/pad/active/", getPostParam(
				context).append("client", CLIENT_ID + "")
				.append("version", version).append("device", device)
				.append("sdk", sdk).append("imei", imei)
				.append("channel", UMENG_CHANNEL).append("mac", mac),
				getHeader(context), true, Protocol.CACHE_LEVEL_NONE);
	}

	/**
	 * Sends the caller's version string, not the dot-stripped one from the header.
	 */
	public static Protocol checkUpdate(Context context, String version) {
		return new Protocol(context, HOST + "/pad/chkUpgrade/", getPostParam(
				context).append("version", version).append("client",
				CLIENT_ID + ""), getHeader(context), true, Protocol.CACHE_LEVEL_NONE);
	}

	public static Protocol getSystemNotification(Context context) {
		return new Protocol(context, HOST + "/app/broadcast/", getPostParam(
				context).append("client", CLIENT_ID + ""),
				getHeader(context), true, Protocol.CACHE_LEVEL_NONE);
	}

	/**
	 * Uses the same offset/count path scheme as getExchangeApkBean, but adds the user_id
	 * parameter.
	 */
	public static Protocol getUserMessages(Context context, int offset,
			int count) {
		// The reply is cached on disk here, where the other requests cache nothing.
		return new Protocol(context, HOST + "/user/messages/" + offset + "/"
				+ count, getPostParam(context), getHeader(context), true,
				Protocol.CACHE_LEVEL_DISK);
	}
}
