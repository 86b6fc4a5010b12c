package com.norsarel.jposservice.bridgefiscaltoprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import jpos.FiscalPrinterConst;
import jpos.JposConst;
import jpos.JposException;

import org.junit.Test;

public class FiscalReceiptTest extends BridgeTestSupport {

	@Test
	public void loadsTheServiceWithTheJsonFileOverTheEntry() throws Exception {
		open("{\"LF End Document\": 2}");
		fp.beginNonFiscal();
		fp.endNonFiscal();
		String out = printed();
		assertTrue(out, out.contains("printNormal 2 ESC|2lF\\n"));
		// The bridge opens its printer under the logical name POSPrinter.1.
		assertTrue(out, out.startsWith("open POSPrinter.1 "));
	}

	/**
	 * The timeout fails the test if a claim blocks instead of timing out.
	 */
	@Test(timeout = 10000)
	public void aClaimedServiceIsClaimedAgainOnlyOnceReleased() throws Exception {
		open("{}");
		// While the device is claimed, both an immediate claim and one with a 100 ms wait must
		// time out.
		for (int timeout : new int[] {0, 100}) {
			try {
				fp.claim(timeout);
				fail();
			} catch (JposException e) {
				assertEquals(JposConst.JPOS_E_TIMEOUT, e.getErrorCode());
			}
		}
		fp.release();
		fp.claim(0);
	}

	@Test
	public void printsAFiscalReceiptGroupedAndCopiedToTheJournal() throws Exception {
		open("{\"Group Lines\": 2, \"CopyTicketToJournal\": true}");
		fp.setAdditionalHeader("TIENDA DEMO;RUC 123");
		fp.beginFiscalReceipt(true);
		fp.setPreLine("ITEM 1");
		fp.printRecItem("LECHE", 1000, 1000, 1, 1000, "");
		fp.setPostLine("FUEL");
		fp.printRecItemFuel("DIESEL", 2000, 1000, 1, 2000, "", 0, "");
		fp.printRecSubtotal(3000);
		fp.setPreLine("EFECTIVO 3000");
		fp.printRecTotal(3000, 3000, "EFECTIVO");
		fp.setAdditionalTrailer("GRACIAS");
		fp.endFiscalReceipt(false);
		assertEquals("printNormal 2 TIENDA DEMO\\nRUC 123\\n\n"
				+ "printNormal 2 ITEM 1\\nFUEL\\n\n"
				+ "printNormal 2 EFECTIVO 3000\\n\n"
				+ "printNormal 2 GRACIAS\\nESC|7lF\\n\n"
				+ "cutPaper 90\n"
				+ "printNormal 1 ITEM 1\\nFUEL\\n\n"
				+ "printNormal 1 EFECTIVO 3000\\n\n", printed().split("setRecLineSpacing 34\n")[1]);
		assertEquals(FiscalPrinterConst.FPTR_PS_MONITOR, fp.getPrinterState());
	}
}
