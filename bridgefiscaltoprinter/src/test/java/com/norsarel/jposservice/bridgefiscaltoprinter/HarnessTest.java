/*
 * Runs the two demo programs of this package and checks what they leave in posprinter.txt. These
 * tests do not use BridgeTestSupport, so each one starts by deleting that file.
 */
package com.norsarel.jposservice.bridgefiscaltoprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;

public class HarnessTest {

	@Before
	public void clean() {
		BridgeTestSupport.OUTPUT.delete();
	}

	/**
	 * Written in full because Test in this package is the console harness class called below.
	 */
	@org.junit.Test
	public void consoleHarnessPrintsTheNonFiscalLine() throws Exception {
		Test.main(new String[] { "POSID:1", "BOLETA:123" });
		String out = new String(Files.readAllBytes(BridgeTestSupport.OUTPUT.toPath()), StandardCharsets.UTF_8);
		assertTrue(out, out.contains("rotatePrint 2 1\n"));
		assertTrue(out, out.contains("printNormal 2 ESC|2C   TIENDA DEMO                         ESC|1C\\n\n"
				+ "printNormal 2 ESC|7lF\\n\ncutPaper 90\nclose\n"));
	}

	@org.junit.Test
	public void pageModeDemoPrintsTheBarcodesTwice() throws Exception {
		// Runs the page-mode demo in its own JVM on the same class path, and requires a zero exit
		// code before the output is read.
		Process demo = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), TestToshiba.class.getName())
				.inheritIO().start();
		assertEquals(0, demo.waitFor());
		List<String> out = Files.readAllLines(BridgeTestSupport.OUTPUT.toPath());
		// Six barcode lines are expected, the barcodes printed twice as the test name says.
		assertEquals(6, out.stream().filter(line -> line.startsWith("printBarCode 2 ")).count());
		assertTrue(out.toString(), out.contains("printBarCode 2 01234567 108 100 200 -2 -12"));
		assertTrue(out.toString(), out.contains("setPageModePrintDirection 2"));
		assertEquals("printNormal 2 ESC|95fP", out.get(out.size() - 1));
	}
}
