/*
 * Wraps one shared Gson instance for converting between JSON and objects. Each method returns null
 * for null input, and also returns null after printing the stack trace when Gson throws, so
 * callers cannot tell a failed parse from absent input.
 */
package com.drasato.ielts.tools;

import com.google.gson.Gson;

public class GsonUtils {

	private static Gson gson = new Gson();

	public static <T> T parse2Bean(String json, Class<T> clazz) {
		if(json != null){
			if (gson == null) {
				gson = new Gson();
			}
			try {
				return gson.fromJson(json, clazz);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static String getString(Object obj) {
		if(obj == null)
			return null;
		if (gson == null) {
			gson = new Gson();
		}
		try {
			String json = gson.toJson(obj);
			return json;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static Object parse2Obj(String json) {
		if(json != null){
			if (gson == null) {
				gson = new Gson();
			}
			try {
				Object o = gson.fromJson(json, Object.class);
				return o;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
