package com.norsarel.jposservice.testfiscalprinter;

import static org.junit.Assert.assertEquals;

import jpos.FiscalPrinterConst;

import org.junit.Test;

/**
 * The customer line of printRecTaxID decides the maximum amount (receipt or invoice) and,
 * for letter A customers, the VAT rounding.
 */
public class CustomerTest extends FiscalPrinterTestBase {

	// name;VAT condition;document type;number;bien de uso;name 2;address 1..3;free 1..2;generic
	private static final String REGISTERED = "ACME SA;1;0;30712345678;0;;CALLE 1;;;;;false";
	private static final String FINAL_CONSUMER = "JUAN PEREZ;5;2;20123456;0;;;;;;;true";

	@Test
	public void customerDecidesMaximumAndLetterA() throws Exception {
		open();
		fp.setFiscalReceiptType(FiscalPrinterConst.FPTR_RT_SIMPLE_INVOICE);

		fp.beginFiscalReceipt(true);
		fp.printRecTaxID(FINAL_CONSUMER);
		assertEquals("100000", getData(26, 1001));
		fp.printRecItem("ITEM", 1000, 1000, 2100, 1000, "");
		// letter B: no rounding
		assertEquals("0", getData(26, 1009));

		fp.printRecTaxID(REGISTERED);
		assertEquals("1000000", getData(26, 1001));
		// letter A: the 826 base at 21% gives 999 against the 1000 recorded
		assertEquals("-1", getData(26, 1009));
	}
}
