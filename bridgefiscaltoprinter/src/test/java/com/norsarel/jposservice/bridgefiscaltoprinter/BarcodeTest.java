/*
 * Tests the barcode paths of the bridge. The paths are a BarCodeParam tag inside a text line,
 * directIO 5, a QR code with text in page mode, encrypted barcode data, and BridgePrintNormalParam
 * calls held until "setPrinterState". Each test opens the service with a JSON configuration and
 * compares the printer call text with the expected strings.
 */
package com.norsarel.jposservice.bridgefiscaltoprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norsarel.jposservice.utils.BarCodeAndTextParam;
import com.norsarel.jposservice.utils.BarCodeParam;
import com.norsarel.jposservice.utils.BridgePrintNormalParam;
import com.norsarel.jposservice.utils.BridgePrintNormalParam.InnerParameter;

import org.junit.Test;

public class BarcodeTest extends BridgeTestSupport {

	/**
	 * Removes the fixed closing text from the expected output (the ESC|7lF feed and cutPaper 90),
	 * so the comparison covers only the calls the text itself produces.
	 */
	private String nonFiscal(String text) throws Exception {
		fp.beginNonFiscal();
		fp.printNormal(2, text);
		fp.endNonFiscal();
		return printed().replace("printNormal 2 ESC|7lF\\n\ncutPaper 90\n", "");
	}

	@Test
	public void printsBarcodesFromTextAndDirectIO() throws Exception {
		// The first assertion expects ConvertCode128ToParsed to turn symbology 110 data "0123"
		// into "{C0123" sent as 123. The second expects symbology 103, which is in the ignore
		// list, to print as plain text.
		open("{\"ConvertCode128ToParsed\": true, \"IgnoreBarcodeSymbologies\": \"102;103\"}");
		printed();
		assertEquals("setMapMode 4\nprintBarCode 2 {C0123 123 50 2 -2 -13\n",
				nonFiscal(tag(new BarCodeParam(2, "0123", 110, 50, 2, -2, -13))));
		assertEquals("printNormal 2 0456\\n\n", nonFiscal(tag(new BarCodeParam(2, "0456", 103, 50, 2, -2, -13))));
		fp.beginNonFiscal();
		// A BarCodeParam passed through directIO 5 is expected to print unchanged, because 104 is
		// neither converted nor ignored.
		fp.directIO(5, null, new BarCodeParam(2, "789", 104, 50, 2, -2, -13));
		fp.endNonFiscal();
		assertTrue(printed().startsWith("setMapMode 4\nprintBarCode 2 789 104 50 2 -2 -13\n"));
		// The expected output puts the QR code in area "0,0,200,200", then pageModePrint 1, then
		// horizontal position 20. The text follows with one line for each ";" part, and
		// pageModePrint 3 comes after it.
		String qr = nonFiscal(tag(new BarCodeAndTextParam(new BarCodeParam(2, "QRDATA", 204, 6, 6, -2, -13), "TOTAL;10.00",
				"0,0,200,200", "200,0,300,200", 20, 0)));
		assertTrue(qr, qr.contains("setPageModePrintArea 0,0,200,200\npageModePrint 1\n"));
		assertTrue(qr, qr.contains("setPageModeHorizontalPosition 20\nprintBarCode 2 QRDATA 204 6 6 -2 -13\n"));
		assertTrue(qr, qr.contains("printNormal 2 TOTAL\\n10.00\\n\npageModePrint 3\n"));
	}

	@Test
	public void decryptsEncryptedBarcodeDataAndMasksIt() throws Exception {
		open("{\"ConvertCode128ToParsed\": true}");
		printed();
		String crypted = "CRYPTED:com.norsarel.jposservice.bridgefiscaltoprinter.crypto.BCipherCryptoProvider:MTIzNDU=";
		assertEquals("setMapMode 4\nprintBarCode 2 {C12345 123 50 2 -2 -13\n",
				nonFiscal(tag(new BarCodeParam(2, crypted, 110, 50, 2, -2, -13))));
		// The description of an encrypted barcode command must not expose the encrypted text.
		String description = new BridgePrintBarCodeCommand(null, 2, "{C" + crypted, 123, 50, 2, -2, -13).getCommandDescription();
		assertTrue(description, !description.contains("MTIzNDU="));
	}

	@Test
	public void replaysBufferedCallsAtSetPrinterState() throws Exception {
		open("{}");
		fp.beginNonFiscal();
		printed();
		// A buffered call is expected to print nothing at first. At "setPrinterState" the pending
		// "ANTES" prints first, the printer is closed and reopened, and the buffered
		// printNormalDirect is replayed before a close.
		fp.printNormal(2, tag(new BridgePrintNormalParam("printNormalDirect", new InnerParameter(int.class, 2),
				new InnerParameter(String.class, "DIRECTO"))));
		assertEquals("", printed());
		fp.printNormal(2, "ANTES");
		fp.printNormal(2, tag(new BridgePrintNormalParam("setPrinterState")));
		String out = printed();
		assertTrue(out, out.startsWith("printNormal 2 ANTES\\n\nclose\ndeleteInstance\nopen POSPrinter.1 "));
		assertTrue(out, out.contains("setDeviceEnabled true\nprintNormal 2 DIRECTO\nclose\n"));
		fp.endNonFiscal();
	}

	@Test
	public void aFailedBufferedCallEndsDirectPrinting() throws Exception {
		FailingPrinter.register();
		open("{\"POSPrinter name\": \"FailingPrinter\"}");
		fp.beginNonFiscal();
		printed();
		fp.printNormal(2, tag(new BridgePrintNormalParam("printNormalDirect", new InnerParameter(int.class, 2),
				new InnerParameter(String.class, "DIRECTO"))));
		// Makes one call of the failing printer fail. The assertions expect the buffered "DIRECTO"
		// never to be printed, and the second "setPrinterState" to have nothing left to replay.
		FailingPrinter.failures = 1;
		fp.printNormal(2, tag(new BridgePrintNormalParam("setPrinterState")));
		fp.printNormal(2, tag(new BridgePrintNormalParam("setPrinterState")));
		String out = printed();
		assertFalse(out, out.contains("DIRECTO"));
		// opened for direct printing, then again as before
		assertEquals(out, 2, out.split("open FailingPrinter ").length - 1);
		fp.endNonFiscal();
	}
}
