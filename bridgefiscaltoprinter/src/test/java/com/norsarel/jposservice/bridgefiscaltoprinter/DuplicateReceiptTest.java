/*
 * Checks printDuplicateReceipt after one fiscal receipt: reprinted with a new additional header,
 * or written to a PDF when that header is a PDF_DUPLICATE tag. receipt() prints the original,
 * drains its output and turns the duplicate on, so each test sees only the copy.
 */
package com.norsarel.jposservice.bridgefiscaltoprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.norsarel.jposservice.utils.BarCodeParam;

import java.io.File;

import org.junit.Test;

public class DuplicateReceiptTest extends BridgeTestSupport {

	private void receipt() throws Exception {
		open("{}");
		fp.beginFiscalReceipt(true);
		// The part after NOT_ON_DUPLICATE is for the original only; both tests check that it is
		// missing from the copy.
		fp.setPreLine("ARTICULO 1;<NOT_ON_DUPLICATE>SOLO ORIGINAL");
		fp.printRecItem("ARTICULO 1", 1000, 1000, 1, 1000, "");
		fp.printNormal(2, tag(new BarCodeParam(2, "CRYPTED:com.norsarel.jposservice.bridgefiscaltoprinter.crypto.BCipherCryptoProvider:MTIzNDU2", 110, 50, 2, -2, -13)));
		fp.printRecTotal(1000, 1000, "EFECTIVO");
		fp.endFiscalReceipt(false);
		printed();
		fp.setDuplicateReceipt(true);
	}

	@Test
	public void reprintsTheLastReceipt() throws Exception {
		receipt();
		fp.setAdditionalHeader("COPIA");
		fp.printDuplicateReceipt();
		// The barcode data printed in the copy is 123456, not the CRYPTED text that was sent.
		assertEquals("printNormal 2 COPIA\\n\nprintNormal 2 ARTICULO 1\\n\nsetMapMode 4\nprintBarCode 2 123456 110 50 2 -2 -13\n"
				+ "printNormal 2 ESC|7lF\\n\ncutPaper 90\n", printed());
	}

	@Test
	public void writesTheDuplicateToAPdf() throws Exception {
		receipt();
		File pdf = new File("pdf", "duplicado.pdf");
		// Deleted first so that the read below can only pass on a file this duplicate wrote.
		pdf.delete();
		fp.setAdditionalHeader("<PDF_DUPLICATE:duplicado.pdf>");
		fp.printDuplicateReceipt();
		assertEquals("", printed());
		String text = new PdfTextExtractor(new PdfReader(pdf.getPath())).getTextFromPage(1);
		assertTrue(text, text.contains("ARTICULO 1"));
		assertTrue(text, text.contains("123456"));
		assertTrue(text, !text.contains("SOLO ORIGINAL"));
	}
}
