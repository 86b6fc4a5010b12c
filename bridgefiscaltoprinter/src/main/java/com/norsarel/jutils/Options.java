package com.norsarel.jutils;

import java.util.HashMap;
import java.util.Map;

/**
 * Options given as space-separated key=value pairs, e.g. "fileName=rcpt.txt path=logs purge=3 ".
 */
public class Options {

	private final Map<String, String> values = new HashMap<String, String>();

	public Options(String options) {
		for (String pair : options.trim().split("\\s+")) {
			int equals = pair.indexOf('=');
			if (equals > 0)
				values.put(pair.substring(0, equals), pair.substring(equals + 1));
		}
	}

	/**
	 * @return the value of key, or defaultValue when it is missing or "null"
	 */
	public String getString(String key, String defaultValue) {
		String value = values.get(key);
		return value == null || value.equals("null") ? defaultValue : value;
	}

	public int getInt(String key, int defaultValue) {
		String value = getString(key, null);
		return value == null ? defaultValue : Integer.parseInt(value);
	}
}
