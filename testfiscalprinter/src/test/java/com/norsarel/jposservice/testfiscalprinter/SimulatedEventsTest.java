/*
 * Writes an events file before open, registers listeners, and checks that each named method
 * triggers its event or exception. The status update arrives during printRecItem itself. The
 * exception replaces printRecSubtotal's normal return. The error event is delivered later, so it
 * is awaited on a queue.
 */
package com.norsarel.jposservice.testfiscalprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import jpos.JposConst;
import jpos.JposException;
import jpos.events.ErrorEvent;
import jpos.events.ErrorListener;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

import org.junit.After;
import org.junit.Test;

/**
 * Fiscal-events.dat in the working directory names the events each method fires or the
 * exception it throws.
 */
public class SimulatedEventsTest extends FiscalPrinterTestBase {

	private final File events = new File("Fiscal-events.dat");

	@After
	public void removeEvents() {
		events.delete();
	}

	@Test
	public void eventsFileFiresEventsAndThrows() throws Exception {
		// Each line gives the method name, then the event kind ending in '>', then its code. For
		// ErrorEvent, a second '>' comes before the error string that getErrorString later
		// returns.
		Files.write(events.toPath(), ("printRecItem StatusUpdateEvent> 23\n"
				+ "printRecSubtotal JposException> 111\n"
				+ "printRecTotal ErrorEvent> 114>PRINTER OUT OF PAPER\n").getBytes());
		open();
		final List<Integer> statuses = new ArrayList<Integer>();
		// Capacity 1 holds the single expected error; add would throw if a second one arrived.
		final BlockingQueue<ErrorEvent> errors = new ArrayBlockingQueue<ErrorEvent>(1);
		fp.addStatusUpdateListener(new StatusUpdateListener() {
			public void statusUpdateOccurred(StatusUpdateEvent e) {
				statuses.add(e.getStatus());
			}
		});
		fp.addErrorListener(new ErrorListener() {
			public void errorOccurred(ErrorEvent e) {
				errors.add(e);
			}
		});

		fp.beginFiscalReceipt(true);
		// beginFiscalReceipt is not named in the file, so it fires nothing.
		assertTrue(statuses.isEmpty());
		fp.printRecItem("ITEM", 100, 1000, 0, 100, "");
		assertEquals(1, statuses.size());
		assertEquals(23, statuses.get(0).intValue());
		try {
			fp.printRecSubtotal(100);
			fail("JposException expected");
		} catch (JposException e) {
			assertEquals(JposConst.JPOS_E_FAILURE, e.getErrorCode());
		}
		fp.printRecTotal(100, 100, "CASH");
		ErrorEvent error = errors.poll(5, TimeUnit.SECONDS);
		assertEquals(JposConst.JPOS_E_EXTENDED, error.getErrorCode());
		assertEquals(114, error.getErrorCodeExtended());
		assertEquals("PRINTER OUT OF PAPER", fp.getErrorString());
	}
}
