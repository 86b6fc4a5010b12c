/*
 * Defines a bridge command that runs through execute(), which may throw JposException, and reports
 * whether it can be cancelled, whether it opens something, and a description.
 */
package com.norsarel.jposservice.bridgefiscaltoprinter;

import jpos.JposException;

public interface IBridgeCommand {
    void execute() throws JposException;

    boolean isCancelAvailable();

    boolean isOpenCommand();

    String getCommandDescription();
}
