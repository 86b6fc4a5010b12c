/*
 * Holds one document kind's day totals as int fields that JAXB reads directly, because access is
 * by field. The class is transient to JAXB, so its elements are written inside each subclass's own
 * element instead of under a type of their own. Only setters are given, so values come in through
 * code and leave only through marshalling.
 */
package com.norsarel.jposservice.xml.fiscalztotals.impl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * The totals of one kind of document of the fiscal day; the sale and credit note totals extend
 * it.
 */
@XmlTransient
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class DocumentTotalsImpl {

	/**
	 * The name attribute sets the element name, so renaming a field leaves the XML unchanged while
	 * changing a name here changes it.
	 */
	@XmlElement(name = "Total")
	private int total;
	@XmlElement(name = "VatTotal")
	private int vatTotal;
	@XmlElement(name = "InternalTaxTotal")
	private int internalTaxTotal;
	@XmlElement(name = "PerceptionTotal")
	private int perceptionTotal;
	@XmlElement(name = "LastDocumentANumberIssued")
	private int lastDocumentANumberIssued;
	@XmlElement(name = "LastDocumentBCNumberIssued")
	private int lastDocumentBCNumberIssued;

	public void setTotal(int total) {
		this.total = total;
	}

	public void setVatTotal(int vatTotal) {
		this.vatTotal = vatTotal;
	}

	public void setInternalTaxTotal(int internalTaxTotal) {
		this.internalTaxTotal = internalTaxTotal;
	}

	public void setPerceptionTotal(int perceptionTotal) {
		this.perceptionTotal = perceptionTotal;
	}

	public void setLastDocumentANumberIssued(int lastDocumentANumberIssued) {
		this.lastDocumentANumberIssued = lastDocumentANumberIssued;
	}

	public void setLastDocumentBCNumberIssued(int lastDocumentBCNumberIssued) {
		this.lastDocumentBCNumberIssued = lastDocumentBCNumberIssued;
	}
}
