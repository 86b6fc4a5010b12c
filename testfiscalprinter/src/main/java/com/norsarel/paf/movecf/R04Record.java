/*
 * Collects a fiscal receipt in two steps, addInitialData when it opens and addFinalData when it
 * closes, and lays the values out as the R04 fields after the common prefix. A line built between
 * the two steps carries zeros and empty text for the final part.
 */
package com.norsarel.paf.movecf;

import java.util.Date;

/**
 * A fiscal receipt (cupom fiscal).
 */
public class R04Record extends RRecord {

	private int counter;
	private int coo;
	/**
	 * No default here, and getFields formats it, so addInitialData must run before the line is
	 * built.
	 */
	private Date startDate;
	private int subTotal;
	private int discount;
	/**
	 * Text fields start empty because text() calls length() on its value, so a null would throw
	 * when the line is built.
	 */
	private String discountType = "";
	private int increase;
	private String increaseType = "";
	private int netTotal;
	private boolean canceled;
	private int canceledIncrease;
	private String adjustmentOrder = "";
	private String customerName = "";
	private String customerDocument = "";

	public R04Record(RBasicData basicData, long fiscalBOD) {
		super("R04", basicData, fiscalBOD);
	}

	public void addInitialData(int counter, int coo, Date startDate) {
		this.counter = counter;
		this.coo = coo;
		this.startDate = startDate;
	}

	public void addFinalData(int subTotal, int discount, String discountType, int increase, String increaseType,
			int netTotal, boolean canceled, int canceledIncrease, String adjustmentOrder, String customerName,
			String customerDocument) {
		this.subTotal = subTotal;
		this.discount = discount;
		this.discountType = discountType;
		this.increase = increase;
		this.increaseType = increaseType;
		this.netTotal = netTotal;
		this.canceled = canceled;
		this.canceledIncrease = canceledIncrease;
		this.adjustmentOrder = adjustmentOrder;
		this.customerName = customerName;
		this.customerDocument = customerDocument;
	}

	/**
	 * @return the receipt counter (CCF)
	 */
	public int getCounter() {
		return counter;
	}

	public int getCoo() {
		return coo;
	}

	/**
	 * CCF (6), COO (6), start date (8), subtotal (14), discount (13), discount type (1), increase
	 * (13), increase type (1), net total (14), canceled flag (1), canceled increase (13), order of
	 * discount and increase (1), customer name (40), customer document (14)
	 */
	protected String getFields() {
		// Values are cut from the right to fit their width: counter 1234567 at width 6 gives
		// 123456, and counter 12 gives 000012.
		return number(counter, 6) + number(coo, 6) + date(startDate) + number(subTotal, 14) + number(discount, 13)
				+ text(discountType, 1) + number(increase, 13) + text(increaseType, 1) + number(netTotal, 14)
				+ flag(canceled) + number(canceledIncrease, 13) + text(adjustmentOrder, 1)
				+ text(customerName, 40) + text(customerDocument, 14);
	}
}
