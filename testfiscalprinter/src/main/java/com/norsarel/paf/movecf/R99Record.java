package com.norsarel.paf.movecf;

/**
 * The record closing the Z reduction's records; it holds the common fields only.
 */
public class R99Record extends RRecord {

	public R99Record(RBasicData basicData, long fiscalBOD) {
		super("R99", basicData, fiscalBOD);
	}

	protected String getFields() {
		return "";
	}
}
