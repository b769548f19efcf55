/*
 * Checks JSONStringer against the JSONWriter rules: toString gives null until the outermost value
 * is closed, strings are quoted and escaped, and each call out of order throws
 * IllegalStateException.
 */
package com.calsania.t4j.org.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

public class JSONStringerTest {

	@Test
	public void buildsNestedTextAndGivesNullUntilItIsComplete() {
		JSONStringer json = new JSONStringer();
		json.object().key("name").value("红烧肉").key("steps").array().value(1).value(2.5).value(true);
		// The outer object and its array are still open, so there is no text yet.
		assertNull(json.toString());
		json.object().key("note").value((Object) null).endObject().value((JSONString) () -> "{\"raw\":1}").endArray()
				.key("say").value("a \"quote\"\n").endObject();
		assertEquals("{\"name\":\"红烧肉\",\"steps\":[1,2.5,true,{\"note\":null},{\"raw\":1}],\"say\":\"a \\\"quote\\\"\\n\"}",
				json.toString());
	}

	@Test
	public void callsOutOfOrderThrow() {
		String[] cases = { "value", "key in array", "endObject in array", "value after key is missing", "after done" };
		for (String c : cases) {
			JSONStringer json = new JSONStringer();
			try {
				switch (c) {
				case "value":
					json.value("x");
					break;
				case "key in array":
					json.array().key("k");
					break;
				case "endObject in array":
					json.array().endObject();
					break;
				case "value after key is missing":
					json.object().value(1);
					break;
				default:
					// After the outer array ends the mode is d, so starting another array throws.
					json.array().endArray().array();
				}
				fail(c);
			} catch (IllegalStateException expected) {
			}
		}
	}
}
