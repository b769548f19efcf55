/*
 * Static helpers shared across activities: one progress dialog at a time, a network-error hand-off
 * to a UI handler, SMS, dial, mail, gallery and camera intents, and dp/px conversion. The dialog
 * lives in a static field, so each showProgress call replaces the reference and dismissProgress
 * closes the one shown last. setUIHandler must be called before showNetworkErrDialog, which posts
 * through the stored handler.
 */
package com.cyveren.recipe.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.gsm.SmsManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

/**
 * 一些不能归类的公用。
 * 
 */
public class Common {

	/**
	 * Most recently shown progress dialog, shared by every showProgress overload, dismissProgress
	 * and isProgressShowing.
	 */
	private static ProgressDialog mProgressDialog;
	private static PopupWindow popWindow;

	/**
	 * Handler stored by setUIHandler; showNetworkErrDialog posts a message with what 0 and the
	 * activity as obj to it.
	 */
	private static Handler mHandler;

	public static void setUIHandler(Handler handler) {

		mHandler = handler;

	}

	public static void showProgress(final Activity carActivity) {

		showProgress(carActivity, "获取数据", "请稍候...", false);

	}
	
	public static void showProgress(final Activity carActivity,final boolean finish) {

		
		showProgress(carActivity, "获取数据", "请稍候...", finish);

	}

	/**
	 * Any exception while building the dialog is swallowed, so the caller just gets no dialog.
	 * Cancelling it finishes the activity only when finish is true.
	 */
	public static void showProgress(final Activity carActivity, String title, String msg, final boolean finish) {
		try {

			mProgressDialog = ProgressDialog.show(carActivity, title, msg);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					if(finish){
						carActivity.finish();

					}
				}
			});
			// For one specific package name the dialog is narrowed to a third of the screen width,
			// e.g. a 1920 px display gives 640 px.
			if(carActivity.getApplicationInfo().packageName.equals("com.cyveren.hisensetv")){
				
				Display display = carActivity.getWindowManager().getDefaultDisplay();
				
				mProgressDialog.getWindow().setLayout(display.getWidth()/3, ViewGroup.LayoutParams.WRAP_CONTENT);

			}
		} catch (Exception e) {

		}

	}
	public static void showProgress(final Activity carActivity, String title, String msg) {

		showProgress(carActivity,title, msg, false);
	}

	/**
	 * Same as the four-argument form but with the caller's cancel listener and no catch, so
	 * exceptions reach the caller.
	 */
	public static void showProgress(final Activity carActivity, String title, String msg, OnCancelListener cancelListener) {

		mProgressDialog = ProgressDialog.show(carActivity, title, msg);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setOnCancelListener(cancelListener);
		if(carActivity.getApplicationInfo().packageName.equals("com.cyveren.hisensetv")){
			
			Display display = carActivity.getWindowManager().getDefaultDisplay();
			
			mProgressDialog.getWindow().setLayout(display.getWidth()/3, ViewGroup.LayoutParams.WRAP_CONTENT);

		}
	}


	public static void dismissProgress() {

		try {
			// The popup window is only tried when no dialog is showing.
			if (mProgressDialog != null && isProgressShowing()) {
				mProgressDialog.dismiss();
				// Clearing the field makes isProgressShowing report false afterwards.
				mProgressDialog = null;
			}else if(popWindow!=null){
				popWindow.dismiss();
				popWindow=null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static boolean isProgressShowing(){
		
		return mProgressDialog!=null && mProgressDialog.isShowing();
	}

	public static void showNetworkErrDialog(final Activity carActivity) {
		
		dismissProgress();
		
		// Clears the reference even when the dialog was not showing, since dismissProgress only
		// nulls it when it was.
		mProgressDialog = null;
		
		mHandler.sendMessage(Message.obtain(mHandler, 0, carActivity));
		
	}
	
	

	/**
	 * A true result only means sendTextMessage returned without throwing; no sent or delivery
	 * intents are passed.
	 */
	public static boolean sendMessage(Context context, String number, String content) {

		boolean success = false;

		try {

			SmsManager sms = SmsManager.getDefault();
			sms.sendTextMessage(number, null, content, null, null);
			success = true;
		} catch (Exception e) {

			e.printStackTrace();
		}

		return success;
	}

	/**
	 * Opens the SMS composer with the text prefilled through the sms_body extra; no recipient is
	 * set.
	 */
	public static void goSmsActivity(String message, Activity activity) {
		Intent it = new Intent(Intent.ACTION_VIEW);
		it.putExtra("sms_body", message);
		it.setType("vnd.android-dir/mms-sms");
		activity.startActivity(it);
	}

	/**
	 * Opens the dialer with the number filled in, without placing the call.
	 */
	public static void tel(String telNum, Context context) {

		Intent myIntentDial = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + telNum));

		context.startActivity(myIntentDial);
	}

	/**
	 * Shows a chooser of apps handling ACTION_SEND with subject and body; no recipient address is
	 * set.
	 */
	public static void goMail(String title, String message, Activity activity) {

		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
		activity.startActivity(Intent.createChooser(emailIntent, "Sending mail..."));

	}

	/**
	 * When no app can handle the intent, a short toast reports the failure instead of the
	 * exception propagating.
	 */
	public static void openGallery(Context context) {

		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			context.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(context, "打开相册失败", Toast.LENGTH_SHORT).show();
		}
	}

	public static void takePicture(Context context) {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			context.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(context, "调用照相机失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Multiplies by the display density and truncates, e.g. 10 dp at density 1.5 gives 15, and 3
	 * dp gives 4 (4.5 cut down).
	 */
	public static int dp2Px(Activity mContext,float dps){
		
		DisplayMetrics metrics = new DisplayMetrics();
		
		float scale = metrics.density;
		mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		scale = metrics.density;
		float px = dps * scale;
		return (int) px ;
	}
	
	/**
	 * Converts pixels to dp, e.g. 15 px at density 1.5 gives 10.
	 */
	public static int px2Dp(Activity mContext,float px){
		
		DisplayMetrics metrics = new DisplayMetrics();
		
		float scale = metrics.density;
		mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		scale = metrics.density;
		// The cast truncates, e.g. 16 px at density 1.5 is 10.67 and returns 10.
		float dp = px / scale;
		return (int) dp ;
	}

	
}
