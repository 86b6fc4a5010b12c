/*
 * Declares only setters for the transaction totals, so callers fill a totals object through it but
 * cannot read values back; the implementation keeps them for JAXB to marshal.
 */
package com.norsarel.jposservice.xml.fiscaltransactiontotals;

import com.norsarel.jposservice.xml.fiscaltransactiontotals.impl.InternalTaxDetailByTypeImpl;
import com.norsarel.jposservice.xml.fiscaltransactiontotals.impl.InternalTaxDetailImpl;
import com.norsarel.jposservice.xml.fiscaltransactiontotals.impl.TotalByVatDetailsImpl;
import com.norsarel.jposservice.xml.fiscaltransactiontotals.impl.VatDetailsImpl;

/**
 * The totals of the current fiscal transaction (getData 26 / 1003), written as the
 * FiscalTransactionTotals XML element.
 */
public interface FiscalTransactionTotals {

	void setTotal(int total);

	void setVatTotal(int vatTotal);

	void setInternalTaxTotal(int internalTaxTotal);

	void setPerceptionTotal(int perceptionTotal);

	/**
	 * The detail setters take the concrete impl classes, not interfaces, so callers must build
	 * those JAXB types directly.
	 */
	void setVatDetails(VatDetailsImpl vatDetails);

	void setTotalByVatDetails(TotalByVatDetailsImpl totalByVatDetails);

	void setInternalTaxDetail(InternalTaxDetailImpl internalTaxDetail);

	void setInternalTaxDetailByType(InternalTaxDetailByTypeImpl internalTaxDetailByType);
}
