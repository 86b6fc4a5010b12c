/*
 * Opens the service with its socket server on a free port and the text file switched on. It then
 * sends framed messages and observes the result through the printer state and the lines written to
 * the text file. Messages are handled on the server's side, so the test polls the state instead of
 * checking right after sending.
 */
package com.norsarel.jposservice.testfiscalprinter;

import static org.junit.Assert.assertEquals;

import java.io.DataOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import jpos.FiscalPrinterConst;

import org.junit.Test;

/**
 * Jposfiscalserver messages sent over a loopback socket with SimpleTcpProtocol's framing
 * (4-byte big-endian length, then the UTF-8 text) become beginNonFiscal, one printNormal per
 * line, and endNonFiscal on the service.
 */
public class SocketServerTest extends FiscalPrinterTestBase {

	@Test
	public void printNormalAndPaperCutMessages() throws Exception {
		// Binding port 0 yields a free port, which is closed again so the service can bind it.
		ServerSocket probe = new ServerSocket(0);
		int port = probe.getLocalPort();
		probe.close();
		File txt = new File("target/nonfiscal.txt");
		txt.delete();
		open("enableSocketServer", Boolean.TRUE, "socketServerPort", Integer.valueOf(port),
				"ReceiptTxt", "true", "ReceiptTxtFile", txt.getName(), "ReceiptTxtPath", "target");

		Socket socket = new Socket("127.0.0.1", port);
		DataOutputStream out = new DataOutputStream(socket.getOutputStream());
		// an invalid message is logged and skipped
		send(out, "<jposfiscalserver><method>PrintNormal</method><unknown/></jposfiscalserver>");
		// and so is one whose station is not a number
		send(out, "<jposfiscalserver><method>PrintNormal</method><params>"
				+ "<param name=\"Station\" type=\"Integer\">R</param>"
				+ "<param name=\"Data\" type=\"String\">LOST LINE</param></params></jposfiscalserver>");
		send(out, "<jposfiscalserver><method>PrintNormal</method><params>"
				+ "<param name=\"Station\" type=\"Integer\">2</param>"
				+ "<param name=\"Data\" type=\"String\">FIRST LINE\r\nSECOND LINE</param>"
				+ "</params></jposfiscalserver>");
		waitForPrinterState(FiscalPrinterConst.FPTR_PS_NONFISCAL);
		send(out, "<jposfiscalserver><method>PaperCut</method><params/></jposfiscalserver>");
		waitForPrinterState(FiscalPrinterConst.FPTR_PS_MONITOR);
		socket.close();

		String nl = System.lineSeparator();
		// The CRLF inside Data became two printNormal lines, and the two rejected messages left
		// nothing behind.
		assertEquals("FIRST LINE" + nl + "SECOND LINE" + nl, read(txt));
		txt.delete();
	}

	private static void send(DataOutputStream out, String message) throws Exception {
		byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
		// The length is the UTF-8 byte count, not the character count, written as a 4-byte
		// big-endian int.
		out.writeInt(bytes.length);
		out.write(bytes);
		out.flush();
	}

	private void waitForPrinterState(int state) throws Exception {
		// Polls at most 50 times 100 ms, about 5 s, then lets the assertion report whatever state
		// was reached.
		for (int i = 0; i < 50 && fp.getPrinterState() != state; i++) {
			Thread.sleep(100);
		}
		assertEquals(state, fp.getPrinterState());
	}
}
