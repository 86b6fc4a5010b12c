/*
 * Checks the receipt text file the bridge writes besides printing: header and footer from the
 * layouts, document order, rotated copies, and no file when the option is off. receipt() sets the
 * cashier and transaction through setPOSID and prints one fiscal receipt whose item line is its
 * pre line.
 */
package com.norsarel.jposservice.bridgefiscaltoprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class ReceiptTextTest extends BridgeTestSupport {

	private static final String SETTINGS = "\"ReceiptTxtFile\": \"recibo.txt\", \"ReceiptTxtPath\": \"target/recibos\", "
			+ "\"HeaderLayout\": \"CAJERO <CASHIER> POS <POS> TRX <TRX> <yyyy>\", "
			+ "\"FooterLayout\": \"FIN <TRX>\", \"IncludeHeaderInNonFiscal\": true";
	private final File folder = new File("target/recibos");

	@Test
	public void writesEachDocumentInOrderWithItsOwnFooter() throws Exception {
		clear();
		open("{\"ReceiptTxt\": true, " + SETTINGS + "}");
		receipt(55);
		fp.beginNonFiscal();
		fp.printNormal(2, "VOUCHER");
		fp.endNonFiscal();
		for (int trx = 56; trx <= 58; trx++)
			receipt(trx);
		printed();
		String year = new SimpleDateFormat("yyyy").format(new Date());
		List<String> expected = new ArrayList<String>();
		for (int trx = 55; trx <= 58; trx++) {
			// Each document is header, item line, ESC|7lF feed and footer. POS 7 and ANA come from
			// setPOSID, the transaction is the number after the comma, and <yyyy> is the current
			// year.
			expected.addAll(Arrays.asList("CAJERO ANA POS 7 TRX " + trx + " " + year, "ITEM " + trx, "\u001b|7lF", "FIN " + trx));
			// The voucher also gets a header because IncludeHeaderInNonFiscal is on, and it takes
			// transaction 55, the last one set.
			if (trx == 55)
				expected.addAll(Arrays.asList("CAJERO ANA POS 7 TRX 55 " + year, "VOUCHER", "\u001b|7lF", "FIN 55"));
		}
		assertEquals(expected, Files.readAllLines(new File(folder, "recibo.txt").toPath()));
	}

	@Test
	public void keepsPurgeCopiesAndWritesNoFileWhenOff() throws Exception {
		clear();
		for (int i = 0; i < 3; i++) {
			open("{\"ReceiptTxt\": true, \"ReceiptTxtPurge\": 2, " + SETTINGS + "}");
			receipt(i);
			printed();
			fp.close();
		}
		// After three sessions with ReceiptTxtPurge 2, the folder holds the current file and two
		// numbered copies, and .2, the oldest, holds receipt 0.
		assertEquals(Arrays.asList("recibo.txt", "recibo.txt.1", "recibo.txt.2"), Arrays.asList(folder.list()).stream().sorted().toList());
		assertEquals("ITEM 0", Files.readAllLines(new File(folder, "recibo.txt.2").toPath()).get(1));
		clear();
		open("{\"ReceiptTxt\": false, " + SETTINGS + "}");
		receipt(3);
		printed();
		// With ReceiptTxt false, not even the folder is created.
		assertFalse(folder.exists());
	}

	private void receipt(int trx) throws Exception {
		fp.setPOSID("7", "ANA," + trx);
		fp.beginFiscalReceipt(true);
		fp.setPreLine("ITEM " + trx);
		fp.printRecItem("ITEM " + trx, 1000, 1000, 1, 1000, "");
		fp.printRecTotal(1000, 1000, "EFECTIVO");
		fp.endFiscalReceipt(false);
	}

	private void clear() {
		// listFiles gives null when the folder does not exist, hence the empty array.
		for (File old : folder.listFiles() == null ? new File[0] : folder.listFiles())
			old.delete();
		folder.delete();
	}
}
