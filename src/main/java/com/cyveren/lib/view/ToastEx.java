package com.cyveren.lib.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Toast whose visible time is set in milliseconds: it is shown and hidden through the Toast's
 * private mTN object, and hidden again after the delay.
 */
public class ToastEx {

	private Toast toast;
	private Object refObj;

	private int duration;

	private Handler handler;

	public ToastEx(Context context, String msg, int duration) {
		makeText(context, msg, duration);
	}

	@SuppressWarnings("static-access")
	private void makeText(Context context, String msg, int duration) {
		toast = toast.makeText(context, msg, duration);
		// Created on the constructing thread, so that thread needs a Looper; message 1 hides the
		// toast.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					cancel();
				}
			}
		};

		// Toast.LENGTH_SHORT (0) and LENGTH_LONG (1) become 1500 and 3000 ms; any other value is
		// taken as milliseconds.
		if (duration == 0)
			this.duration = 1500;
		else if (duration == 1)
			this.duration = 3000;
		else
			this.duration = duration;
	}

	/**
	 * Looked up once through reflection and cached; throws if the field is absent.
	 */
	private void initRefObj() throws Exception {
		if (refObj == null) {
			Field mTnField = toast.getClass().getDeclaredField("mTN");
			mTnField.setAccessible(true);
			refObj = mTnField.get(toast);
		}
	}

	public void show() {
		try {
			initRefObj();

			Method hideMethod = refObj.getClass().getDeclaredMethod("show");
			hideMethod.invoke(refObj);

			// Any failure above is swallowed, so on failure neither show nor the timed hide
			// happens.
			handler.sendEmptyMessageDelayed(1, duration);
		} catch (Exception e) {
		}
	}

	public void cancel() {
		try {
			initRefObj();
			Method hideMethod = refObj.getClass().getDeclaredMethod("hide");
			hideMethod.invoke(refObj);
		} catch (Exception e) {
		}
	}

}
