/*
 * Reads the login reply's result object. userid, nick, user_photo and gender are required and
 * throw if absent, whereas email and mobile are optional and stay null when missing.
 */
package com.cyveren.helper.bean;

import com.cyveren.webapi.bean.Bean;

import org.json.JSONObject;

public class UserLoginBean extends Bean {
	private static final long serialVersionUID = -9198545035276586707L;

	public String userid;// 当前用户的ID
	public String nick;
	public String user_photo;
	public int gender;
	public String email;
	public String mobile;

	@Override
	protected void onParseJson(JSONObject obj) throws Exception {
		JSONObject result = obj.getJSONObject("result");
		userid = result.getString("userid");
		nick = result.getString("nick");
		user_photo = result.getString("user_photo");
		gender = result.getInt("gender");	
		try {
			email = result.getString("email");
		} catch (Exception e) {
		}
		try {
			mobile = result.getString("mobile");
		} catch (Exception e) {
		}
	}
}
