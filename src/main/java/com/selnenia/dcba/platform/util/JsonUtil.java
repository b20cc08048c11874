package com.selnenia.dcba.platform.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the JSON content of dashboards and charts.
 */
public final class JsonUtil {

	private JsonUtil() {
	}

	/**
	 * The string values under key in a JSON object: each element of an array, or the single value.
	 * An absent key gives an empty list.
	 */
	public static List<String> getStringValuesFromJSONObject(String json, String key) throws JSONException {
		List<String> values = new ArrayList<String>();
		Object value = new JSONObject(json).opt(key);
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			for (int i = 0; i < array.length(); i++) {
				values.add(array.getString(i));
			}
		} else if (value != null && value != JSONObject.NULL) {
			values.add(value.toString());
		}
		return values;
	}

	/**
	 * A new object with the searchKeys entries of the object under key (or of the whole object
	 * when it has no such key), and the fileName it was read from.
	 */
	public static JSONObject getJsonObject(String json, String key, List<String> searchKeys, String fileName)
			throws JSONException {
		JSONObject source = new JSONObject(json);
		JSONObject inner = source.optJSONObject(key);
		if (inner != null) {
			source = inner;
		}
		JSONObject result = new JSONObject();
		for (String searchKey : searchKeys) {
			if (source.has(searchKey)) {
				result.put(searchKey, source.get(searchKey));
			}
		}
		result.put("fileName", fileName);
		return result;
	}
}
