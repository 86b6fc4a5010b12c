/*
 * Inherits the Detail list from the transient base, so JAXB writes it as this element's children.
 */
package com.norsarel.jposservice.xml.fiscaltransactiontotals.impl;

public class InternalTaxDetailImpl extends DetailListImpl {
}
