package com.cyveren.lib.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Toast whose visible time is set in milliseconds: it is shown, and cancelled after the delay.
 */
public class ToastEx {

	private Toast toast;

	private int duration;

	private Handler handler;

	public ToastEx(Context context, String msg, int duration) {
		makeText(context, msg, duration);
	}

	private void makeText(Context context, String msg, int duration) {
		toast = Toast.makeText(context, msg, duration);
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

		// Toast.LENGTH_SHORT and LENGTH_LONG become 1500 and 3000 ms; any other value is
		// taken as milliseconds.
		if (duration == Toast.LENGTH_SHORT)
			this.duration = 1500;
		else if (duration == Toast.LENGTH_LONG)
			this.duration = 3000;
		else
			this.duration = duration;
	}

	public void show() {
		try {
			toast.show();
			handler.sendEmptyMessageDelayed(1, duration);
		} catch (Exception e) {
		}
	}

	public void cancel() {
		try {
			toast.cancel();
		} catch (Exception e) {
		}
	}

}
