package com.norsarel.jposservice.bridgefiscaltoprinter;

/**
 * Interface FiscalPrinterBridgeConst defines the constants used in the
 * FiscalPrinter service.
 */

public interface FiscalPrinterBridgeConst {
    // UPOS Bridge Estado Fiscal Values.
    int COVER_OPEN = 0x0001;
    int JOURNAL_EMPTY = 0x0002;
    int JOURNAL_LOW = 0x0004;
    int RECEIPT_EMPTY = 0x0008;
    int RECEIPT_LOW = 0x0010;
    int SLIP_BOTTOM = 0x0020;
    int SLIP_INSERTED = 0x0040;
    int SLIP_EMPTY = 0x0080;

    int HARDWARE_ERROR = 0x0100;
    int OFFLINE = 0x0200;

    /**
     * All values are single bits, so they can be OR-ed into one mask. These upper bits are the
     * cleared counterparts of the lower ones, e.g. COVER_CLOSED (0x2000) for COVER_OPEN (0x0001).
     */
    int JOURNAL_OK = 0x0400;
    int RECEIPT_OK = 0x0800;
    int OUTPUT_COMPLETE = 0x1000;
    int COVER_CLOSED = 0x2000;
    int HARDWARE_OK = 0x4000;
    int ONLINE = 0x8000;
}
