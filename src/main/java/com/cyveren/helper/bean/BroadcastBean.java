/*
 * Copies the result.broadcast object into the public fields via ReflectionFactory, then logs the
 * summary at error level. The summary includes only text, type, content and remark.
 */
package com.cyveren.helper.bean;

import com.cyveren.lib.util.Logger;
import com.cyveren.lib.util.ReflectionFactory;
import com.cyveren.webapi.bean.Bean;

import org.json.JSONObject;

public class BroadcastBean extends Bean{
	private static final long serialVersionUID = -6725933155858124495L;
	public String id, text, confirm, cancel, content;
	public int type;
	public String remark;
	@Override
	protected void onParseJson(JSONObject obj) throws Exception {
		JSONObject result = obj.getJSONObject("result");
		ReflectionFactory.fillProperty(result.getJSONObject("broadcast"), this);
		Logger.e(toString());
	}
	@Override
	public String toString() {
	  return "text : " + text + " \n type : " + type + " \n content : " + content + " \nremark : " + remark;
	}
	
}
