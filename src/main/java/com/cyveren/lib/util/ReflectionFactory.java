package com.cyveren.lib.util;

import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * Fills the public fields of a bean from the JSON keys that match the field names; each field that
 * fails is skipped without an error.
 */
public class ReflectionFactory {
	public static void fillProperty(JSONObject json, Object jsonBean) {
		Class<?> clazz = jsonBean.getClass();

		Field[] fields = clazz.getFields();

		for (Field f : fields) {
			String typeName = f.getType().getName();
			String jsonKey = f.getName();

			try {
				if (typeName.equals("boolean")) {
					f.setBoolean(jsonBean, json.getBoolean(jsonKey));
				} else if (typeName.equals(Boolean.class.getName())) {
					// Sets the field from its own name rather than from the JSON value, and
					// setBoolean on a Boolean-typed field throws, so the field keeps its old
					// value.
					f.setBoolean(jsonBean, new Boolean(jsonKey));
				} else if (typeName.equals("int") || typeName.equals("byte")) {
					f.setInt(jsonBean, json.getInt(jsonKey));
				} else if (typeName.equals(Integer.class.getName())
						|| typeName.equals(Byte.class.getName())) {
					// Calling setInt on an Integer or Byte field throws IllegalArgumentException,
					// which the catch swallows, so boxed fields stay unset.
					f.setInt(jsonBean, new Integer(json.getInt(jsonKey)));
				} else if (typeName.equals(String.class.getName())) {
					f.set(jsonBean, json.getString(jsonKey));
				} else if (typeName.equals("double")) {
					f.setDouble(jsonBean, json.getDouble(jsonKey));
				} else if (typeName.equals(Double.class.getName())
						|| typeName.equals(Float.class.getName())) {
					f.setDouble(jsonBean, new Double(json.getDouble(jsonKey)));
				} else if (typeName.equals("long")) {
					f.setLong(jsonBean, json.getLong(jsonKey));
				} else if (typeName.equals(Long.class.getName())) {
					f.setLong(jsonBean, new Long(json.getLong(jsonKey)));
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Needs a public no-argument constructor, and only public fields, inherited ones included, are
	 * filled. Field types not listed here are left at their defaults.
	 */
	public static Object create(JSONObject json, Class<?> clazz)
			throws Exception {
		Object obj = clazz.newInstance();

		Field[] fields = clazz.getFields();

		for (Field f : fields) {
			String typeName = f.getType().getName();
			String jsonKey = f.getName();
			try {
				if (typeName.equals("boolean")) {
					f.setBoolean(obj, json.getBoolean(jsonKey));
				} else if (typeName.equals(Boolean.class.getName())) {
					f.setBoolean(obj, new Boolean(jsonKey));
				} else if (typeName.equals("int") || typeName.equals("byte")) {
					f.setInt(obj, json.getInt(jsonKey));
				} else if (typeName.equals(Integer.class.getName())
						|| typeName.equals(Byte.class.getName())) {
					f.setInt(obj, new Integer(json.getInt(jsonKey)));
				} else if (typeName.equals(String.class.getName())) {
					f.set(obj, json.getString(jsonKey));
				} else if (typeName.equals("double") || typeName.equals("float")) {
					f.setDouble(obj, json.getDouble(jsonKey));
				} else if (typeName.equals(Double.class.getName())
						|| typeName.equals(Float.class.getName())) {
					f.setDouble(obj, new Double(json.getDouble(jsonKey)));
				} else if (typeName.equals("long")) {
					f.setLong(obj, json.getLong(jsonKey));
				} else if (typeName.equals(Long.class.getName())) {
					// Reads the value with getInt, so a long outside the int range is not read as
					// the full long.
					f.setLong(obj, new Long(json.getInt(jsonKey)));
				}
			} catch (Exception e) {
			}
		}
		return obj;
	}

	public static Object create(JSONObject json, String className)
			throws Exception {
		Class<?> clazz = Class.forName(className);
		return create(json, clazz);
	}
}
