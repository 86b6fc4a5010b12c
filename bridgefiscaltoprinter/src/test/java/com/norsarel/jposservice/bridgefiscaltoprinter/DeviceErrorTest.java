package com.norsarel.jposservice.bridgefiscaltoprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norsarel.jposservice.utils.BarCodeAndTextParam;
import com.norsarel.jposservice.utils.BarCodeParam;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import jpos.JposConst;
import jpos.POSPrinterConst;
import jpos.events.StatusUpdateEvent;

import org.junit.Before;
import org.junit.Test;

public class DeviceErrorTest extends BridgeTestSupport {

	private final List<String> events = new ArrayList<String>();

	private int response;

	@Before
	public void register() throws Exception {
		FailingPrinter.register();
		// the jar's error texts after a blank line, as an edited copy may have
		Files.write(Paths.get("ErrorCodes.es.txt"), ("\n" + new String(getClass().getResourceAsStream("/ErrorCodes.es.txt").readAllBytes(),
				StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
		fp.addErrorListener(e -> {
			try {
				// Each entry holds code/extended code and the error string read during the event,
				// e.g. "114/203 Falta papel en el recibo".
				events.add(e.getErrorCode() + "/" + e.getErrorCodeExtended() + " " + fp.getErrorString());
			} catch (Exception ex) {
				events.add(ex.toString());
			}
			e.setErrorResponse(response);
		});
		fp.addStatusUpdateListener(e -> events.add("status " + e.getStatus()));
	}

	/**
	 * Drains the open output first so that only the document's lines come back; failures counts
	 * the coming printNormal calls that will throw.
	 */
	private String document(String json, int failures, int response) throws Exception {
		open(json);
		printed();
		this.response = response;
		FailingPrinter.failures = failures;
		fp.beginNonFiscal();
		fp.printNormal(2, "LINEA");
		fp.endNonFiscal();
		return printed();
	}

	@Test
	public void reportsTheErrorTextAndRetriesOrClearsAsAnswered() throws Exception {
		String json = "{\"POSPrinter name\": \"FailingPrinter\"}";
		// One failure answered with retry: the line is printed again, then the ESC|7lF feed and
		// the cut follow as usual.
		assertTrue(document(json, 1, JposConst.JPOS_ER_RETRY).contains("printNormal 2 LINEA\\n\nprintNormal 2 ESC|7lF\\n\ncutPaper 90\n"));
		assertEquals("[114/203 Falta papel en el recibo]", events.toString());
		events.clear();
		fp.close();
		// clear drops what is queued when the error comes; lines queued later fail on their own
		assertFalse(document(json, 3, JposConst.JPOS_ER_CLEAR).contains("LINEA"));
		assertEquals("114/203 Falta papel en el recibo", events.get(events.size() - 1));
	}

	@Test
	public void aFailedPageModeDocumentIsCancelledAndReported() throws Exception {
		open("{\"POSPrinter name\": \"FailingPrinter\"}");
		printed();
		response = JposConst.JPOS_ER_RETRY;
		FailingPrinter.failures = 1;
		// the printer is in error after the page: the command ends all the same
		FailingPrinter.state = JposConst.JPOS_S_ERROR;
		fp.beginNonFiscal();
		fp.printNormal(2, tag(new BarCodeAndTextParam(new BarCodeParam(2, "QR", 204, 6, 6, -2, -13), "TOTAL", "0,0,200,200",
				"200,0,300,200", 20, 0)));
		fp.endNonFiscal();
		String out = printed();
		FailingPrinter.state = 0;
		assertEquals("[114/203 Falta papel en el recibo]", events.toString());
		// pageModePrint 4 is the JavaPOS cancel control, sent after the print direction was set
		// for the failed page.
		assertTrue(out, out.contains("setPageModePrintDirection 1\npageModePrint 4\n"));
		assertTrue(out, out.contains("printNormal 2 TOTAL\\n\npageModePrint 3\n"));
		assertTrue(out, out.endsWith("cutPaper 90\n"));
	}

	@Test
	public void beginInsertionWaitsForTheCommandThatIsPrinting() throws Exception {
		CountDownLatch failed = new CountDownLatch(1);
		// This listener keeps the failing printNormal inside error handling for 500 ms, and the
		// latch lets the test call beginInsertion only once that error is under way.
		fp.addErrorListener(e -> {
			failed.countDown();
			try {
				Thread.sleep(500);
			} catch (InterruptedException ex) {
			}
		});
		open("{\"POSPrinter name\": \"FailingPrinter\"}");
		printed();
		response = JposConst.JPOS_ER_RETRY;
		FailingPrinter.failures = 1;
		fp.beginNonFiscal();
		fp.printNormal(2, "LINEA");
		// getState hands the line to the printer
		fp.getState();
		failed.await();
		fp.beginInsertion(5000);
		String out = printed();
		// beginInsertion is logged after the retried line, so it waited for the command that was
		// printing.
		assertTrue(out, out.indexOf("printNormal 2 LINEA") < out.indexOf("beginInsertion 5000"));
		fp.endNonFiscal();
	}

	@Test
	public void reopensTheDeviceOnceForAListedError() throws Exception {
		String json = "{\"POSPrinter name\": \"FailingPrinter\", \"errorCode\": \"203,114\"}";
		String out = document(json, 1, JposConst.JPOS_ER_CLEAR);
		assertTrue(out, out.startsWith("setDeviceEnabled false\nrelease\nclose\ndeleteInstance\nopen FailingPrinter "));
		assertTrue(out, out.endsWith("printNormal 2 LINEA\\n\nprintNormal 2 ESC|7lF\\n\ncutPaper 90\n"));
		assertEquals("[]", events.toString());
		// a status reaches the application once, after the reopen and after the application reopens
		FailingPrinter.callbacks.fireStatusUpdateEvent(new StatusUpdateEvent(this, POSPrinterConst.PTR_SUE_REC_NEAREMPTY));
		assertEquals(1, events.size());
		fp.close();
		open(json);
		FailingPrinter.callbacks.fireStatusUpdateEvent(new StatusUpdateEvent(this, POSPrinterConst.PTR_SUE_REC_NEAREMPTY));
		assertEquals(2, events.size());
	}

	@Test
	public void cancelOnErrorDropsTheQueueAndStatusReachesTheApplication() throws Exception {
		// With CancelOnError the retry answer does not save the line: the queued document is
		// dropped after the single error event.
		assertFalse(document("{\"POSPrinter name\": \"FailingPrinter\", \"CancelOnError\": true}", 1, JposConst.JPOS_ER_RETRY).contains("LINEA"));
		assertEquals(1, events.size());
		FailingPrinter.callbacks.fireStatusUpdateEvent(new StatusUpdateEvent(this, POSPrinterConst.PTR_SUE_REC_NEAREMPTY));
		assertEquals("status " + POSPrinterConst.PTR_SUE_REC_NEAREMPTY, events.get(1));
	}
}
