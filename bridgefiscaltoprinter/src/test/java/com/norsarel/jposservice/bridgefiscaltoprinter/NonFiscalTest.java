/*
 * Checks on which station a non-fiscal document prints and which documents the dnf ignore setting
 * suppresses.
 */
package com.norsarel.jposservice.bridgefiscaltoprinter;

import static org.junit.Assert.assertEquals;

import jpos.FiscalPrinterConst;

import org.junit.Test;

public class NonFiscalTest extends BridgeTestSupport {

	private String document(int station, String text) throws Exception {
		fp.setFiscalReceiptStation(station);
		fp.beginNonFiscal();
		fp.printNormal(station, text);
		fp.endNonFiscal();
		return printed();
	}

	@Test
	public void printsOnTheStationOfTheDocument() throws Exception {
		open("{\"dnf ignore\": \"1;3\"}");
		printed();
		// On the receipt station each semicolon part is its own printNormal, and the document ends
		// with the ESC|7lF feed and the cut; on the slip (station 4) only the line is printed.
		assertEquals("printNormal 2 LINEA 1\\n\nprintNormal 2 LINEA 2\\n\nprintNormal 2 ESC|7lF\\n\ncutPaper 90\n",
				document(FiscalPrinterConst.FPTR_S_RECEIPT, "LINEA 1;LINEA 2"));
		assertEquals("printNormal 4 VALIDACION\\n\n", document(FiscalPrinterConst.FPTR_S_SLIP, "VALIDACION"));
	}

	@Test
	public void ignoresListedDocumentTypesAndFixedOutput() throws Exception {
		open("{\"dnf ignore\": \"1;3\"}");
		printed();
		fp.setFiscalReceiptType(103);
		// With dnf ignore set to 1;3, type 103 prints nothing, type 102 prints nothing for
		// printFixedOutput text, and the printer is back in monitor state.
		assertEquals("", document(FiscalPrinterConst.FPTR_S_RECEIPT, "IGNORADO"));
		fp.setFiscalReceiptType(102);
		assertEquals("", document(FiscalPrinterConst.FPTR_S_RECEIPT, "printFixedOutput 1"));
		assertEquals(FiscalPrinterConst.FPTR_PS_MONITOR, fp.getPrinterState());
	}
}
