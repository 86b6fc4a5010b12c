/*
 * Stand-in for the com.braju.format library, which no package registry serves: the argument list
 * of Format.sprintf.
 */
package com.braju.format;

import java.util.ArrayList;
import java.util.List;

public class Parameters {

	final List<Object> values = new ArrayList<Object>();

	public Parameters add(Object value) {
		values.add(value);
		return this;
	}
}
