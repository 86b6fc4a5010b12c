/*
 * Root of the FiscalZTotals XML: a close number, two document counts, and the sale and credit note
 * totals, each written under the element name in its annotation. JAXB reads the fields directly,
 * and the values come in through the setters.
 */
package com.norsarel.jposservice.xml.fiscalztotals.impl;

import com.norsarel.jposservice.xml.fiscalztotals.FiscalZTotals;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder lists Java field names, not element names; a mapped field left out of it makes JAXB
 * fail when the context is created.
 */
@XmlRootElement(name = "FiscalZTotals")
@XmlType(propOrder = {"closeNumber", "fiscalDocumentCount", "nonFiscalDocumentCount", "saleTotals",
		"creditNoteTotals"})
@XmlAccessorType(XmlAccessType.FIELD)
public class FiscalZTotalsImpl implements FiscalZTotals {

	@XmlElement(name = "CloseNumber")
	private int closeNumber;
	@XmlElement(name = "FiscalDocumentCount")
	private int fiscalDocumentCount;
	@XmlElement(name = "NonFiscalDocumentCount")
	private int nonFiscalDocumentCount;
	// A null totals object is left out of the output, since the element is not nillable.
	@XmlElement(name = "SaleTotals")
	private SaleTotalsImpl saleTotals;
	@XmlElement(name = "CreditNoteTotals")
	private CreditNoteTotalsImpl creditNoteTotals;

	public void setCloseNumber(int closeNumber) {
		this.closeNumber = closeNumber;
	}

	public void setFiscalDocumentCount(int fiscalDocumentCount) {
		this.fiscalDocumentCount = fiscalDocumentCount;
	}

	public void setNonFiscalDocumentCount(int nonFiscalDocumentCount) {
		this.nonFiscalDocumentCount = nonFiscalDocumentCount;
	}

	public void setSaleTotals(SaleTotalsImpl saleTotals) {
		this.saleTotals = saleTotals;
	}

	public void setCreditNoteTotals(CreditNoteTotalsImpl creditNoteTotals) {
		this.creditNoteTotals = creditNoteTotals;
	}
}
