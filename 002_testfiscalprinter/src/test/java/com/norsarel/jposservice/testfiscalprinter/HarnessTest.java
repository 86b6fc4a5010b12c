package com.norsarel.jposservice.testfiscalprinter;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/**
 * T10: the console harness, run as its main: 50 items, totals, trailer, then the duplicate to
 * TEST.PDF in the working directory.
 */
public class HarnessTest {

	@Test
	public void harnessWritesDuplicatePdf() throws Exception {
		File pdf = new File("TEST.PDF");
		pdf.delete();
		com.norsarel.jposservice.testfiscalprinter.Test.main(new String[0]);
		assertTrue(pdf.length() > 0);
		pdf.delete();
	}
}
