package com.norsarel.jposservice.utils;

public class AppArgument {

	/**
	 * @return what follows prefix in the first argument that starts with it, or null
	 */
	public static String getAppArgument(String[] args, String prefix) {
		for (String arg : args)
			if (arg.startsWith(prefix))
				return arg.substring(prefix.length());
		return null;
	}
}
