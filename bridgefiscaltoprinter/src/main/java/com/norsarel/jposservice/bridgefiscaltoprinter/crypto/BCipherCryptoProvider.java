package com.norsarel.jposservice.bridgefiscaltoprinter.crypto;

import pe.com.intralot.loto.utils.BCipher;

/**
 * Decrypts via BCipher, which never receives null from here.
 */
public class BCipherCryptoProvider implements ICryptoProvider {

	@Override
	public String decrypt(String input) {
		// null input is decrypted as an empty string
		input = input != null ? input : "";
		return BCipher.decryptBCipher(input);
	}

}
