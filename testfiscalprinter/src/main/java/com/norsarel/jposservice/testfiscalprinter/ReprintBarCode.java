/*
 * Keeps one BarCodeParam and replays it as a single printBarCode call, passing station, data,
 * symbology, height, width, alignment and text position in that order; a JposException goes to the
 * caller.
 */
package com.norsarel.jposservice.testfiscalprinter;

import com.norsarel.jposservice.utils.BarCodeParam;
import com.norsarel.jposservice.utils.IPOSPrinterAdapter;

import jpos.JposException;

public class ReprintBarCode implements IReprintCommand {

    private BarCodeParam barCode;

    public ReprintBarCode(BarCodeParam barCode) {
        this.barCode = barCode;
    }

    public void sendCommand(IPOSPrinterAdapter jposPOSPrinter) throws JposException {
        jposPOSPrinter.printBarCode(barCode.getStation(), barCode.getData(), barCode.getSymbology(), barCode.getHeight(), barCode.getWidth(), barCode.getAlignment(), barCode.getTextPosition());
    }
}
