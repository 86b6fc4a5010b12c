/*
 * Immutable discount holding text, an amount, an order value and an optional item code.
 * isItemDiscount separates discounts tied to an item code from those without one.
 */
package com.norsarel.jposservice.testfiscalprinter;

class Discount
   {
   private final String description;
   private final String itemCode;
   private final int amount;
   private final int order;


   public Discount(String description, String itemCode, int amount, int order)
      {
      this.description = description;
      this.itemCode = itemCode;
      this.amount = amount;
      this.order = order;
      }
   
   
   public int getItemOrder()
      {
      return order;
      }


   public String getDescription()
      {
      return description;
      }


   public String getItemCode()
      {
      return itemCode;
      }


   public int getAmount()
      {
      return amount;
      }


   public boolean isItemDiscount()
      {
      // A null or empty code counts as not tied to an item.
      return itemCode != null && itemCode.length() > 0;
      }
   }
