/*
 * Stand-in for the Renren SDK's entry point. Renren is a sharing service, which isn't rebuilt:
 * with no network and no UI, widgetDialog answers at once through the listener with the params
 * it was given.
 */
package com.renren.api.connect.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.renren.api.connect.android.view.RenrenWidgetListener;

public class Renren {
	private final String appId;

	public Renren(String apiKey, String secret, String appId, Context context) {
		this.appId = appId;
	}

	/** The dialog's answer holds the params, the action and the dialog id; a foreign app_id is refused. */
	public void widgetDialog(Activity activity, Bundle params, RenrenWidgetListener listener, String action, int dialogId) {
		Bundle values = new Bundle(params);
		values.putString("action", action);
		values.putInt("dialog_id", dialogId);
		if (appId == null || !appId.equals(params.getString("app_id"))) {
			values.putString("error", "app_id 不符");
			listener.onError(values);
		} else {
			listener.onComplete(values);
		}
	}
}
