/*
 * Holds one VatRate/Value pair that JAXB reads from the fields directly and writes with VatRate
 * before Value, as propOrder fixes.
 */
package com.norsarel.jposservice.xml.fiscaltransactiontotals.impl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An amount for one VAT rate (rate in hundredths of a percent, 1600 = 16%).
 */
@XmlType(propOrder = {"vatRate", "value"})
@XmlAccessorType(XmlAccessType.FIELD)
public class DetailImpl {

	@XmlElement(name = "VatRate")
	private int vatRate;
	@XmlElement(name = "Value")
	private int value;

	// The rate is stored with no range check, so 16% must be passed as 1600, not 16.
	public void setVatRate(int vatRate) {
		this.vatRate = vatRate;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
