/*
 * Helpers over log4j that take a logger named after the class and log a throwable with its stack
 * trace at a given level.
 */
package com.norsarel.jutils;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class Log {

	/**
	 * @return the logger of the class
	 */
	public static Logger group(Class clazz) {
		return Logger.getLogger(clazz.getName());
	}

	public static void stackTrace(Level level, Class clazz, Throwable t) {
		group(clazz).log(level, t.toString(), t);
	}
}
