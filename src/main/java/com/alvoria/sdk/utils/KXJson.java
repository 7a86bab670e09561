package com.alvoria.sdk.utils;

import java.util.List;
import java.util.Map;

import org.json.simple.JSONValue;

/**
 * Wraps a json-simple value (a Map, a List, a String or a Number). Lookups never return null: a
 * missing key gives a wrapper whose json is null.
 */
public class KXJson {
	public Object json;

	private KXJson(Object json) {
		this.json = json;
	}

	public static KXJson createJson(Object json) {
		return new KXJson(json);
	}

	private Object get(String key) {
		return json instanceof Map ? ((Map) json).get(key) : null;
	}

	public KXJson getJsonForKey(String key) {
		return new KXJson(get(key));
	}

	public KXJson getJsonForIndex(int index) {
		return new KXJson(json instanceof List ? ((List) json).get(index) : null);
	}

	/**
	 * A Number or a numeric String; 0 when missing or not a number.
	 */
	public int getIntForKey(String key) {
		Object value = get(key);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		if (value instanceof String) {
			try {
				return Integer.parseInt(((String) value).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		return 0;
	}

	/**
	 * The value as text (numbers too), or null when missing.
	 */
	public String getStringForKey(String key) {
		Object value = get(key);
		return value == null ? null : String.valueOf(value);
	}

	public boolean containsKey(String key) {
		return json instanceof Map && ((Map) json).containsKey(key);
	}

	public int count() {
		if (json instanceof Map) {
			return ((Map) json).size();
		}
		if (json instanceof List) {
			return ((List) json).size();
		}
		return 0;
	}

	@Override
	public String toString() {
		return JSONValue.toJSONString(json);
	}
}
