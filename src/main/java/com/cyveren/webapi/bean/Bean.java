/*
 * Base class for response beans that decode server text into their own fields and can serialize
 * themselves with Java serialization. parse routes a document to XML or JSON handling. A JSON
 * document must carry a "state" of "success" or "fail", and subclasses override onParseJson or
 * onParseXML to read the payload.
 */
package com.cyveren.webapi.bean;

import com.cyveren.lib.util.ReflectionFactory;
import com.cyveren.webapi.json.WebAPIException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public abstract class Bean implements Serializable {
	private static final long serialVersionUID = 4254628713692459625L;

	public void parse(String doc) throws Exception {
		// Picks XML when the first non-blank character is '<'; a blank document throws here from
		// charAt.
		if (doc.trim().charAt(0) == '<') {
			parseXML(doc);
		} else {
			parseJson(doc);
		}
	}

	private void parseJson(String doc) throws Exception {
		JSONObject jsonObj = new JSONObject(doc);
		String status = jsonObj.getString("state");

		if (status.equals("fail")) {
			throw new WebAPIException(jsonObj.getString("result"));
		} else if (status.equals("success")) {
			onParseJson(jsonObj);
		} else {
			throw new Exception("JsonResult error: " + doc);
		}
	}

	protected void onParseJson(JSONObject jsonObj) throws Exception {

		// By default the "result" member must be a JSON object whose values fill this bean's
		// fields.
		ReflectionFactory.fillProperty(jsonObj.getJSONObject("result"), this);
	}

	private void parseXML(String doc) throws Exception {
		onParseXML(doc);
	}

	protected void onParseXML(String doc) throws Exception {
		throw new UnsupportedOperationException();
	}

	public byte[] toByteArray() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		oos.writeObject(this);
		oos.flush();
		oos.close();
		return baos.toByteArray();
	}
}
