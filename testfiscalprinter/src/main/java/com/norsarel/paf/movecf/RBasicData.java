package com.norsarel.paf.movecf;

import java.util.Date;

/**
 * The identification of the ECF (fiscal printer) that every record of the movement file carries.
 */
public class RBasicData {

	private final String serialNumber;
	private final char additionalMF;
	private final String model;
	private final int userOrder;
	private final String brand;
	private final String ecfType;
	private final String version;
	private final Date installationDate;
	private final String cnpj;
	private final String ie;

	public RBasicData(String serialNumber, char additionalMF, String model, int userOrder, String brand,
			String ecfType, String version, Date installationDate, String cnpj, String ie) {
		this.serialNumber = serialNumber;
		this.additionalMF = additionalMF;
		this.model = model;
		this.userOrder = userOrder;
		this.brand = brand;
		this.ecfType = ecfType;
		this.version = version;
		this.installationDate = installationDate;
		this.cnpj = cnpj;
		this.ie = ie;
	}

	/**
	 * serial number (20), additional MF (1), model (20), user order (2), brand (20), ECF type (7),
	 * version (10), installation date and time (14), CNPJ (14), IE (14)
	 */
	String getFields() {
		return RRecord.text(serialNumber, 20) + additionalMF + RRecord.text(model, 20)
				+ RRecord.number(userOrder, 2) + RRecord.text(brand, 20) + RRecord.text(ecfType, 7)
				+ RRecord.text(version, 10) + RRecord.dateTime(installationDate) + RRecord.text(cnpj, 14)
				+ RRecord.text(ie, 14);
	}
}
