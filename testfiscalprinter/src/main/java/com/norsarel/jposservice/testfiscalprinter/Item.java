/*
 * Holds one sold line of a ticket: a fixed order number, code, quantity, unit price and final
 * price. It also keeps a void flag and a running discount total, which ItemMgr uses when spreading
 * discounts.
 */
package com.norsarel.jposservice.testfiscalprinter;

public class Item {

    private final int order;
    private final String code;
    private final int quantity;
    private final long unitPrice;
    private boolean voided;
    private final long finalPrice;
    private long discountApplied;

    public Item(int order, String code, int quantity, long unitPrice, long finalPrice) {
        this.order = order;
        this.code = code;
        this.quantity = quantity;
        this.unitPrice = unitPrice;
        this.finalPrice = finalPrice;
    }

    public void voidItem() {
        this.voided = true;
    }

    public boolean isVoided() {
        return voided;
    }

    /**
     * Voided items never match; a live item matches on code and unit price only, whatever its
     * quantity.
     */
    public boolean isEqualItem(String code, long unitPrice) {
        if (voided) return false;
        if (this.code.equals(code) && this.unitPrice == unitPrice) return true;
        return false;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getOrder() {
        return order;
    }

    public String getCode() {
        return code;
    }

    public long getFinalPrice() {
        return finalPrice;
    }

    /**
     * Final price minus every discount added so far through addDicount.
     */
    public long getNetFinalPrice() {
        return finalPrice-discountApplied;
    }

    public void addDicount(long discount){
        this.discountApplied += discount;
    }

}
