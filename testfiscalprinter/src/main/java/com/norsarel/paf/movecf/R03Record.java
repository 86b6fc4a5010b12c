/*
 * Builds an R03 line from a Z reduction number, a totalizer name and its value; addData sets all
 * three together, and getFields lays them out after the common prefix.
 */
package com.norsarel.paf.movecf;

/**
 * One partial totalizer of the Z reduction.
 */
public class R03Record extends RRecord {

	private int crz;
	private String totalizer;
	private long value;

	public R03Record(RBasicData basicData, long fiscalBOD) {
		super("R03", basicData, fiscalBOD);
	}

	public void addData(int crz, String totalizer, long value) {
		this.crz = crz;
		this.totalizer = totalizer;
		this.value = value;
	}

	/**
	 * CRZ (6), totalizer (7), value (13)
	 */
	protected String getFields() {
		return number(crz, 6) + text(totalizer, 7) + number(value, 13);
	}
}
