/*
 * Root element that JAXB marshals for the transaction totals, reading the fields directly through
 * FIELD access. The four int totals are always written, while each detail group is written only
 * when its field is set. Callers fill the object through the setters and then marshal it. Nothing
 * here derives a total from the details, so the caller must keep Total consistent with them.
 */
package com.norsarel.jposservice.xml.fiscaltransactiontotals.impl;

import com.norsarel.jposservice.xml.fiscaltransactiontotals.FiscalTransactionTotals;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Elements are written in propOrder, and every listed name must match a field exactly or the JAXB
 * context fails to build.
 */
@XmlRootElement(name = "FiscalTransactionTotals")
@XmlType(propOrder = {"total", "vatTotal", "internalTaxTotal", "perceptionTotal", "vatDetails",
		"totalByVatDetails", "internalTaxDetail", "internalTaxDetailByType"})
@XmlAccessorType(XmlAccessType.FIELD)
public class FiscalTransactionTotalsImpl implements FiscalTransactionTotals {

	@XmlElement(name = "Total")
	private int total;
	@XmlElement(name = "VatTotal")
	private int vatTotal;
	@XmlElement(name = "InternalTaxTotal")
	private int internalTaxTotal;
	@XmlElement(name = "PerceptionTotal")
	private int perceptionTotal;
	// A null value leaves the VatDetails element out, while an empty VatDetailsImpl writes an
	// empty element.
	@XmlElement(name = "VatDetails")
	private VatDetailsImpl vatDetails;
	@XmlElement(name = "TotalByVatDetails")
	private TotalByVatDetailsImpl totalByVatDetails;
	@XmlElement(name = "InternalTaxDetail")
	private InternalTaxDetailImpl internalTaxDetail;
	@XmlElement(name = "InternalTaxDetailByType")
	private InternalTaxDetailByTypeImpl internalTaxDetailByType;

	// Setters only store the value, and an int that was never set is written as 0.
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

	public void setVatDetails(VatDetailsImpl vatDetails) {
		this.vatDetails = vatDetails;
	}

	public void setTotalByVatDetails(TotalByVatDetailsImpl totalByVatDetails) {
		this.totalByVatDetails = totalByVatDetails;
	}

	public void setInternalTaxDetail(InternalTaxDetailImpl internalTaxDetail) {
		this.internalTaxDetail = internalTaxDetail;
	}

	public void setInternalTaxDetailByType(InternalTaxDetailByTypeImpl internalTaxDetailByType) {
		this.internalTaxDetailByType = internalTaxDetailByType;
	}
}
