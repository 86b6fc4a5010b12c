/*
 * Keeps a running total of the discount amounts for one description: the constructor seeds it,
 * addDiscount adds each further amount with plain int addition, and isEqualDiscount matches
 * descriptions by exact, case-sensitive equality.
 */
package com.norsarel.jposservice.testfiscalprinter;

/**
 * The discounts of a receipt that share one description, added up.
 */
class DescriptionDiscounts {

    private final String name;
    private int amount;

    public DescriptionDiscounts(String name, int amount) {
        this.name = name;
        this.amount = amount;
    }

    public void addDiscount(int amount) {
        this.amount += amount;
    }

    public boolean isEqualDiscount(String name) {
        return this.name.equals(name);
    }

    public String getName() {
        return name;
    }

    public int getAmount() {
        return amount;
    }
}
