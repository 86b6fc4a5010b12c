package com.norsarel.jposservice.utils;

/**
 * Barcode data sent encrypted: "CRYPTED:" + the ICryptoProvider class name + ":" + the encrypted
 * text.
 */
public class CryptoDataHolder {

	private static final String MARKER = "CRYPTED:";

	private final String cryptoProvider;
	private final String cryptedData;

	public CryptoDataHolder(String data) {
		String[] parts = data.substring(MARKER.length()).split(":", 2);
		cryptoProvider = parts[0];
		cryptedData = parts.length > 1 ? parts[1] : "";
	}

	public static boolean isCryptedData(String data) {
		return data != null && data.startsWith(MARKER);
	}

	public String getCryptoProvider() {
		return cryptoProvider;
	}

	public String getCryptedData() {
		return cryptedData;
	}
}
