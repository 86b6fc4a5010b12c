package com.norsarel.jposservice.testfiscalprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import jpos.FiscalPrinterConst;

import org.junit.Test;

/**
 * T1 + T2: a receipt with two VAT rates, an internal tax, a perception and a subtotal discount
 * split over the rates by Prorate; its totals (getData 1003) and its text file (ReceiptTxt).
 */
public class ReceiptTotalsTest extends FiscalPrinterTestBase {

	@Test
	public void receiptKeepsTotalsAndWritesTextFile() throws Exception {
		File txt = new File("target/T2-receipt.txt");
		txt.delete();
		open("ReceiptTxt", "true", "ReceiptTxtFile", txt.getName(), "ReceiptTxtPath", "target");

		fp.beginFiscalReceipt(true);
		fp.setPreLine("PRE LINE OF ITEM A");
		fp.printRecItem("ITEM A", 1000, 1000, 2100, 1000, "");
		// 20 of internal tax per unit
		fp.printRecItemFuel("ITEM B", 500, 1000, 1050, 500, "", 20, "");
		fp.printRecItemAdjustment(100, "PERCEPTION", 30, 0);
		// 100 over 1000 and 500: 66.7 and 33.3, the unit left goes to the larger remainder
		fp.printRecSubtotalAdjustment(FiscalPrinterConst.FPTR_AT_AMOUNT_DISCOUNT, "DISCOUNT", 100);
		fp.printRecSubtotal(1430);
		fp.printRecTotal(1430, 1500, "CASH");
		String xml = getData(26, 1003);
		fp.endFiscalReceipt(false);

		assertTrue(xml, xml.contains("<Total>1430</Total>"));
		// 933 at 21% and (467 - 19 internal tax) at 10.5%
		assertTrue(xml, xml.contains("<VatTotal>205</VatTotal>"));
		assertTrue(xml, xml.contains("<InternalTaxTotal>19</InternalTaxTotal>"));
		assertTrue(xml, xml.contains("<PerceptionTotal>30</PerceptionTotal>"));
		assertTrue(xml, xml.contains("<TotalByVatDetails><Detail><VatRate>2100</VatRate><Value>933</Value></Detail>"
				+ "<Detail><VatRate>1050</VatRate><Value>467</Value></Detail></TotalByVatDetails>"));
		assertEquals("PRE LINE OF ITEM A" + System.lineSeparator(), read(txt));
		txt.delete();
	}
}
