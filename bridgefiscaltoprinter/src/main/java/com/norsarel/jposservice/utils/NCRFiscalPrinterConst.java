package com.norsarel.jposservice.utils;

/**
 * Constants shared by the fiscal printer services.
 */
public interface NCRFiscalPrinterConst {
}
