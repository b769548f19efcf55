/*
 * Reads a response whose "result" is plain text into the result field, instead of filling fields
 * from an object.
 */
package com.cyveren.webapi.bean;

import org.json.JSONObject;

public class SimpleBean extends Bean {

	private static final long serialVersionUID = 1025676576844521124L;
	public String result;

	@Override
	protected void onParseJson(JSONObject jsonObj) throws Exception {
		result = jsonObj.getString("result");
	}
}
