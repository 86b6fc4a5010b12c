/*
 * Opens the service with a JSON configuration, makes fiscal printer calls and compares the printer
 * lines returned by printed() with the expected text, one "method args" line per printer call. The
 * result of a bare printed() call is ignored, so the next assertion covers only the calls made
 * after it. The tests cover configured flip and rotate commands, station changes, non-fiscal text
 * formatting, getData answers, slip insertion and removal order, and the PrintZReport switch.
 */
package com.norsarel.jposservice.bridgefiscaltoprinter;

import static org.junit.Assert.assertEquals;

import jpos.FiscalPrinterConst;

import org.junit.Test;

public class StationCommandTest extends BridgeTestSupport {

	@Test
	public void sendsDirectIOAndStationCommandsToTheDevice() throws Exception {
		// The assertions expect each command's first two fields as a directIO command and data
		// value, while the -1 of RotateCommand shows up as printNormal on station 2.
		open("{\"BeforeFlipCommand\": \"7,1,1B61\", \"FlipCommand\": \"7,2,1B62\", \"RotateCommand\": \"-1,2,1B63\"}");
		printed();
		fp.directIO(3, null, null);
		assertEquals("directIO 7 [1] ESCa\nchangePrintSide 3\ndirectIO 7 [2] ESCb\n", printed());
		fp.setFiscalReceiptStation(1001);
		fp.setFiscalReceiptStation(1000);
		assertEquals("rotatePrint 2 257\nrotatePrint 2 1\nprintNormal 2 ESCc\\n\n", printed());
		fp.beginNonFiscal();
		fp.directIO(6, new int[] { 2, 56 }, null);
		fp.directIO(7, new int[] { 2, 1 }, null);
		fp.directIO(10, new int[] { 24 }, null);
		fp.directIO(16, null, "Default");
		fp.directIO(17, null, 2);
		fp.directIO(18, null, 2);
		fp.printNormal(2, "GRANDE");
		assertEquals("setRecLineChars 56\nsetRecLetterQuality true\nsetSlpLineSpacing 24\n"
				+ "printNormal 2 ESC|0fTESC|2hCESC|2vCGRANDE\\n\n", printed());
		fp.endNonFiscal();
		printed();
		String[] data = new String[1];
		fp.getData(26, new int[] { 1005 }, data);
		assertEquals("60", data[0]);
		// The getData call below expects the part after the semicolon.
		fp.setPOSID("7", "CAJERO;55");
		fp.getData(3, null, data);
		assertEquals("55", data[0]);
	}

	@Test
	public void handlesTheSlipInQueueOrder() throws Exception {
		open("{}");
		printed();
		fp.beginInsertion(1000);
		fp.endInsertion();
		fp.beginRemoval(1000);
		fp.endRemoval();
		assertEquals("beginInsertion 1000\nendInsertion\nbeginRemoval 1000\nendRemoval\n", printed());
	}

	@Test
	public void printsTheZReportOnlyWhenEnabled() throws Exception {
		open("{\"PrintZReport\": false}");
		printed();
		fp.printZReport();
		// With PrintZReport false, the Z report produces no printer line.
		assertEquals("", printed());
		fp.close();
		open("{\"PrintZReport\": true}");
		printed();
		fp.setAdditionalHeader("CIERRE Z");
		fp.printZReport();
		assertEquals("printNormal 2 CIERRE Z\\n\nprintNormal 2 ESC|7lF\\n\ncutPaper 90\n", printed());
		fp.beginFiscalReceipt(true);
		fp.printRecVoid("ANULADO");
		assertEquals(FiscalPrinterConst.FPTR_PS_MONITOR, fp.getPrinterState());
	}
}
