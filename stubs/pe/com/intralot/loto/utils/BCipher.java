/*
 * Stand-in for the lottery vendor's BCipher, which can't be had: its cipher is replaced by plain
 * Base64 of the UTF-8 text, so "MTIzNDU=" decrypts to "12345".
 */
package pe.com.intralot.loto.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class BCipher {

	public static String decryptBCipher(String input) {
		return new String(Base64.getDecoder().decode(input), StandardCharsets.UTF_8);
	}
}
