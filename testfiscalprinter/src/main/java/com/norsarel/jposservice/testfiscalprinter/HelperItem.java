/*
 * Static arithmetic for item amounts, with VAT rates in hundredths of a percent (2100 is 21%) and
 * results as fixed-point integers.
 */
package com.norsarel.jposservice.testfiscalprinter;

import jpos.JposException;

final public class HelperItem {

    private HelperItem() {
    }

    
    /**
     * Takes VAT off the price net of internal tax to get a base, then returns 1 / (1 + tax/base)
     * scaled by 10^8. Example: tax 100, price 1310, vat 2100 give base 1000, ratio 0.1 and
     * coefficient 90909090. Zero tax returns 0.
     */
    public static long getInternalTaxCoeficient(long internalTax, long price, int vatInfo) {
        long coeficient = 0;
        if (internalTax != 0) {
            internalTax = Math.abs(internalTax);
            price = Math.abs(price);
            double base = (price - internalTax) / (1 + (double) (vatInfo) / (double) 10000);
            base = internalTax / base;
            coeficient = (long) ((1 / (1 + base)) * 100000000);
        }
        return coeficient;
    }

    public static long getTotalAmount(long unitPrice, int quantity, int decimals,FiscalPrinter fiscal) throws  JposException {
        double coef = Math.pow(10, fiscal.getAmountDecimalPlaces() + fiscal.getQuantityDecimalPlaces() - decimals);
        return Math.round((unitPrice * quantity) / coef);
    }
    
    public static int getSignType(int type) {
        return (type == 1 || type == 2) ? -1 : 1;
    }

    /**
     * Subtracts unitInternalTax times 100, takes off VAT, rounds, then scales by quantity /
     * 100000; price 12100, tax 0, vat 2100 and quantity 100000 give 10000.
     */
    public static long getBaseAmount(long unitPrice, long unitInternalTax, int quantity, int vatRate, int decimals) throws JposException {
        long base4Decimals = Math.round(Math.abs(unitPrice - unitInternalTax * 100) / (1 + ((double) vatRate / 10000)));
        return Math.round(base4Decimals * (quantity / 100000.0));
    }

    /**
     * Divides the decimal price by the decimal quantity, scales to four decimals and rounds half
     * up; price 500 at 2 places over quantity 2000 at 3 places gives 25000.
     */
    public static long getUnitPrice(int quantity, int quantityDecimalPlaces, long price, int priceDecimalPlaces) {
        double priceDouble = Math.abs(price) / Math.pow(10, priceDecimalPlaces);
        double quantityDouble = Math.abs(quantity) / Math.pow(10, quantityDecimalPlaces);
        return (long) ((priceDouble / quantityDouble) * 10000 + 0.5);
    }

  
}
