/*
 * Reads result.user_photo from a response into user_photo. If either key is missing, getJSONObject
 * or getString throws JSONException.
 */
package com.cyveren.recipe.bean;

import com.cyveren.webapi.bean.Bean;

import org.json.JSONObject;

public class EditUserInfoBean extends Bean {

	private static final long serialVersionUID = -6709101216053751952L;

	public String user_photo;

	@Override
	protected void onParseJson(JSONObject jsonObj) throws Exception {
		JSONObject result = jsonObj.getJSONObject("result");
		user_photo = result.getString("user_photo");
	}
}
