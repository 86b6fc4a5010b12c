/*
 * Inherits the Detail list unchanged, and its type is the one setVatDetails takes.
 */
package com.norsarel.jposservice.xml.fiscaltransactiontotals.impl;

public class VatDetailsImpl extends DetailListImpl {
}
