package com.norsarel.jposservice.xml.fiscalztotals;

import com.norsarel.jposservice.xml.fiscalztotals.impl.FiscalZTotalsImpl;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Makes this package a JAXB context path: the root class is found through this registry.
 */
@XmlRegistry
public class ObjectFactory {

	public FiscalZTotalsImpl createFiscalZTotals() {
		return new FiscalZTotalsImpl();
	}
}
