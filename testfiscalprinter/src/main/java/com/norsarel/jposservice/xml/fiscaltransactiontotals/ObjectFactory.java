package com.norsarel.jposservice.xml.fiscaltransactiontotals;

import com.norsarel.jposservice.xml.fiscaltransactiontotals.impl.FiscalTransactionTotalsImpl;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Makes this package a JAXB context path: the root class is found through this registry.
 */
@XmlRegistry
public class ObjectFactory {

	public FiscalTransactionTotalsImpl createFiscalTransactionTotals() {
		return new FiscalTransactionTotalsImpl();
	}
}
