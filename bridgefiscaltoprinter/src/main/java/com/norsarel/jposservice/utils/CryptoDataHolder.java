package com.norsarel.jposservice.utils;

/**
 * Barcode data sent encrypted: "CRYPTED:" + the ICryptoProvider class name + ":" + the encrypted
 * text, possibly after a prefix such as the "{C" of Code 128, which is kept.
 */
public class CryptoDataHolder {

	private static final String MARKER = "CRYPTED:";

	private final String prefix;
	private final String cryptoProvider;
	private final String cryptedData;

	public CryptoDataHolder(String data) {
		prefix = data.substring(0, data.indexOf(MARKER));
		String[] parts = data.substring(prefix.length() + MARKER.length()).split(":", 2);
		cryptoProvider = parts[0];
		cryptedData = parts.length > 1 ? parts[1] : "";
	}

	public static boolean isCryptedData(String data) {
		return data != null && data.contains(MARKER);
	}

	public String getPrefix() {
		return prefix;
	}

	public String getCryptoProvider() {
		return cryptoProvider;
	}

	public String getCryptedData() {
		return cryptedData;
	}
}
