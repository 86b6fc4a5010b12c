/*
 * Defines a command that sends itself to a POS printer adapter and may throw JposException while
 * doing so.
 */
package com.norsarel.jposservice.bridgefiscaltoprinter;

import com.norsarel.jposservice.utils.IPOSPrinterAdapter;

import jpos.JposException;

public interface IReprintCommand {
   void sendCommand(IPOSPrinterAdapter posPrinter) throws JposException;
}
