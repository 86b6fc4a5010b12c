package com.norsarel.jposservice.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Base64;

/**
 * Reads the payload of a &lt;Base64Object:...&gt; tag.
 */
public class Base64Helper {

	/**
	 * @return the object serialized in the Base64 text
	 */
	public static Object toObject(String base64) throws IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(base64.trim())));
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}
}
