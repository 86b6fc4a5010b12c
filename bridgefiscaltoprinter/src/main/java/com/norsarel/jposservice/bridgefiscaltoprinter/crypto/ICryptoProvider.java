/*
 * Contract for turning an encrypted string into its plain form.
 */
package com.norsarel.jposservice.bridgefiscaltoprinter.crypto;

public interface ICryptoProvider {

	public String decrypt(String input);
	
}
