/*
 * Accumulates the discount applied to one item, keyed by the item's order number, so repeated
 * shares for the same item add up in one entry.
 */
package com.norsarel.jposservice.testfiscalprinter;

class ItemDiscount {

    private final int order;
    private int discount;

    public ItemDiscount(int order, int discount) {
        this.order = order;
        this.discount = discount;
    }

    public void addDiscount(int discount) {
        this.discount += discount;
    }

    public int getOrder() {
        return order;
    }

    public int getDiscount() {
        return discount;
    }
}
