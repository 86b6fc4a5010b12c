/*
 * Checks how the bridge prints a line that names a bitmap file with '@': by default with a
 * printBitmap call each time, and with Set Bitmap or Bitmap File by loading it through setBitmap
 * and then printing the ESC|1B sequence. Two blank 16x16 bitmaps are written to the bmp folder
 * before the tests and deleted after them.
 */
package com.norsarel.jposservice.bridgefiscaltoprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class BitmapTest extends BridgeTestSupport {

	static final File LOGO = new File("bmp", "logo.bmp");
	static final File STAMP = new File("bmp", "stamp.bmp");

	@BeforeClass
	public static void makeLogo() throws Exception {
		LOGO.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "bmp", LOGO);
		ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "bmp", STAMP);
	}

	@AfterClass
	public static void removeLogo() {
		LOGO.delete();
		STAMP.delete();
		LOGO.getParentFile().delete();
	}

	/**
	 * Semicolons split the text into lines, so this single call prints logo, TEXTO and logo again
	 * in one non-fiscal document.
	 */
	private String logoTwice() throws Exception {
		fp.beginNonFiscal();
		fp.printNormal(2, "@logo.bmp;TEXTO;@logo.bmp");
		fp.endNonFiscal();
		return printed();
	}

	@Test
	public void printsTheBitmapOfAnAtLine() throws Exception {
		open("{}");
		printed();
		String out = logoTwice();
		// Counts matches as the number of split pieces minus one, which holds because more lines
		// follow the second bitmap.
		assertEquals(out, 2, out.split("printBitmap 2 " + LOGO.getAbsolutePath() + " -11 -2\n").length - 1);
		assertTrue(out, out.contains("-11 -2\nprintNormal 2 TEXTO\\n\n"));
	}

	@Test
	public void loadsTheBitmapOnceWithSetBitmap() throws Exception {
		String load = "setBitmap 1 2 " + LOGO.getAbsolutePath() + " -11 -2\n";
		open("{\"Set Bitmap\": true}");
		printed();
		assertTrue(logoTwice().startsWith(load + "printNormal 2 ESC|1B\\nTEXTO\\n\nprintNormal 2 ESC|1B\\n"));
		// The second document finds the bitmap already loaded, so setBitmap is sent once per
		// session.
		assertFalse(logoTwice().contains("setBitmap"));
		fp.close();
		open("{\"Bitmap File\": \"logo.bmp\"}");
		// With Bitmap File the load ends the open output, so later documents only send ESC|1B.
		assertTrue(printed().endsWith(load));
		assertTrue(logoTwice().startsWith("printNormal 2 ESC|1B\\nTEXTO\\n\n"));
	}

	@Test
	public void loadsEachBitmapJustBeforeItPrints() throws Exception {
		open("{\"Set Bitmap\": true, \"Group Lines\": 4}");
		printed();
		fp.beginNonFiscal();
		fp.printNormal(2, "@logo.bmp;TEXTO;@stamp.bmp");
		fp.endNonFiscal();
		String out = printed();
		assertTrue(out, out.startsWith("setBitmap 1 2 " + LOGO.getAbsolutePath() + " -11 -2\nprintNormal 2 ESC|1B\\nTEXTO\\n\n"
				+ "setBitmap 1 2 " + STAMP.getAbsolutePath() + " -11 -2\nprintNormal 2 ESC|1B\\n"));
	}
}
