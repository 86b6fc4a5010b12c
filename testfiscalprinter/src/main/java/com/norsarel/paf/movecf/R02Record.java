package com.norsarel.paf.movecf;

import java.util.Date;

/**
 * The Z reduction of the fiscal day.
 */
public class R02Record extends RRecord {

	private int crz;
	private int coo;
	private int cro;
	private Date movementDate;
	private Date commandDate;
	private long grandTotal;
	private boolean issqnDiscount;

	public R02Record(RBasicData basicData, long fiscalBOD) {
		super("R02", basicData, fiscalBOD);
	}

	public void setData(int crz, int coo, int cro, Date movementDate, Date commandDate, long grandTotal,
			boolean issqnDiscount) {
		this.crz = crz;
		this.coo = coo;
		this.cro = cro;
		this.movementDate = movementDate;
		this.commandDate = commandDate;
		this.grandTotal = grandTotal;
		this.issqnDiscount = issqnDiscount;
	}

	/**
	 * CRZ (6), COO (6), CRO (6), movement date (8), command date and time (14), grand total (18),
	 * ISSQN discount flag (1)
	 */
	protected String getFields() {
		return number(crz, 6) + number(coo, 6) + number(cro, 6) + date(movementDate) + dateTime(commandDate)
				+ number(grandTotal, 18) + flag(issqnDiscount);
	}
}
