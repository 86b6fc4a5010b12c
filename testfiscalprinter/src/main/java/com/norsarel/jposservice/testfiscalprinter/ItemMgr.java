/*
 * Tracks the items and discounts of the current ticket and works out how discounts fall on items.
 * Items get consecutive order numbers from 1, and init resets them. getItemDiscountList spreads
 * each item discount over matching live items and keeps what cannot be placed in globalDiscount.
 * getGlobalDiscount then adds that leftover to the non-item discounts, so getItemDiscountList must
 * run first for the leftover to count. getRewardsDescription turns the discounts into one text
 * entry per description.
 */
package com.norsarel.jposservice.testfiscalprinter;

import com.norsarel.jutils.Mask;
import com.norsarel.jutils.Util;

import java.util.ArrayList;
import java.util.List;

public class ItemMgr {

    private List<Item> itemList;
    private List<Discount> discountList;
    /**
     * Order number the next added item receives.
     */
    private int order;
    /**
     * Item-discount leftover from the latest getItemDiscountList call.
     */
    private int globalDiscount = 0;

    public ItemMgr() {
        init();
    }

    /**
     * Sums the full final price of voided items, ignoring any discount they carried.
     */
    public long getTotalVoidItems(){
        long totalVoid = 0;
        for (int indexItem = 0; indexItem < itemList.size(); indexItem++) {
            Item item = itemList.get(indexItem);
            if ( item.isVoided()){
                totalVoid += item.getFinalPrice();
            }
        }
        return totalVoid;
    }
    /**
     * Clears both lists and restarts order at 1 but leaves globalDiscount untouched; the next
     * getItemDiscountList recomputes it.
     */
    public void init() {
        itemList = new ArrayList<Item>();
        discountList = new ArrayList<Discount>();
        order = 1;
    }

    public void addItem(String code, int quantity, long unitPrice, long finalPrice) {
        this.itemList.add(new Item(order++, code, quantity, unitPrice, finalPrice));
    }

    /**
     * Takes whole matching items in list order until their quantities reach the request, so the
     * total can exceed it: items of 1000 and 3000 for a request of 2000 both come back. Nothing is
     * voided here.
     */
    public List<Item> getItemListToVoid(String code, int quantity, long unitPrice) {
        List<Item> toVoid = new ArrayList<Item>();
        int quantityVoided = 0;
        for (int index = 0; index < itemList.size() && quantityVoided < quantity; index++) {
            Item item = itemList.get(index);
            if (item.isEqualItem(code, unitPrice)) {
                quantityVoided += item.getQuantity();
                toVoid.add(item);
            }
        }
        return toVoid;
    }

    /**
     * Returns the first live item with the same code, unit price and exact quantity, or null.
     */
    public Item getExactlyItemToVoid(String code, int quantity, long unitPrice) {
        for (int index = 0; index < itemList.size(); index++) {
            Item item = itemList.get(index);
            if (item.isEqualItem(code, unitPrice)) {
                if (item.getQuantity() == quantity){
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * An item code matches when both codes are null, or when the stored order equals the given
     * order and the codes are equal. The amount is compared as its absolute value. Only the first
     * match is removed.
     */
    public void deleteDiscount(String description, String itemCode, int amount, int order) {
        for (int index = 0; index < discountList.size(); index++) {
            Discount discount = discountList.get(index);
            boolean equalItemCode = false;
            if (discount.getItemCode() == null && itemCode == null) {
                equalItemCode= true;
            } else if (discount.getItemOrder() == order && discount.getItemCode() != null && discount.getItemCode().equals(itemCode)){
                equalItemCode= true;
            }
            if (discount.getAmount() == Math.abs(amount) && discount.getDescription().equals(description) && equalItemCode) {
                this.discountList.remove(index);
                return;
            }
        }
    }

    /**
     * Order -1 lets the discount apply to any item with this code.
     */
    public void addDiscount(String description, String itemCode, int amount) {
        this.discountList.add(new Discount(description, itemCode, Math.abs(amount), -1));
    }

    public void addDiscount(String description, String itemCode, int amount, int order) {
        this.discountList.add(new Discount(description, itemCode, Math.abs(amount), order));
    }

    /**
     * A negative order matches by code alone; otherwise code and order must both match.
     */
    public boolean isItemEqualDiscount(Item item, Discount discount) {
        if (discount.getItemOrder() >= 0) {// a specific item order must match too
            if (item.getCode().equals(discount.getItemCode()) && item.getOrder() == discount.getItemOrder()) {
                return true;
            } else {
                return false;
            }
        } else {
            if (item.getCode().equals(discount.getItemCode())) return true;
        }
        return false;
    }

    /**
     * Each matching live item with a net price above 1 takes as much as it can while keeping at
     * least 1. Example: 500 spread over nets of 300 and 1000 gives 299, then 201. Items keep these
     * discounts, so a later call starts from the reduced nets.
     */
    public List<ItemDiscount> getItemDiscountList() {
        List<ItemDiscount> itemDiscountList = new ArrayList<ItemDiscount>();
        this.globalDiscount = 0;
        for (int index = 0; index < discountList.size(); index++) {
            Discount discount = discountList.get(index);
            if (discount.isItemDiscount()) {
                int amountDiscount = discount.getAmount();
                for (int indexItem = 0; indexItem < itemList.size() && amountDiscount > 0; indexItem++) {
                    Item item = itemList.get(indexItem);
                    if (!item.isVoided() && isItemEqualDiscount(item, discount)) {
                        long netAmount = item.getNetFinalPrice();
                        if (netAmount > 1) {
                            if (netAmount > amountDiscount) {
                                addItemDiscount(itemDiscountList, amountDiscount, item);
                                item.addDicount(amountDiscount);
                                amountDiscount = 0;
                            } else {
                                // An equal net keeps 1 on the item and carries 1 forward, which a
                                // further matching item or globalDiscount absorbs.
                                if (netAmount == amountDiscount) {
                                    addItemDiscount(itemDiscountList, amountDiscount -1, item);
                                    item.addDicount(amountDiscount -1);
                                    amountDiscount = 1;
                                } else {
                                    addItemDiscount(itemDiscountList, (int) netAmount -1, item);
                                    item.addDicount(netAmount-1);
                                    amountDiscount -= (netAmount -1);
                                }
                            }
                        }
                    }
                }
                // The unplaced remainder of this discount joins the global discount.
                if (amountDiscount > 0) {
                    globalDiscount += amountDiscount;
                }
            }
        }
        return itemDiscountList;
    }

    public int getGlobalDiscount() {
        int global = this.globalDiscount;
        for (int index = 0; index < discountList.size(); index++) {
            Discount discount = discountList.get(index);
            if (!discount.isItemDiscount()) {
                global += discount.getAmount();
            }
        }
        return global;
    }

    /**
     * Item discounts are grouped first and other discounts after, merged by description in order
     * of first appearance. Each entry becomes the padded name, " $ ", the masked amount and a
     * semicolon.
     */
    public String getRewardsDescription() {
        String text = "";
        List<DescriptionDiscounts> descriptionDiscountList = new ArrayList<DescriptionDiscounts>();
        for (int index = 0; index < discountList.size(); index++) {
            Discount discount = discountList.get(index);
            if (discount.isItemDiscount()) {
                addDescriptionDiscount(descriptionDiscountList, discount);
            }
        }
        for (int index = 0; index < this.discountList.size(); index++) {
            Discount discount = this.discountList.get(index);
            if (!discount.isItemDiscount()) {
                addDescriptionDiscount(descriptionDiscountList, discount);
            }
        }
        for (int index = 0; index < descriptionDiscountList.size(); index++) {
            DescriptionDiscounts descDiscount = descriptionDiscountList.get(index);
            text += Util.pad(descDiscount.getName(), 25, ' ', false) + " $ " + Mask.applyNumericMask(descDiscount.getAmount(), "999,990.00") + ";";
        }
        return text;
    }

    private void addDescriptionDiscount(List<DescriptionDiscounts> descriptionDiscountList, Discount discount) {
        for (int index = 0; index < descriptionDiscountList.size(); index++) {
            DescriptionDiscounts descDiscount = descriptionDiscountList.get(index);
            if (descDiscount.isEqualDiscount(discount.getDescription())) {
                descDiscount.addDiscount(discount.getAmount());
                return;
            }
        }
        descriptionDiscountList.add(new DescriptionDiscounts(discount.getDescription(), discount.getAmount()));
    }

    /**
     * Merges shares for the same item order into one ItemDiscount.
     */
    private void addItemDiscount(List<ItemDiscount> itemDiscountList, int discount, Item item) {
        for (int index = 0; index < itemDiscountList.size(); index++) {
            ItemDiscount itemDiscount = itemDiscountList.get(index);
            if (itemDiscount.getOrder() == item.getOrder()) {
                itemDiscount.addDiscount(discount);
                return;
            }
        }
        itemDiscountList.add(new ItemDiscount(item.getOrder(), discount));
    }

    public int getOrder() {
        return order;
    }
}
