/*
 * Shows and hides one spinner progress dialog through static calls: each showProgress overload
 * builds a cancelable spinner and stores it in one shared field, and dismissProgress closes
 * whichever dialog was stored last.
 */
package com.cyveren.helper.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

public class Common {
	private static ProgressDialog mProgressDialog;

	/**
	 * The short forms use fixed Chinese title and message texts; without the flag, cancelling also
	 * finishes the activity.
	 */
	public static void showProgress(final Activity carActivity) {
		showProgress(carActivity, "数据读取中", "请稍候...", true);
	}

	public static void showProgress(final Activity carActivity, boolean finish) {
		showProgress(carActivity, "数据读取中", "请稍候...", finish);
	}

	public static void showProgress(final Activity carActivity, String title,
			String msg, final boolean finish) {
		// If show throws, the exception is swallowed and the field keeps the dialog stored before.
		try {
			mProgressDialog = ProgressDialog.show(carActivity, title, msg);
			mProgressDialog.setCancelable(true);
			mProgressDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling closes the activity only when finish was true.
					if (finish)
						carActivity.finish();
				}
			});
		} catch (Exception e) {
		}
	}

	public static void showProgress(Activity carActivity, String title,
			String msg) {
		showProgress(carActivity, title, msg, false);
	}

	public static void showProgress(Activity carActivity, String title,
			String msg, OnCancelListener cancelListener) {
		// Unlike the four-argument form, exceptions here reach the caller.
		mProgressDialog = ProgressDialog.show(carActivity, title, msg);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setOnCancelListener(cancelListener);
	}

	public static void dismissProgress() {
		if (mProgressDialog != null && isProgressShowing()) {
			try {
				mProgressDialog.dismiss();
			} catch (Exception e) {

			}
		}
	}

	public static boolean isProgressShowing() {
		return mProgressDialog != null && mProgressDialog.isShowing();
	}

}
