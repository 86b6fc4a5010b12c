/*
 * Prints a one-item receipt with a text line and a Base64 serialized barcode in its trailer, then
 * has its duplicate written to target/duplicate.pdf and reads the PDF back to find both texts and
 * one image.
 */
package com.norsarel.jposservice.testfiscalprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.norsarel.jposservice.utils.BarCodeParam;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.util.Base64;

import jpos.POSPrinterConst;

import org.junit.Test;

/**
 * printDuplicateReceipt with &lt;PDF_DUPLICATE:name&gt; in the additional header writes the
 * last receipt's lines and barcodes to a PDF (folder from the PDF.path prop).
 */
public class DuplicatePdfTest extends FiscalPrinterTestBase {

	@Test
	public void duplicateGoesToPdf() throws Exception {
		File pdf = new File("target/duplicate.pdf");
		// Deleted first, so a file left from an earlier run cannot pass the checks.
		pdf.delete();
		open("PDF.path", "target");

		fp.beginFiscalReceipt(true);
		fp.setPreLine("ITEM LINE ONE");
		fp.printRecItem("ITEM", 100, 1000, 0, 100, "");
		fp.printRecTotal(100, 100, "CASH");
		fp.setAdditionalTrailer("THANK YOU;<Base64Object:" + barCode("0004000300111") + ">");
		fp.endFiscalReceipt(false);
		// Set after endFiscalReceipt, just before the duplicate is printed.
		fp.setAdditionalHeader("<PDF_DUPLICATE:" + pdf.getName() + ">");
		fp.setDuplicateReceipt(true);
		fp.printDuplicateReceipt();

		PdfReader reader = new PdfReader(pdf.getPath());
		String text = new PdfTextExtractor(reader).getTextFromPage(1);
		assertTrue(text, text.contains("ITEM LINE ONE"));
		assertTrue(text, text.contains("THANK YOU"));
		// the barcode is an image
		assertEquals(1, reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT).size());
		// Closed before the delete, so the file is no longer held open.
		reader.close();
		pdf.delete();
	}

	/**
	 * Serializes a BarCodeParam with Java serialization and Base64-encodes the bytes, the form
	 * that the Base64Object trailer tag carries.
	 */
	private static String barCode(String data) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(new BarCodeParam(2, data, POSPrinterConst.PTR_BCS_Code128, 100, 2, POSPrinterConst.PTR_BC_CENTER,
				POSPrinterConst.PTR_BC_TEXT_BELOW));
		out.close();
		return Base64.getEncoder().encodeToString(bytes.toByteArray());
	}
}
