package com.norsarel.jposservice.utils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;

/**
 * Settings of a service read from a JSON file holding one object, e.g.
 * {"Group Lines": 3, "PrintZReport": false, "Language": "es"}.
 */
public class JposConfigHelper {

	private final JSONObject config;

	public JposConfigHelper(String jsonFile) throws IOException {
		config = new JSONObject(new String(Files.readAllBytes(Paths.get(jsonFile)), StandardCharsets.UTF_8));
	}

	public boolean hasConfig(String key) {
		return config.has(key);
	}

	/**
	 * @return the value as the file holds it: Integer, Boolean or String
	 */
	public Object getConfigValue(String key) {
		return config.get(key);
	}
}
