package com.norsarel.jposservice.xml.fiscalztotals;

/**
 * The totals of the fiscal day (getData 26 / 1004), written as the FiscalZTotals XML element.
 */
public interface FiscalZTotals {
}
