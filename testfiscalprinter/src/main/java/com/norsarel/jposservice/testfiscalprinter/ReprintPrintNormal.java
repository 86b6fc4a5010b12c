/*
 * Keeps a station and a text and replays them as one printNormal call on the given adapter; a
 * JposException goes to the caller.
 */
package com.norsarel.jposservice.testfiscalprinter;

import com.norsarel.jposservice.utils.IPOSPrinterAdapter;

import jpos.JposException;

public class ReprintPrintNormal implements IReprintCommand {

    private int station;
    private String text;

    public ReprintPrintNormal(int station, String text) {
        this.station = station;
        this.text = text;
    }

    public void sendCommand(IPOSPrinterAdapter jposPOSPrinter) throws JposException {
        jposPOSPrinter.printNormal(station, text);
    }
}
