package com.norsarel.jposservice.bridgefiscaltoprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jpos.JposConst;
import jpos.POSPrinterConst;
import jpos.events.StatusUpdateEvent;

import org.junit.Before;
import org.junit.Test;

public class DeviceErrorTest extends BridgeTestSupport {

	private final List<String> events = new ArrayList<String>();

	private int response;

	@Before
	public void register() {
		FailingPrinter.register();
		new File("ErrorCodes.es.txt").delete();
		fp.addErrorListener(e -> {
			try {
				events.add(e.getErrorCode() + "/" + e.getErrorCodeExtended() + " " + fp.getErrorString());
			} catch (Exception ex) {
				events.add(ex.toString());
			}
			e.setErrorResponse(response);
		});
		fp.addStatusUpdateListener(e -> events.add("status " + e.getStatus()));
	}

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
		assertTrue(document(json, 1, JposConst.JPOS_ER_RETRY).contains("printNormal 2 LINEA\\n\nprintNormal 2 ESC|7lF\\n\ncutPaper 90\n"));
		assertEquals("[114/203 Falta papel en el recibo]", events.toString());
		events.clear();
		fp.close();
		// clear drops what is queued when the error comes; lines queued later fail on their own
		assertFalse(document(json, 3, JposConst.JPOS_ER_CLEAR).contains("LINEA"));
		assertEquals("114/203 Falta papel en el recibo", events.get(events.size() - 1));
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
		assertFalse(document("{\"POSPrinter name\": \"FailingPrinter\", \"CancelOnError\": true}", 1, JposConst.JPOS_ER_RETRY).contains("LINEA"));
		assertEquals(1, events.size());
		FailingPrinter.callbacks.fireStatusUpdateEvent(new StatusUpdateEvent(this, POSPrinterConst.PTR_SUE_REC_NEAREMPTY));
		assertEquals("status " + POSPrinterConst.PTR_SUE_REC_NEAREMPTY, events.get(1));
	}
}
