/*
 * Stores the string under the response's top-level "result" key in sn. If the key is missing,
 * getString throws JSONException.
 */
package com.cyveren.recipe.bean;

import com.cyveren.webapi.bean.Bean;

import org.json.JSONObject;

public class ActiveBean extends Bean {

	private static final long serialVersionUID = 3963213556934726346L;

	public String sn;

	@Override
	protected void onParseJson(JSONObject jsonObj) throws Exception {
		sn = jsonObj.getString("result");
	}

}
