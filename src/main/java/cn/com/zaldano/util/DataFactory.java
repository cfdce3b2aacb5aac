/*
 * Parses the string as a JSON array and maps each element to the given class with one Gson
 * instance, keeping array order. Text that is not a JSON array makes getAsJsonArray throw.
 */
package cn.com.zaldano.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * JSON 转换
 */
public class DataFactory {

	/**
	 * JSON 数组转成对象列表
	 */
	public static <T> ArrayList<T> jsonToArrayList(String json, Class<T> clazz) {
		Gson gson = new Gson();
		JsonArray array = JsonParser.parseString(json).getAsJsonArray();
		ArrayList<T> list = new ArrayList<T>();
		for (JsonElement element : array) {
			list.add(gson.fromJson(element, clazz));
		}
		return list;
	}
}
