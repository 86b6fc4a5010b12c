/*
 * Inherits the Detail list unchanged, and its type is the one setTotalByVatDetails takes.
 */
package com.norsarel.jposservice.xml.fiscaltransactiontotals.impl;

public class TotalByVatDetailsImpl extends DetailListImpl {
}
