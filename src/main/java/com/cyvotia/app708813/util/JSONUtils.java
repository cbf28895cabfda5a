/*
 * Reads and writes whole JSON objects over streams, and fetches optional fields with defaults.
 * read decodes the stream as UTF-8 text through IOUtils before parsing it.
 */
package com.cyvotia.app708813.util;

import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class JSONUtils {

	public static final JSONObject read(InputStream is) throws Exception {
		String jsonStr = IOUtils.read(is, "UTF-8");
		JSONObject json = new JSONObject(jsonStr);
		return json;
	}

	public static final void write(JSONObject obj, OutputStream out) throws Exception {
		String jsonStr = obj.toString();
		out.write(jsonStr.getBytes());
		out.flush();
	}

	public static String getStringValue(JSONObject obj, String key) throws JSONException {
		// A missing key and an explicit JSON null both give the empty string; a present non-string
		// value is converted to text by getString.
		if (!obj.has(key) || obj.isNull(key)) {
			return "";
		} else {
			return obj.getString(key);
		}
	}

	public static boolean getBooleanValue(JSONObject obj, String key) throws JSONException {
		// A missing or null key gives false. A present value that is neither a boolean nor the
		// string "true" or "false" makes getBoolean throw JSONException.
		if (!obj.has(key) || obj.isNull(key)) {
			return false;
		} else {
			return obj.getBoolean(key);
		}
	}

	public static Object getValue(JSONObject obj, String key) throws JSONException {
		if (!obj.has(key) || obj.isNull(key)) {
			return null;
		} else {
			return obj.get(key);
		}
	}
}
