package com.norsarel.jposservice.bridgefiscaltoprinter;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class ReceiptTextTest extends BridgeTestSupport {

	@Test
	public void writesEachReceiptWithHeaderAndFooterFilledIn() throws Exception {
		File folder = new File("target/recibos");
		File text = new File(folder, "recibo.txt");
		open("{\"ReceiptTxt\": true, \"ReceiptTxtFile\": \"recibo.txt\", \"ReceiptTxtPath\": \"target/recibos\", "
				+ "\"ReceiptTxtPurge\": 1, \"HeaderLayout\": \"CAJERO <CASHIER> POS <POS> TRX <TRX> <yyyy>\", "
				+ "\"FooterLayout\": \"FIN <TRX>\", \"IncludeHeaderInNonFiscal\": true}");
		for (File old : folder.listFiles() == null ? new File[0] : folder.listFiles())
			old.delete();
		fp.setPOSID("7", "ANA,55");
		fp.beginFiscalReceipt(true);
		fp.setPreLine("LECHE");
		fp.printRecItem("LECHE", 1000, 1000, 1, 1000, "");
		fp.printRecTotal(1000, 1000, "EFECTIVO");
		fp.endFiscalReceipt(false);
		printed();
		String header = "CAJERO ANA POS 7 TRX 55 " + new SimpleDateFormat("yyyy").format(new Date());
		assertEquals(Arrays.asList(header, "LECHE", "\u001b|7lF", "FIN 55"), Files.readAllLines(text.toPath()));
		fp.beginNonFiscal();
		fp.printNormal(2, "VOUCHER");
		fp.endNonFiscal();
		printed();
		// the footer is queued to the printer while the feed is written at once: either comes first
		List<String> lines = Files.readAllLines(text.toPath());
		assertEquals(Arrays.asList(header, "VOUCHER"), lines.subList(0, 2));
		assertEquals(new HashSet<String>(Arrays.asList("\u001b|7lF", "FIN 55")), new HashSet<String>(lines.subList(2, 4)));
		assertEquals("LECHE", Files.readAllLines(new File(folder, "recibo.txt.1").toPath()).get(1));
	}
}
