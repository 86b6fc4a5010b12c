/*
 * Checks, through getData item 26 with option 1003, that directIO 9 brings the receipt total back
 * to the value saved by directIO 8.
 */
package com.norsarel.jposservice.testfiscalprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * directIO 8 saves the receipt's totals, 9 restores them, 5 clears the pre-line.
 */
public class DirectIOTest extends FiscalPrinterTestBase {

	@Test
	public void savesAndRestoresTotals() throws Exception {
		open();
		fp.beginFiscalReceipt(true);
		fp.printRecItem("ITEM A", 1000, 1000, 2100, 1000, "");
		fp.directIO(8, null, Boolean.TRUE);
		fp.printRecItem("ITEM B", 500, 1000, 2100, 500, "");
		assertTrue(getData(26, 1003).contains("<Total>1500</Total>"));

		// The 500 item added after the save is dropped, so 1500 goes back to 1000.
		fp.directIO(9, null, null);
		assertTrue(getData(26, 1003).contains("<Total>1000</Total>"));

		fp.setPreLine("PRE LINE");
		fp.directIO(5, null, null);
		assertEquals("", fp.getPreLine());
	}
}
