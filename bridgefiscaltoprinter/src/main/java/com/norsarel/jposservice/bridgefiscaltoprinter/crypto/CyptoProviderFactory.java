/*
 * Instantiates a crypto provider by reflection from a fully qualified class name, which needs a
 * public no-argument constructor.
 */
package com.norsarel.jposservice.bridgefiscaltoprinter.crypto;

import org.apache.log4j.Logger;

public class CyptoProviderFactory {
	
	protected static Logger logger = Logger.getLogger(CyptoProviderFactory.class.getName());
	
	public static ICryptoProvider createProvider(String fullClassName) {
		ICryptoProvider provider = null;
		try {
			provider = (ICryptoProvider) Class.forName(fullClassName).newInstance();
		} catch (InstantiationException e) {
			logger.error("InstantiationException for " + fullClassName + " - " + e.getMessage());
		} catch (IllegalAccessException e) {
			logger.error("IllegalAccessException for " + fullClassName + " - " + e.getMessage());
		} catch (ClassNotFoundException e) {
			logger.error("ClassNotFoundException for " + fullClassName + " - " + e.getMessage());
		}
		// Returns null after logging if the class is missing or cannot be instantiated, so callers
		// must check it.
		return provider;
	}
	
}
