/*
 * Converts between Gson trees and org.json objects, maps Gson arrays to typed object lists, and
 * reads an error field. The conversions go through the JSON string form.
 */
package com.quaralia.core.support;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json工具
 *
 */

public class JsonUtils {

	public static List fromJsonArray(JsonArray jsonArray, Class<?> clazz) {

		List list = new ArrayList();
		Gson gson = new Gson();
		for (JsonElement jsonElement : jsonArray) {
			// Each element must be a JSON object; getAsJsonObject throws IllegalStateException
			// otherwise.
			JsonObject jsonObject = jsonElement.getAsJsonObject();
			Object object = gson.fromJson(jsonObject.toString(), clazz);
			list.add(object);
		}
		return list;
	}

	public static JSONObject toJSONObject(JsonObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		String jsonObjectStr = jsonObject.toString();
		try {
			// Returns null when the input is null or when its text does not parse.
			return new JSONObject(jsonObjectStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return  null;
	}

	public static String[] toStringArray(JSONArray jsonArray, String[] stringArray) {
		// The passed-in array is returned unchanged when jsonArray is null, so it serves as the
		// fallback.
		if (jsonArray != null) {
			try {
				stringArray = new String[jsonArray.length()];
				for (int i = 0; i < jsonArray.length(); i++) {
					stringArray[i] = jsonArray.optString(i);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return stringArray;
	}

	public static String getErrorMessage(JsonObject jsonObject) {
		// Returns an empty string when the field is missing, JSON null or empty.
		if (jsonObject.has("error") && !jsonObject.get("error").isJsonNull()) {
			String error = jsonObject.get("error").getAsString();
			if (!TextUtils.isEmpty(error)) {
				return error;
			}
		}
		return "";
	}
}
