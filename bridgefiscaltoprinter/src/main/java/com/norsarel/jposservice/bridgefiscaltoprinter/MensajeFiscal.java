/*
 * Base for fiscal messages that holds the message text in a StringBuffer shared with subclasses.
 */
package com.norsarel.jposservice.bridgefiscaltoprinter;

import jpos.FiscalPrinterConst;
import jpos.JposConst;

public class MensajeFiscal implements JposConst, FiscalPrinterConst, MensajeFiscalConst {

    /**
     * Stays null here until a subclass assigns it; MensajeFiscalReq does so in its constructor.
     */
    protected StringBuffer data;

    public MensajeFiscal() {
    }

    /**
     * Returns the live buffer, so changes made by the caller show up in the message.
     */
    public StringBuffer getData() {
       return data;
    }

}
