/*
 * Wraps one printNormal call on a JavaPOS POSPrinter as a bridge command. Before printing, it
 * checks that the printer is online (or its power state is unknown), has receipt paper and has its
 * cover closed. Each failed check is raised as a JposException. With a positive code page, the
 * text is re-encoded and each byte is carried as one char.
 */
package com.norsarel.jposservice.bridgefiscaltoprinter;

import java.io.IOException;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinter;
import jpos.POSPrinterConst;

public class BridgePrintNormalCommand implements IBridgeCommand{

	private POSPrinter jposPOSPrinter;
	private int station;
	private String text;
	private int codePage;

	public BridgePrintNormalCommand(POSPrinter jposPOSPrinter, int station, String text, int codePage) {
		this.jposPOSPrinter = jposPOSPrinter;
		this.station = station;
		this.text = text;
		this.codePage=codePage;
	}

	public void execute() throws JposException {
		int powerState = jposPOSPrinter.getPowerState();
   	 if (powerState != JposConst.JPOS_PS_ONLINE
			 && powerState != JposConst.JPOS_PS_UNKNOWN)
   		 throw new JposException(JposConst.JPOS_E_OFFLINE,
   				 			0, "IMPRESORA OFFLINE");
		if (jposPOSPrinter.getRecEmpty())
			throw new JposException(JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_REC_EMPTY,"RECEIPT SIN PAPEL");
		if (jposPOSPrinter.getCoverOpen())
			throw new JposException(JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_COVER_OPEN,"TAPA ABIERTA");
		String textToSend = text;
		// A code page of zero or less sends the text unchanged.
		if (codePage > 0) {
			// Map each code page byte to a char so the printer receives the raw byte values
			byte[] oem = oemBytes(textToSend);
			StringBuffer pseudo = new StringBuffer(oem.length);
			int ind = 0;
			while (ind < oem.length) {
				// Masking with 0xff turns bytes above 127 into chars 128 to 255 instead of
				// sign-extended negative values.
				pseudo.append((char)(oem[ind++] & 0xff));
			}
			textToSend = pseudo.toString();
		}
		jposPOSPrinter.printNormal(station, textToSend);
	}

	private byte[] oemBytes(String text) {
		try {
			// For example, a codePage of 850 gives the charset name "Cp850". An unsupported name
			// throws UnsupportedEncodingException, an IOException, and the platform default
			// charset is used instead.
			return text.getBytes("Cp"+(this.codePage));
		} catch (IOException e) {
			return text.getBytes();
		}
	}

	public String getCommandDescription() {
		return "printNormal( "+station+", "+text+" )";
	}
	
	public boolean isCancelAvailable(){
		return true;
	}

	public boolean isOpenCommand() {
		return false;
	}
}
