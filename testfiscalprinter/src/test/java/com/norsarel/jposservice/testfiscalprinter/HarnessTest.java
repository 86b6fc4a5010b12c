package com.norsarel.jposservice.testfiscalprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norsarel.paf.movecf.MovEcfMgr;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import jpos.config.JposEntry;
import jpos.loader.JposServiceLoader;

import org.junit.Test;

/**
 * The console harness, run as its main: 50 items, totals, trailer, then the duplicate to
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

	@Test
	public void harnessPaysWhatTheItemsAddUpTo() throws Exception {
		JposEntry entry = JposServiceLoader.getManager().getEntryRegistry().getJposEntry("FiscalPrinter.1");
		entry.addProperty("generateRXX", Boolean.TRUE);
		File movement = new File(MovEcfMgr.MOVEMENT_FILE_NAME);
		movement.delete();
		com.norsarel.jposservice.testfiscalprinter.Test.main(new String[0]);
		List<String> lines = Files.readAllLines(movement.toPath());
		movement.delete();
		entry.addProperty("generateRXX", Boolean.FALSE);
		// the receipt's R04 net total and its R07 payment (layouts in R04Record and R07Record)
		assertEquals(Integer.parseInt(lines.get(0).substring(195, 209)),
				Integer.parseInt(lines.get(lines.size() - 1).substring(166, 179)));
	}
}
