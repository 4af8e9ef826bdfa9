/*
 * Converts a JSON string into a FindPack with a fresh default Gson. Parse exceptions reach the
 * caller, and a null or empty input gives null.
 */
package com.telroro.LeListening.gson;

import com.google.gson.Gson;
import com.telroro.LeListening.gson.le.common.FindPack;

/**
 * JSON解析工具类<br>
 */
public class LeJsonParser {
	private static final String TAG = "LeJsonParser";

	/**
	 * 发现页
	 * @param json
	 * @return
	 */
	public static FindPack parseFindPack(String json) {
		Gson gson=new Gson();
		return gson.fromJson(json, FindPack.class);
	}
	
}
