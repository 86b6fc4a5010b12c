/*
 * Stand-in for the com.braju.format library, which no package registry serves: C-style sprintf,
 * where %i is an integer as %d is, handed on to String.format.
 */
package com.braju.format;

public class Format {

	public static String sprintf(String format, Parameters parameters) {
		return String.format(format.replaceAll("%([-0-9]*)i", "%$1d"), parameters.values.toArray());
	}
}
