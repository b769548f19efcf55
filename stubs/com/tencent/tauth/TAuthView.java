/*
 * Stand-in for the QQ SDK's sign-in page. QQ sign-in is a service that isn't rebuilt: with no
 * network and no UI, this activity issues a token for the client id it is started with, sends it
 * in the in-app broadcast com.tencent.auth.BROWSER, and finishes.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class TAuthView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent result = new Intent("com.tencent.auth.BROWSER").setPackage(getPackageName());
		String clientId = getIntent().getStringExtra("client_id");
		if (clientId == null || clientId.isEmpty() || getIntent().getStringExtra("callback") == null) {
			result.putExtra("error", "100001");
			result.putExtra("error_description", "缺少 client_id 或 callback");
		} else {
			result.putExtra("access_token", TencentOpenAPI.issue(clientId, getIntent().getStringExtra("scope")));
			result.putExtra("expires_in", "7776000");
		}
		sendBroadcast(result);
		finish();
	}
}
