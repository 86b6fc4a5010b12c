package com.norsarel.jutils;

/**
 * Text helpers.
 */
public final class Util {

	private Util() {
	}

	/**
	 * Returns the text fitted to exactly length characters: a longer text is cut to its first
	 * length characters, a shorter one is filled with c, on the left when left is true (right
	 * alignment), otherwise on the right. Example: pad("12", 5, '0', true) is "00012".
	 */
	public static String pad(String text, int length, char c, boolean left) {
		if (text.length() >= length) {
			return text.substring(0, length);
		}
		StringBuilder fill = new StringBuilder();
		for (int i = text.length(); i < length; i++) {
			fill.append(c);
		}
		return left ? fill + text : text + fill;
	}
}
