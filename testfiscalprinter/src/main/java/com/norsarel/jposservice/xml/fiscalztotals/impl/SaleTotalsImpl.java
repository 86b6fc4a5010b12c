/*
 * Sale totals of the fiscal day, with every field inherited from DocumentTotalsImpl.
 */
package com.norsarel.jposservice.xml.fiscalztotals.impl;

public class SaleTotalsImpl extends DocumentTotalsImpl {
}
