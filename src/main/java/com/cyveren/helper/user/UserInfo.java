/*
 * Keeps the signed-in user's profile in a lazily created singleton that is backed by
 * SharePersistent preferences. The fields are loaded once, when the instance is first built, and
 * they are written back only by an explicit save. getInstance replaces the shared static context
 * on every call, and that context is the one later used by save, delete and the constructor.
 * LoginModel fills the fields after a login, and login here replays the stored email and password.
 */
package com.cyveren.helper.user;

import android.app.Activity;
import android.content.Context;

import com.cyveren.lib.util.SharePersistent;
import com.cyveren.lib.util.Tools;

import java.io.Serializable;

public class UserInfo implements Serializable {

	private static final long serialVersionUID = -2157665543254119884L;

	protected static class Keys {
		public static final String USER_EMAIL = "user_email";
		public static final String USER_PASSWORD = "user_password";
		public static final String USER_NICK = "user_nick";
		public static final String USER_PHOTO = "user_photo";
		public static final String USER_GENDER = "gender";
		public static final String USER_ID = "user_id";
		/**
		 * USER_FEATURES and USER_FLAVORS have no matching fields here; they are only removed by
		 * delete.
		 */
		public static final String USER_FEATURES = "user_features";
		public static final String USER_FLAVORS = "user_flavors";
		public static final String USER_MOBILE = "user_mobile";
	}

	protected static Context context;
	public static UserInfo instance;
	public String email;
	public String password;
	public String nick;
	public String userid;
	public String userPhoto;
	public String gender;
	public String mobile;

	protected UserInfo() {
		email = SharePersistent.getInstance().getPerference(context, Keys.USER_EMAIL);
		password = SharePersistent.getInstance().getPerference(context, Keys.USER_PASSWORD);
		nick = SharePersistent.getInstance().getPerference(context, Keys.USER_NICK);
		userPhoto = SharePersistent.getInstance().getPerference(context, Keys.USER_PHOTO);
		gender = SharePersistent.getInstance().getPerference(context, Keys.USER_GENDER);
		userid = SharePersistent.getInstance().getPerference(context, Keys.USER_ID);
		mobile = SharePersistent.getInstance().getPerference(context, Keys.USER_MOBILE);
	}

	/**
	 * Later calls do not reload from preferences; they only swap the stored context and return the
	 * existing instance.
	 */
	public static UserInfo getInstance(Context c) {
		context = c;
		if (instance == null)
			instance = new UserInfo();

		return instance;
	}

	/**
	 * True only when both the email and the password are non-empty.
	 */
	public boolean accountCorrect() {
		return !Tools.isEmptyString(email) && !Tools.isEmptyString(password);
	}

	/**
	 * Does nothing without stored credentials, and it passes no listener, so the outcome is never
	 * reported back to the caller.
	 */
	public void login(Activity context) {
		if (accountCorrect()) {
			LoginModel login = new LoginModel(context, email, password, null);
			login.login();
		}
	}

	/**
	 * Login state is judged only by a non-empty userid.
	 */
	public boolean hasLogin() {
		return !Tools.isEmptyString(userid);
	}

	public void save() {
		SharePersistent.getInstance().savePerference(context, Keys.USER_EMAIL, email);
		SharePersistent.getInstance().savePerference(context, Keys.USER_PASSWORD, password);
		SharePersistent.getInstance().savePerference(context, Keys.USER_NICK, nick);
		SharePersistent.getInstance().savePerference(context, Keys.USER_PHOTO, userPhoto);
		SharePersistent.getInstance().savePerference(context, Keys.USER_GENDER, gender);
		SharePersistent.getInstance().savePerference(context, Keys.USER_ID, userid);
		SharePersistent.getInstance().savePerference(context, Keys.USER_MOBILE, mobile);
	}

	/**
	 * Removes every stored key, including the two keys with no fields, and then nulls the fields.
	 * The singleton itself stays in place, so hasLogin and accountCorrect return false afterwards.
	 */
	public void delete() {
		SharePersistent.getInstance().deletePerference(context, Keys.USER_EMAIL);
		SharePersistent.getInstance().deletePerference(context, Keys.USER_NICK);
		SharePersistent.getInstance().deletePerference(context, Keys.USER_PASSWORD);
		SharePersistent.getInstance().deletePerference(context, Keys.USER_PHOTO);
		SharePersistent.getInstance().deletePerference(context, Keys.USER_GENDER);
		SharePersistent.getInstance().deletePerference(context, Keys.USER_ID);
		SharePersistent.getInstance().deletePerference(context, Keys.USER_FEATURES);
		SharePersistent.getInstance().deletePerference(context, Keys.USER_FLAVORS);
		SharePersistent.getInstance().deletePerference(context, Keys.USER_MOBILE);

		email = null;
		password = null;
		nick = null;
		userid = null;
		userPhoto = null;
		gender = null;
		mobile = null;
	}
}
