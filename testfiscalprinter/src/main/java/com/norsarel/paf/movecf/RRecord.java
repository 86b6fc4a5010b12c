package com.norsarel.paf.movecf;

import com.norsarel.jutils.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A record of the movement file. Its line is fixed-width: the record type (3), the ECF
 * identification (RBasicData), the date of the fiscal day (8, yyyyMMdd), then the record's own
 * fields. Text is left-aligned and filled with spaces, numbers are right-aligned and filled with
 * zeros, each cut to its width; dates are yyyyMMdd, date and time yyyyMMddHHmmss, flags S or N.
 */
public abstract class RRecord {

	private final String type;
	private final RBasicData basicData;
	private final long fiscalBOD;

	protected RRecord(String type, RBasicData basicData, long fiscalBOD) {
		this.type = type;
		this.basicData = basicData;
		this.fiscalBOD = fiscalBOD;
	}

	public String getType() {
		return type;
	}

	/**
	 * @return the item order of the record, 0 for records that have none
	 */
	int getOrder() {
		return 0;
	}

	/**
	 * @return the record's own fields, fixed-width
	 */
	protected abstract String getFields();

	String toLine() {
		return type + basicData.getFields() + date(new Date(fiscalBOD)) + getFields();
	}

	static String text(String value, int width) {
		return Util.pad(value, width, ' ', false);
	}

	static String number(long value, int width) {
		return Util.pad(String.valueOf(value), width, '0', true);
	}

	static String date(Date value) {
		return new SimpleDateFormat("yyyyMMdd").format(value);
	}

	static String dateTime(Date value) {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(value);
	}

	static String flag(boolean value) {
		return value ? "S" : "N";
	}
}
