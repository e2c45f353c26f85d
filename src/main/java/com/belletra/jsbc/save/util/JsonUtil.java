package com.belletra.jsbc.save.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills a new T (no-arg constructor) from a JSON object: each field takes the value of the key
 * of the same name; fields without a key keep their default.
 */
public class JsonUtil<T> {

	private Class<T> mClass;
	private JSONObject mJson;

	public JsonUtil(Class<T> cls, String jsonObjectText) throws JSONException {
		mClass = cls;
		mJson = new JSONObject(jsonObjectText);
	}

	public T parseJsontoT() {
		try {
			T bean = mClass.newInstance();
			for (Field field : mClass.getDeclaredFields()) {
				String name = field.getName();
				if (Modifier.isStatic(field.getModifiers()) || !mJson.has(name)) {
					continue;
				}
				field.setAccessible(true);
				Class<?> type = field.getType();
				if (type == int.class) {
					field.setInt(bean, mJson.optInt(name));
				} else if (type == long.class) {
					field.setLong(bean, mJson.optLong(name));
				} else if (type == boolean.class) {
					field.setBoolean(bean, mJson.optBoolean(name));
				} else if (type == double.class) {
					field.setDouble(bean, mJson.optDouble(name));
				} else if (type == String.class) {
					field.set(bean, mJson.optString(name));
				}
			}
			return bean;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
