package com.norsarel.jposservice.bridgefiscaltoprinter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import jpos.FiscalPrinter;
import jpos.JposConst;

import org.junit.After;

/**
 * Opens FiscalPrinterBridge from jpos.xml, with the settings of the JSON file the test gives, and
 * reads what the POSPrinter stand-in wrote to posprinter.txt.
 */
public abstract class BridgeTestSupport {

	static final File OUTPUT = new File("posprinter.txt");
	static final File JSON = new File(com.norsarel.jposservice.bridgefiscaltoprinter.factories.FiscalPrinterFactory.JPOS_CONFIG_FILE);

	protected FiscalPrinter fp = new FiscalPrinter();
	private long consumed;

	protected FiscalPrinter open(String json) throws Exception {
		Files.write(JSON.toPath(), json.getBytes(StandardCharsets.UTF_8));
		OUTPUT.delete();
		consumed = 0;
		fp.open("FiscalPrinterBridge");
		fp.claim(1000);
		fp.setDeviceEnabled(true);
		return fp;
	}

	/**
	 * @return what the printer got since the last call, once the bridge is idle and the output
	 *         has not grown for 100 ms
	 */
	protected String printed() throws Exception {
		long end = System.currentTimeMillis() + 10000;
		long size = -1;
		while (System.currentTimeMillis() < end) {
			Thread.sleep(100);
			// getState also hands buffered text to the printer: the size is read after it
			boolean idle = fp.getState() == JposConst.JPOS_S_IDLE;
			long now = OUTPUT.length();
			if (idle && now == size)
				break;
			size = now;
		}
		byte[] bytes = OUTPUT.exists() ? Files.readAllBytes(OUTPUT.toPath()) : new byte[0];
		String text = new String(bytes, (int) consumed, (int) (size - consumed), StandardCharsets.UTF_8);
		consumed = size;
		return text;
	}

	/**
	 * @return the text line that carries object
	 */
	static String tag(Serializable object) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(object);
		out.close();
		return "<Base64Object:" + Base64.getEncoder().encodeToString(bytes.toByteArray()) + ">";
	}

	@After
	public void closeBridge() throws Exception {
		if (fp.getState() != JposConst.JPOS_S_CLOSED) {
			printed();
			fp.close();
		}
		JSON.delete();
	}
}
