package com.norsarel.jposservice.xml.fiscaltransactiontotals.impl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * A list of Detail elements, one per VAT rate; the elements holding such a list extend it.
 */
@XmlTransient
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class DetailListImpl {

	@XmlElement(name = "Detail")
	private List<DetailImpl> detail = new ArrayList<DetailImpl>();

	/**
	 * @return the live list of details
	 */
	public List<DetailImpl> getDetail() {
		return detail;
	}
}
