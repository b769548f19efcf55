/*
 * Takes userid from the registration reply's result object. A missing result or userid throws out
 * of onParseJson.
 */
package com.cyveren.helper.bean;

import com.cyveren.webapi.bean.Bean;

import org.json.JSONObject;

public class UserRegistBean extends Bean {
	private static final long serialVersionUID = 4447014503282963711L;
	public String userid;// 当前用户的ID

	@Override
	protected void onParseJson(JSONObject obj) throws Exception {
		JSONObject result = obj.getJSONObject("result");
		userid = result.getString("userid");
	}
}
