package com.norsarel.paf.movecf;

/**
 * A tender (payment) of a document.
 */
public class R07Record extends RRecord {

	private int coo;
	private int counter;
	private int gnf;
	private String description;
	private int amount;
	private boolean reversed;
	private int amountDue;

	public R07Record(RBasicData basicData, long fiscalBOD) {
		super("R07", basicData, fiscalBOD);
	}

	/**
	 * @param counter the receipt counter (CCF), 0 for other documents
	 * @param gnf the non-fiscal counter, 0 for fiscal receipts
	 * @param amountDue what the payments so far exceed the total by (the change)
	 */
	public void setData(int coo, int counter, int gnf, String description, int amount, boolean reversed,
			int amountDue) {
		this.coo = coo;
		this.counter = counter;
		this.gnf = gnf;
		this.description = description;
		this.amount = amount;
		this.reversed = reversed;
		this.amountDue = amountDue;
	}

	/**
	 * COO (6), CCF (6), GNF (6), tender description (15), amount (13), reversed flag (1), amount
	 * due (13)
	 */
	protected String getFields() {
		return number(coo, 6) + number(counter, 6) + number(gnf, 6) + text(description, 15) + number(amount, 13)
				+ flag(reversed) + number(amountDue, 13);
	}
}
