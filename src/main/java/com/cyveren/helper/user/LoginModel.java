/*
 * Performs an account login through WebAPI with the email, password and device details, and merges
 * the returned user data into the UserInfo singleton before notifying an optional listener. save
 * copies over only the values that are non-empty, so a sparse response keeps earlier stored
 * values.
 */
package com.cyveren.helper.user;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.cyveren.helper.WebAPI;
import com.cyveren.helper.bean.UserLoginBean;
import com.cyveren.lib.net.Protocol;
import com.cyveren.lib.util.Device;
import com.cyveren.lib.util.Tools;
import com.cyveren.webapi.bean.Bean;

import java.io.Serializable;

public class LoginModel implements Serializable {
	
	private static final long serialVersionUID = 3012539799130732661L;
	private LoginListener loginListener;
	private Context context;
	private String email;
	private String password;

	public LoginModel(Context context, String email, String password, LoginListener loginListener) {
		this.context = context;
		this.email = email;
		this.password = password;
		this.loginListener = loginListener;
	}

	public LoginModel(Context context) {
		this.context = context;
	}

	/**
	 * Each field is replaced only when the new value is non-empty, but gender is always
	 * overwritten with its String.valueOf text. The whole record is then persisted in a single
	 * UserInfo.save call.
	 */
	public void save(UserLoginBean loginBean) {
		if (!Tools.isEmptyString(loginBean.userid)) {
			UserInfo.getInstance(context).userid = loginBean.userid;
		}
		if (!Tools.isEmptyString(email)) {
			UserInfo.getInstance(context).email = email;
		}
		if (!Tools.isEmptyString(loginBean.nick)) {
			UserInfo.getInstance(context).nick = loginBean.nick;
		}
		if (!Tools.isEmptyString(password)) {
			UserInfo.getInstance(context).password = password;
		}
		if (!Tools.isEmptyString(loginBean.user_photo)) {
			UserInfo.getInstance(context).userPhoto = loginBean.user_photo;
		}
		if (!Tools.isEmptyString(loginBean.mobile)) {
			UserInfo.getInstance(context).mobile = loginBean.mobile;
		}
		UserInfo.getInstance(context).gender = String.valueOf(loginBean.gender);
		UserInfo.getInstance(context).save();
	}

	/**
	 * Sends the login request asynchronously; the listener is null-checked because UserInfo.login
	 * passes null.
	 */
	public void login() {
		String ver = "";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// The dots are dropped from the version name, so "2.3.1" becomes "231". If the package
			// lookup fails, ver stays "".
			ver = info.versionName.replace(".", "");
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		// The OS field is SDK and release joined by a comma, for example "8,2.2".
		Protocol p = WebAPI.getLogin(context, email, password, ver, Build.MODEL, Build.VERSION.SDK + "," + Build.VERSION.RELEASE, Device.getInstance(context).getTelephonyManager().getDeviceId());
		p.startTrans(new Protocol.OnJsonProtocolResult(UserLoginBean.class) {
			@Override
			public void onResult(Bean o) {
				save((UserLoginBean) o);
				// The userid reported is read back from UserInfo after save, so an empty userid in
				// the response yields the previously stored one.
				if (loginListener != null)
					loginListener.onSuccess(UserInfo.getInstance(context).userid);
			}

			@Override
			public void onException(Exception e) {
				if (loginListener != null)
					loginListener.onFailed(e.getMessage());
			}
		});
	}

	public interface LoginListener {
		void onSuccess(String userid);

		void onFailed(String errorMsg);
	}
}
