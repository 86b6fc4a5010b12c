/*
 * Wraps the per-type internal tax amounts. JAXB writes one DetailByType child per list entry, in
 * list order, and an empty list writes no children. Callers add entries through the returned list.
 */
package com.norsarel.jposservice.xml.fiscaltransactiontotals.impl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class InternalTaxDetailByTypeImpl {

	@XmlElement(name = "DetailByType")
	private List<DetailByTypeImpl> detailByType = new ArrayList<DetailByTypeImpl>();

	/**
	 * @return the live list of details
	 */
	public List<DetailByTypeImpl> getDetailByType() {
		return detailByType;
	}
}
