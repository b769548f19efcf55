/*
 * Stand-in for the Renren SDK's dialog listener (sharing service, not rebuilt).
 */
package com.renren.api.connect.android.view;

import android.os.Bundle;

public interface RenrenWidgetListener {
	void onComplete(Bundle values);

	void onError(Bundle values);
}
