package com.norsarel.jposservice.testfiscalprinter;

import static org.junit.Assert.assertEquals;

import com.norsarel.paf.movecf.MovEcfMgr;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import jpos.FiscalPrinterConst;

import org.junit.After;
import org.junit.Test;

/**
 * With generateRXX, each document's R0x records, and the Z report's R02, R03 and R99, go to
 * the movement file.
 */
public class MovementFileTest extends FiscalPrinterTestBase {

	// "R04" + ECF identification (122) + fiscal day (8) + CCF, COO, start date, subtotal,
	// discount, its type, increase, its type, net total (76): the canceled flag
	private static final int R04_CANCELED = 3 + 122 + 8 + 76;

	private final File movement = new File(MovEcfMgr.MOVEMENT_FILE_NAME);

	@After
	public void removeMovement() {
		movement.delete();
	}

	@Test
	public void documentsAndZReportGoToMovementFile() throws Exception {
		movement.delete();
		open("generateRXX", Boolean.TRUE);

		fp.beginFiscalReceipt(true);
		fp.printRecItemFuel("SOAP;7791234", 250, 2000, 2100, 125, "UN", 0, "1T");
		fp.printRecItemFuel("SOAP;7791234", 125, -1000, 2100, 125, "UN", 0, "1T");
		fp.printRecSubtotal(125);
		fp.printRecTotal(125, 200, "CASH");
		fp.endFiscalReceipt(false);

		fp.beginFiscalReceipt(true);
		fp.printRecItemFuel("RICE;7790001", 300, 1000, 2100, 300, "UN", 0, "1T");
		fp.printRecVoid("CANCEL");

		fp.beginNonFiscal();
		fp.printNormal(FiscalPrinterConst.FPTR_S_RECEIPT, "NON FISCAL TEXT");
		fp.endNonFiscal();

		fp.printZReport();

		List<String> lines = Files.readAllLines(movement.toPath());
		List<String> types = new ArrayList<String>();
		for (String line : lines) {
			types.add(line.substring(0, 3));
		}
		assertEquals("[R04, R05, R05, R07, R04, R05, R06, R02, R03, R03, R03, R03, R03, R03, R03, R03, R03,"
				+ " R03, R03, R03, R03, R03, R99]", types.toString());
		assertEquals('N', lines.get(0).charAt(R04_CANCELED));
		assertEquals('S', lines.get(4).charAt(R04_CANCELED));
	}
}
