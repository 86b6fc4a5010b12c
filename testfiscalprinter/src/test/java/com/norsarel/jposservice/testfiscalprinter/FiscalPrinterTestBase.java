package com.norsarel.jposservice.testfiscalprinter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import jpos.JposConst;
import jpos.config.JposEntry;
import jpos.loader.JposServiceLoader;

import org.junit.After;

/**
 * Opens FiscalPrinter.1 of 002's jpos.xml through jpos.FiscalPrinter, as an application does.
 * Settings that differ from the shipped entry are put on the loaded entry before open, where the
 * factory reads them. The working directory is the module folder.
 */
public abstract class FiscalPrinterTestBase {

	protected final jpos.FiscalPrinter fp = new jpos.FiscalPrinter();

	/**
	 * @param props name, value pairs set on the entry before it is opened
	 */
	protected void open(Object... props) throws Exception {
		JposEntry entry = JposServiceLoader.getManager().getEntryRegistry().getJposEntry("FiscalPrinter.1");
		for (int i = 0; i < props.length; i += 2) {
			entry.addProperty((String) props[i], props[i + 1]);
		}
		fp.open("FiscalPrinter.1");
		fp.claim(1000);
		fp.setDeviceEnabled(true);
	}

	@After
	public void closeDevice() throws Exception {
		if (fp.getState() != JposConst.JPOS_S_CLOSED) {
			fp.close();
		}
	}

	protected String getData(int dataItem, int optArg) throws Exception {
		String[] data = new String[1];
		fp.getData(dataItem, new int[] {optArg}, data);
		return data[0];
	}

	protected static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
