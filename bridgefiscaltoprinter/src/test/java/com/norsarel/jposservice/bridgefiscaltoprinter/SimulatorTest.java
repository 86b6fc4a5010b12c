/*
 * Runs the bridge on the printer simulator and checks its window and its RMI controls against what
 * the application sees. The test reads private fields of the simulator GUI by reflection and polls
 * the window text with until. It logs status and error codes from the application's listeners,
 * answering each ErrorEvent with the response field. One test runs every step in order: print,
 * paper states by RMI and by buttons, slip insertion and removal, then errors answered by retry
 * and by clear.
 */
package com.norsarel.jposservice.bridgefiscaltoprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norsarel.jposservice.utils.BarCodeParam;
import com.norsarel.jposservice.utils.IPrinterSimulatorRMI;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.rmi.registry.LocateRegistry;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JRadioButton;
import javax.swing.JTextArea;

import jpos.FiscalPrinterConst;
import jpos.JposConst;
import jpos.JposException;

import org.junit.Test;

/**
 * The bridge on the printer simulator (-Dbridge.simulator=true): what its window shows, and the
 * paper states set through its RMI object as the application sees them. Needs a display.
 */
public class SimulatorTest extends BridgeTestSupport {

	static {
		// Set in the static initializer so that it is in place before the test opens the bridge.
		System.setProperty("bridge.simulator", "true");
	}

	/**
	 * Copy-on-write lists and a volatile response, because listeners add and read them while the
	 * test thread polls.
	 */
	private final List<Integer> statuses = new CopyOnWriteArrayList<Integer>();
	private final List<Integer> errors = new CopyOnWriteArrayList<Integer>();
	private volatile int response;

	private Object gui(String field) throws Exception {
		Field f = POSPrinterSimulatorGUI.class.getDeclaredField(field);
		f.setAccessible(true);
		// The GUI belongs to the simulator that ServicesFactory returns as the POSPrinter adapter.
		return f.get(((POSPrinterSimulator) ServicesFactory.getPOSPrinterAdapter()).gui);
	}

	private String shown() throws Exception {
		return ((JTextArea) gui("posPrinterOutputArea")).getText();
	}

	private boolean selected(String button) throws Exception {
		return ((JRadioButton) gui(button)).isSelected();
	}

	private void until(Callable<Boolean> done) throws Exception {
		// Polls for about ten seconds, 100 tries 100 ms apart, then asserts with the window text
		// as the message.
		for (int i = 0; i < 100 && !done.call(); i++)
			Thread.sleep(100);
		assertTrue(shown(), done.call());
	}

	private void print(String text) throws Exception {
		fp.beginNonFiscal();
		fp.printNormal(FiscalPrinterConst.FPTR_S_RECEIPT, text);
	}

	@Test(timeout = 120000)
	public void showsWhatIsPrintedAndTakesThePaperStatesByRmi() throws Exception {
		// Without ReceiptTxtFile the text goes to receipt.txt in the given path, which the last
		// check reads.
		open("{\"ReceiptTxt\": true, \"ReceiptTxtPath\": \"target/simulador\", \"HeaderLayout\": \"TRX <TRX>\", "
				+ "\"FooterLayout\": \"FIN <TRX>\", \"IncludeHeaderInNonFiscal\": true}");
		fp.addStatusUpdateListener(e -> statuses.add(e.getStatus()));
		fp.addErrorListener(e -> {
			errors.add(e.getErrorCodeExtended());
			e.setErrorResponse(response);
		});
		print("HOLA;" + tag(new BarCodeParam(2, "01234567", 108, 100, 200, -2, -12)));
		fp.endNonFiscal();
		// Barcodes and cuts are shown when called, text lines when the simulator's queue gets to them.
		until(() -> shown().contains("Txt Rcp [2]: HOLA\r\n") && shown().contains("Txt Rcp [2]: [1b]|7lF\r\n"));
		assertTrue(shown().contains("Print BarCode: 01234567\r\n") && shown().contains("Cut Paper: 90%\r\n"));

		// The simulator's RMI object is looked up in the registry on localhost, port 1099.
		IPrinterSimulatorRMI simulator = (IPrinterSimulatorRMI) LocateRegistry.getRegistry("localhost", 1099).lookup("PrinterSimulator");
		simulator.setReceiptNearEmpty();
		assertTrue(selected("receiptNearEmptyButton"));
		simulator.setReceiptEmpty();
		assertTrue(selected("receiptEmptyButton"));
		simulator.setReceiptPresent();
		assertTrue(selected("receiptPresentButton"));
		// Each RMI call both selects the window's button and sends the matching status to the
		// application.
		assertEquals(List.of(FiscalPrinterConst.FPTR_SUE_REC_NEAREMPTY, FiscalPrinterConst.FPTR_SUE_REC_EMPTY, FiscalPrinterConst.FPTR_SUE_REC_PAPEROK), statuses);
		// the window's buttons do the same
		((JRadioButton) gui("receiptEmptyButton")).doClick();
		((JRadioButton) gui("receiptPresentButton")).doClick();
		assertEquals(List.of(FiscalPrinterConst.FPTR_SUE_REC_EMPTY, FiscalPrinterConst.FPTR_SUE_REC_PAPEROK), statuses.subList(3, statuses.size()));

		// a timeout of 0 only looks for the slip
		try {
			// No slip is present yet, so an immediate check times out.
			fp.beginInsertion(0);
			fail();
		} catch (JposException e) {
			assertEquals(JposConst.JPOS_E_TIMEOUT, e.getErrorCode());
		}

		// Puts a slip in after 500 ms, so the 30 s wait must end well before ten seconds.
		new Thread(() -> {
			try {
				Thread.sleep(500);
				simulator.setSlipPresent(true);
			} catch (Exception e) {
			}
		}).start();
		long start = System.currentTimeMillis();
		fp.beginInsertion(30000);
		assertTrue(System.currentTimeMillis() - start < 10000);
		assertTrue(selected("slipPresentButton"));
		((JRadioButton) gui("slipEmptyButton")).doClick();
		// With the slip button set to empty, removal succeeds at once.
		fp.beginRemoval(0);

		// Receipt not OK: the application's answer to the ErrorEvent decides.
		simulator.setReceiptEmpty();
		response = JposConst.JPOS_ER_RETRY;
		print("SIN PAPEL");
		fp.endNonFiscal();
		until(() -> errors.size() == 2 && shown().lastIndexOf("Txt Rcp [2]: [1b]|7lF") > shown().indexOf("SIN PAPEL"));
		// 11 and 12 in the window are the values of JPOS_ER_RETRY and JPOS_ER_CLEAR, logged from
		// the application's answer.
		assertTrue(shown().contains("Error receipt. Respuesta:  11\r\n"));
		assertTrue(shown().contains("\r\nTxt Rcp [2]: SIN PAPEL\r\n"));

		response = JposConst.JPOS_ER_CLEAR;
		print("ANULADO");
		until(() -> fp.getPrinterState() == FiscalPrinterConst.FPTR_PS_MONITOR);
		assertEquals(List.of(201, 201, 201), errors);
		// With clear, ANULADO is shown as not sent and never as printed text, and the printer
		// returns to monitor state.
		assertTrue(shown().contains("Error receipt. Respuesta:  12\r\nNo enviado Txt Rcp [2]: ANULADO\r\n"));
		assertFalse(shown().contains("\r\nTxt Rcp [2]: ANULADO"));
		// the simulator's queue writes each footer to the receipt text before the next header
		assertEquals(List.of("TRX 0", "FIN 0", "TRX 0", "FIN 0", "TRX 0"), Files.readAllLines(new File("target/simulador/receipt.txt").toPath())
				.stream().filter(line -> line.matches("(TRX|FIN) 0")).toList());
	}
}
