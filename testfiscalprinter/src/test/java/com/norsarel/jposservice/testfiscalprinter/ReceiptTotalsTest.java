/*
 * Both tests drive the printer through FiscalPrinterTestBase's open and fp. The first prints a
 * mixed receipt, reads its totals with getData 1003 before ending it, then checks that the text
 * file collects the header, pre-line, trailer and non-fiscal lines of three documents in order.
 * The second checks that the file rotates on each open and that nothing is written with ReceiptTxt
 * off. Folders are emptied first because the file is appended to across documents.
 */
package com.norsarel.jposservice.testfiscalprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import jpos.FiscalPrinterConst;

import org.junit.Test;

/**
 * A receipt with two VAT rates, an internal tax, a perception and a subtotal discount
 * split over the rates by Prorate; its totals (getData 1003) and the text file of the documents
 * (ReceiptTxt).
 */
public class ReceiptTotalsTest extends FiscalPrinterTestBase {

	@Test
	public void receiptKeepsTotalsAndWritesTextFile() throws Exception {
		// a folder that does not exist yet
		File txt = new File("target/receipt-txt/receipt.txt");
		// Emptied and removed, so the service has to create the folder itself when it opens.
		clear(txt.getParentFile());
		open("ReceiptTxt", "true", "ReceiptTxtFile", txt.getName(), "ReceiptTxtPath", "target/receipt-txt", "ReceiptTxtPurge", "0");

		fp.setAdditionalHeader("HEADER 1");
		fp.beginFiscalReceipt(true);
		fp.setPreLine("PRE LINE OF ITEM A");
		fp.printRecItem("ITEM A", 1000, 1000, 2100, 1000, "");
		// 20 of internal tax per unit
		fp.printRecItemFuel("ITEM B", 500, 1000, 1050, 500, "", 20, "");
		// The perception of 30 is added on top of the items and carries no VAT in the figures
		// below.
		fp.printRecItemAdjustment(100, "PERCEPTION", 30, 0);
		// 100 over 1000 and 500: 66.7 and 33.3, the unit left goes to the larger remainder
		fp.printRecSubtotalAdjustment(FiscalPrinterConst.FPTR_AT_AMOUNT_DISCOUNT, "DISCOUNT", 100);
		fp.printRecSubtotal(1430);
		fp.printRecTotal(1430, 1500, "CASH");
		// Read before endFiscalReceipt, while the totals still belong to the open receipt: 933 +
		// 467 + 30 perception = 1430.
		String xml = getData(26, 1003);
		fp.setAdditionalTrailer("TRAILER 1");
		fp.endFiscalReceipt(false);

		assertTrue(xml, xml.contains("<Total>1430</Total>"));
		// 933 at 21% and (467 - 19 internal tax) at 10.5%
		assertTrue(xml, xml.contains("<VatTotal>205</VatTotal>"));
		// The 20 of internal tax shrinks with ITEM B's discounted share: 20 × 467 / 500 ≈ 18.7,
		// rounded to 19.
		assertTrue(xml, xml.contains("<InternalTaxTotal>19</InternalTaxTotal>"));
		assertTrue(xml, xml.contains("<PerceptionTotal>30</PerceptionTotal>"));
		assertTrue(xml, xml.contains("<TotalByVatDetails><Detail><VatRate>2100</VatRate><Value>933</Value></Detail>"
				+ "<Detail><VatRate>1050</VatRate><Value>467</Value></Detail></TotalByVatDetails>"));

		fp.setAdditionalHeader("HEADER 2");
		fp.beginFiscalReceipt(true);
		fp.setPreLine("ITEM C");
		fp.printRecItem("ITEM C", 100, 1000, 2100, 100, "");
		fp.printRecTotal(100, 100, "CASH");
		fp.setAdditionalTrailer("TRAILER 2");
		fp.endFiscalReceipt(false);
		fp.setAdditionalHeader("HEADER 3");
		fp.beginNonFiscal();
		fp.printNormal(FiscalPrinterConst.FPTR_S_RECEIPT, "VOUCHER");
		fp.setAdditionalTrailer("TRAILER 3");
		fp.endNonFiscal();
		// Item descriptions and total lines are not in the file. A trailer set after printRecTotal
		// still lands at the end of its document.
		assertEquals(Arrays.asList("HEADER 1", "PRE LINE OF ITEM A", "TRAILER 1", "HEADER 2", "ITEM C", "TRAILER 2", "HEADER 3",
				"VOUCHER", "TRAILER 3"), Files.readAllLines(txt.toPath()));
	}

	@Test
	public void keepsPurgeCopiesAndWritesNoFileWhenOff() throws Exception {
		File folder = new File("target/receipt-txt-purge");
		clear(folder);
		for (int i = 0; i < 3; i++) {
			open("ReceiptTxt", "true", "ReceiptTxtFile", "receipt.txt", "ReceiptTxtPath", folder.getPath(), "ReceiptTxtPurge", "2");
			fp.beginNonFiscal();
			fp.printNormal(FiscalPrinterConst.FPTR_S_RECEIPT, "DOCUMENT " + i);
			fp.endNonFiscal();
			fp.close();
		}
		// Each open moves the older files up one suffix, so after three opens the first document
		// sits in .2, and with purge 2 no .3 appears.
		assertEquals(Arrays.asList("receipt.txt", "receipt.txt.1", "receipt.txt.2"), Arrays.asList(folder.list()).stream().sorted().toList());
		assertEquals(Arrays.asList("DOCUMENT 0"), Files.readAllLines(new File(folder, "receipt.txt.2").toPath()));
		clear(folder);
		open("ReceiptTxt", "false");
		fp.beginNonFiscal();
		fp.printNormal(FiscalPrinterConst.FPTR_S_RECEIPT, "DOCUMENT 3");
		fp.endNonFiscal();
		// With ReceiptTxt false, the folder is not even created.
		assertFalse(folder.exists());
	}

	private static void clear(File folder) {
		// listFiles is null when the folder is missing, and only files directly inside it are
		// deleted.
		for (File old : folder.listFiles() == null ? new File[0] : folder.listFiles())
			old.delete();
		folder.delete();
	}
}
