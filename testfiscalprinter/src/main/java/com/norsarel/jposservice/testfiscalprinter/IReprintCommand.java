/*
 * One stored print operation that can be replayed on a POS printer adapter through sendCommand.
 */
package com.norsarel.jposservice.testfiscalprinter;

import com.norsarel.jposservice.utils.IPOSPrinterAdapter;

import jpos.JposException;

public interface IReprintCommand {
    void sendCommand(IPOSPrinterAdapter jposPOSPrinter) throws JposException;
}
