package com.norsarel.paf.movecf;

import java.util.Date;

/**
 * A document other than a fiscal receipt (non-fiscal document, fixed output).
 */
public class R06Record extends RRecord {

	private int coo;
	private int gnf;
	private int grg;
	private int cdc;
	private String documentType;
	private Date endDate;

	public R06Record(RBasicData basicData, long fiscalBOD) {
		super("R06", basicData, fiscalBOD);
	}

	/**
	 * @param documentType CN (non-fiscal), CC (credit or debit voucher) or RG (general report)
	 */
	public void setData(int coo, int gnf, int grg, int cdc, String documentType) {
		this.coo = coo;
		this.gnf = gnf;
		this.grg = grg;
		this.cdc = cdc;
		this.documentType = documentType;
	}

	public void setFinalData(Date endDate) {
		this.endDate = endDate;
	}

	public int getGnf() {
		return gnf;
	}

	/**
	 * COO (6), GNF (6), GRG (6), CDC (4), document type (2), end date and time (14)
	 */
	protected String getFields() {
		return number(coo, 6) + number(gnf, 6) + number(grg, 6) + number(cdc, 4) + text(documentType, 2)
				+ dateTime(endDate);
	}
}
