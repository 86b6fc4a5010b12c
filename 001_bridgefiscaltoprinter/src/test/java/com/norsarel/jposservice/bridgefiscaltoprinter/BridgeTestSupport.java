package com.norsarel.jposservice.bridgefiscaltoprinter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import jpos.FiscalPrinter;
import jpos.JposConst;
import jpos.JposException;

import org.junit.After;

/**
 * Opens FiscalPrinterBridge from jpos.xml, with the settings of the JSON file the test gives, and
 * reads what the POSPrinter stand-in wrote to posprinter.txt.
 */
public abstract class BridgeTestSupport {

	static final File OUTPUT = new File("posprinter.txt");
	static final File JSON = new File(com.norsarel.jposservice.bridgefiscaltoprinter.factories.FiscalPrinterFactory.JPOS_CONFIG_FILE);

	protected FiscalPrinter fp = new FiscalPrinter();

	protected FiscalPrinter open(String json) throws Exception {
		Files.write(JSON.toPath(), json.getBytes(StandardCharsets.UTF_8));
		OUTPUT.delete();
		fp.open("FiscalPrinterBridge");
		fp.claim(1000);
		fp.setDeviceEnabled(true);
		return fp;
	}

	/**
	 * @return what the printer got since the last call, once the bridge is idle
	 */
	protected String printed() throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (fp.getState() != JposConst.JPOS_S_IDLE && System.currentTimeMillis() < end)
			Thread.sleep(50);
		Thread.sleep(100);
		String text = OUTPUT.exists() ? new String(Files.readAllBytes(OUTPUT.toPath()), StandardCharsets.UTF_8) : "";
		OUTPUT.delete();
		return text;
	}

	@After
	public void closeBridge() throws JposException {
		if (fp.getState() != JposConst.JPOS_S_CLOSED)
			fp.close();
		JSON.delete();
	}
}
