/*
 * Fills an object's public fields from a JSONObject by using each field's name as the JSON key. A
 * field's type name selects the getter: boolean, int, byte, String, double, float, long and their
 * boxed forms are handled, and any other type is skipped. Fields are independent, so a missing key
 * or mismatched value leaves just that field unchanged. fillProperty fills an existing object;
 * create instantiates the class through its no-argument constructor and then runs the same loop.
 */
package com.cyveren.lib.util;

import java.lang.reflect.Field;

import org.json.JSONObject;

public class ReflectionFactory {
	public static void fillProperty(JSONObject json, Object jsonBean) {
		Class<?> clazz = jsonBean.getClass();

		// getFields returns public fields only, inherited ones included; non-public fields are
		// never filled.
		Field[] fields = clazz.getFields();

		for (Field f : fields) {
			String typeName = f.getType().getName();
			String jsonKey = f.getName();

			// A JSONException for a missing or unconvertible key, or a rejected set, is swallowed
			// here, and the loop moves to the next field.
			try {
				// Field.set takes the value boxed in the field's own type, for primitive fields
				// too, so byte and float values are narrowed first.
				if (typeName.equals("boolean")) {
					f.setBoolean(jsonBean, json.getBoolean(jsonKey));
				} else if (typeName.equals(Boolean.class.getName())) {
					f.set(jsonBean, json.getBoolean(jsonKey));
				} else if (typeName.equals("int") || typeName.equals("byte")) {
					// For example, JSON 300 read into a byte field: getInt gives 300, and
					// byteValue wraps it to 44.
					f.set(jsonBean, narrowed(typeName, json.getInt(jsonKey)));
				} else if (typeName.equals(Integer.class.getName())
						|| typeName.equals(Byte.class.getName())) {
					f.set(jsonBean, narrowed(typeName, json.getInt(jsonKey)));
				} else if (typeName.equals(String.class.getName())) {
					f.set(jsonBean, json.getString(jsonKey));
				} else if (typeName.equals("double") || typeName.equals("float")) {
					// A double field takes the Double as returned; a float field takes it
					// narrowed, e.g. 0.1 becomes 0.1f.
					f.set(jsonBean, narrowed(typeName, json.getDouble(jsonKey)));
				} else if (typeName.equals(Double.class.getName())
						|| typeName.equals(Float.class.getName())) {
					f.set(jsonBean, narrowed(typeName, json.getDouble(jsonKey)));
				} else if (typeName.equals("long")) {
					f.setLong(jsonBean, json.getLong(jsonKey));
				} else if (typeName.equals(Long.class.getName())) {
					f.set(jsonBean, json.getLong(jsonKey));
				}
			} catch (Exception e) {
			}
		}
	}

	public static Object create(JSONObject json, Class<?> clazz)
			throws Exception {
		// Failure to instantiate propagates, since it is outside the per-field try.
		Object obj = clazz.newInstance();

		Field[] fields = clazz.getFields();

		for (Field f : fields) {
			String typeName = f.getType().getName();
			String jsonKey = f.getName();
			try {
				if (typeName.equals("boolean")) {
					f.setBoolean(obj, json.getBoolean(jsonKey));
				} else if (typeName.equals(Boolean.class.getName())) {
					f.set(obj, json.getBoolean(jsonKey));
				} else if (typeName.equals("int") || typeName.equals("byte")) {
					f.set(obj, narrowed(typeName, json.getInt(jsonKey)));
				} else if (typeName.equals(Integer.class.getName())
						|| typeName.equals(Byte.class.getName())) {
					f.set(obj, narrowed(typeName, json.getInt(jsonKey)));
				} else if (typeName.equals(String.class.getName())) {
					f.set(obj, json.getString(jsonKey));
				} else if (typeName.equals("double") || typeName.equals("float")) {
					f.set(obj, narrowed(typeName, json.getDouble(jsonKey)));
				} else if (typeName.equals(Double.class.getName())
						|| typeName.equals(Float.class.getName())) {
					f.set(obj, narrowed(typeName, json.getDouble(jsonKey)));
				} else if (typeName.equals("long")) {
					f.setLong(obj, json.getLong(jsonKey));
				} else if (typeName.equals(Long.class.getName())) {
					f.set(obj, json.getLong(jsonKey));
				}
			} catch (Exception e) {
			}
		}
		return obj;
	}

	/**
	 * The number boxed as a byte, Byte, float or Float field takes it; for other types it is kept
	 * as it is.
	 */
	private static Number narrowed(String typeName, Number value) {
		if (typeName.equals("byte") || typeName.equals(Byte.class.getName())) {
			return value.byteValue();
		} else if (typeName.equals("float") || typeName.equals(Float.class.getName())) {
			return value.floatValue();
		}
		return value;
	}

	public static Object create(JSONObject json, String className)
			throws Exception {
		// Needs a fully qualified name; ClassNotFoundException propagates to the caller.
		Class<?> clazz = Class.forName(className);
		return create(json, clazz);
	}
}
