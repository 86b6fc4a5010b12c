/*
 * Holds one Type/Value pair that JAXB reads from the fields directly and writes with Type before
 * Value, as propOrder fixes.
 */
package com.norsarel.jposservice.xml.fiscaltransactiontotals.impl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An internal tax amount for one internal tax type (0..9).
 */
@XmlType(propOrder = {"type", "value"})
@XmlAccessorType(XmlAccessType.FIELD)
public class DetailByTypeImpl {

	@XmlElement(name = "Type")
	private int type;
	@XmlElement(name = "Value")
	private int value;

	// Any int is accepted, since the 0..9 range is not checked here.
	public void setType(int type) {
		this.type = type;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
