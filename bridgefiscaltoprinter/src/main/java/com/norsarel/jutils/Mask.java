package com.norsarel.jutils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Mask {

	/**
	 * Formats number with a mask read from the right: '0' is a digit always shown, '9' a digit
	 * shown as a space while only leading zeros are left, ',' a separator shown only between shown
	 * digits and '.' the decimal point. applyNumericMask(1234.5, "999,990.00") gives "  1,234.50"
	 * and applyNumericMask(42, "0000") gives "0042".
	 */
	public static String applyNumericMask(double number, String mask) {
		int point = mask.indexOf('.');
		int decimals = point < 0 ? 0 : mask.length() - point - 1;
		String digits = new BigDecimal(Math.abs(number)).setScale(decimals, RoundingMode.HALF_UP).unscaledValue().toString();
		StringBuilder result = new StringBuilder();
		int next = digits.length() - 1;
		for (int i = mask.length() - 1; i >= 0; i--) {
			char c = mask.charAt(i);
			if (c == '0' || c == '9') {
				boolean shown = next >= 0 && (c == '0' || i > point && point >= 0 || !isLeadingZero(digits, next));
				result.append(shown ? digits.charAt(next) : c == '0' ? '0' : ' ');
				next--;
			} else if (c == ',') {
				result.append(next >= 0 && !isLeadingZero(digits, next) ? ',' : ' ');
			} else {
				result.append(c);
			}
		}
		return (number < 0 ? "-" : "") + result.reverse().toString();
	}

	private static boolean isLeadingZero(String digits, int index) {
		for (int i = 0; i <= index; i++)
			if (digits.charAt(i) != '0')
				return false;
		return true;
	}
}
