/*
 * Copies org.json values into Intent extras, returns a string result to the calling activity, and
 * clears WebView session cookies. putJsonArrayExtras reuses putJsonExtras for each element, so all
 * objects in the array land in one Intent.
 */
package com.quaralia.core.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntentUtils {

	/**
	 * json对象转Intent的extras
	 * 
	 * @param jsonObject
	 * @param intent
	 * @return
	 * @throws JSONException
	 */
	public static Intent putJsonExtras(JSONObject jsonObject, Intent intent)
			throws JSONException {
		// A null object or null intent returns null instead of the intent.
		if (jsonObject == null || intent == null)
			return null;
		Iterator<String> iterator = jsonObject.keys();
		while (iterator.hasNext()) {
			String key = iterator.next();
			Object value = jsonObject.get(key);

			// Each value goes in under its own key with its runtime type; a key written again
			// overwrites the earlier extra.
			if (value instanceof Boolean) {
				intent.putExtra(key, (boolean) value);
			} else if (value instanceof String) {
				intent.putExtra(key, value.toString());
			} else if (value instanceof Integer) {
				intent.putExtra(key, (int) value);
			} else if (value instanceof Double) {
				intent.putExtra(key, (Double) value);
			} else if (value instanceof Float) {
				intent.putExtra(key, (Float) value);
			} else if (value instanceof Byte) {
				intent.putExtra(key, (Byte) value);
			} else if (value instanceof Short) {
				intent.putExtra(key, (Short) value);
			} else if (value instanceof Long) {
				intent.putExtra(key, (Long) value);
			} else {
				// Nested JSONObject, JSONArray and JSONObject.NULL values also land here, in their
				// string form.
				intent.putExtra(key, value.toString()); // 若未定义类型，则强制转为String
			}
		}
		return intent;
	}

	/**
	 * json数组转Intent的extras
	 * 
	 * @param jsonArray
	 * @param intent
	 * @return
	 * @throws JSONException
	 */
	public static Intent putJsonArrayExtras(JSONArray jsonArray, Intent intent)
			throws JSONException {
		if (jsonArray == null || intent == null)
			return null;
		for (int i = 0; i < jsonArray.length(); i++) {
			// Every element must be a JSONObject, or the cast throws ClassCastException; a key
			// shared by several elements keeps the last element's value.
			JSONObject jsonObject = (JSONObject) jsonArray.get(i);
			IntentUtils.putJsonExtras(jsonObject, intent);
		}
		return intent;
	}

	/**
	 * 将数据返回给调用该activity的activity
	 * 
	 * @param activity
	 * @param resultData
	 */
	public static void setResultData(Activity activity, String resultData) {
		Intent intent = new Intent();
		intent.putExtra("resultData", resultData);
		// The caller reads the result from the "resultData" extra, sent with RESULT_OK.
		activity.setResult(Activity.RESULT_OK, intent);
	}

	/**
	 * 清除会话 cookie
	 * 
	 * @param context
	 */
	public static void clearCookies(Context context) {
		// Before Lollipop, CookieSyncManager must exist before CookieManager is used.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			CookieSyncManager.createInstance(context);
		}
		// Only session cookies are removed; persistent cookies stay.
		CookieManager.getInstance().removeSessionCookie();
	}

}
