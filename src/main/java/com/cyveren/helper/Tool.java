/*
 * Builds a download prompt dialog for an ApkBean, and offers two helpers: opening a URI through an
 * ACTION_VIEW intent, and checking whether a package is installed. In the dialog, the OK button
 * passes the bean's download_url and name to DownloadPackage and then cancels the dialog, while
 * the cancel button only cancels it. Both helpers return false instead of throwing when the input
 * is empty or the attempt fails.
 */
package com.cyveren.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyveren.helper.bean.ApkBeanList;
import com.cyveren.helper.common.DownloadPackage;
import com.cyveren.lib.net.ImageCacheProtocol;
import com.cyveren.lib.util.Tools;

import java.util.List;

public class Tool {

	/**
	 * Returns the dialog without showing it, so the caller must call show(). Every view it fills
	 * comes from the v_exchange_download_dialog layout.
	 */
	public static AlertDialog getCustomeDialog(final Context context,
			final ApkBeanList.ApkBean downloadApk) {
		AlertDialog.Builder ab = new AlertDialog.Builder(context);
		final AlertDialog aDialog = ab.create();
		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup view = (ViewGroup) li.inflate(
				R.layout.v_exchange_download_dialog, null);
		// The zero spacing lets the inflated layout reach the dialog edges without the default
		// inner padding.
		aDialog.setView(view, 0, 0, 0, 0);

		// The developer line is set only when vendor is non-null. Otherwise that TextView keeps
		// whatever text the layout gives it.
		if (downloadApk.vendor != null) {
			TextView developer = (TextView) view
					.findViewById(R.id.exchange_dev);
			developer.setText("开发者：" + downloadApk.vendor);
		}
		TextView appname = (TextView) view.findViewById(R.id.exchange_appname);
		appname.setText("名称：" + downloadApk.name);
		TextView size = (TextView) view.findViewById(R.id.exchange_size);
		// The size line is hidden because ApkBean carries no size field to show.
		size.setVisibility(View.GONE);
		TextView detail = (TextView) view.findViewById(R.id.exchange_des0);
		detail.setText(downloadApk.content);
		ImageView photo = (ImageView) view.findViewById(R.id.exchange_photo);
		ImageCacheProtocol protocol = new ImageCacheProtocol(context,
				downloadApk.icon);
		protocol.startTrans(photo);
		photo.setImageResource(R.drawable.image_default_color);
		Button okBut = (Button) view.findViewById(R.id.exchange_ok);
		okBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No reference to the DownloadPackage object is kept. Only the constructor call is
				// made here.
				new DownloadPackage(context, downloadApk.download_url, "正在下载应用",
						"正在下载应用-" + downloadApk.name);
				aDialog.cancel();
			}
		});
		Button cancelBut = (Button) view.findViewById(R.id.exchange_cancel);
		cancelBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				aDialog.cancel();
			}
		});
		RelativeLayout exchangeDetail = (RelativeLayout) view
				.findViewById(R.id.exchange_detail0);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) exchangeDetail
				.getLayoutParams();
		// LayoutParams heights are in pixels, so the detail area is a fixed 300 px whatever the
		// screen density.
		layoutParams.height = 300;
		exchangeDetail.setLayoutParams(layoutParams);
		return aDialog;
	}

	public static boolean openApp(Context context, String openUrl) {
		boolean isSucc = false;
		if (!Tools.isEmptyString(openUrl)) {
			try {
				Uri uri = Uri.parse(openUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(uri);
				context.startActivity(intent);
				isSucc = true;
			} catch (Exception e) {
			}
		}
		return isSucc;
	}

	/**
	 * Scans every installed package for an exact, case-sensitive name match and stops at the first
	 * hit. An empty name returns false without querying the PackageManager.
	 */
	public static boolean hasAppInstalled(Context context, String packageName) {
		boolean hasInstalled = false;
		if (!Tools.isEmptyString(packageName)) {
			List<PackageInfo> pakageinfos = context.getPackageManager()
					.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
			for (PackageInfo packageInfo : pakageinfos) {
				if (packageInfo.packageName.equals(packageName)) {
					hasInstalled = true;
					break;
				}
			}
		}
		return hasInstalled;
	}
}
