package com.norsarel.jposservice.utils;

import java.io.Serializable;

/**
 * A QR code and its text printed side by side in page mode: each goes to its own page-mode area.
 */
public class BarCodeAndTextParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private BarCodeParam barCodeParam;
	private String text;
	private String qrCodeMapArea;
	private String textMapArea;
	private int pageModeHorizontalPosition;
	private int recLineSpacing;

	public BarCodeAndTextParam(BarCodeParam barCodeParam, String text, String qrCodeMapArea, String textMapArea,
			int pageModeHorizontalPosition, int recLineSpacing) {
		this.barCodeParam = barCodeParam;
		this.text = text;
		this.qrCodeMapArea = qrCodeMapArea;
		this.textMapArea = textMapArea;
		this.pageModeHorizontalPosition = pageModeHorizontalPosition;
		this.recLineSpacing = recLineSpacing;
	}

	public BarCodeParam getBarCodeParam() {
		return barCodeParam;
	}

	public String getText() {
		return text;
	}

	public String getQrCodeMapArea() {
		return qrCodeMapArea;
	}

	public String getTextMapArea() {
		return textMapArea;
	}

	public int getPageModeHorizontalPosition() {
		return pageModeHorizontalPosition;
	}

	public int getRecLineSpacing() {
		return recLineSpacing;
	}

	/**
	 * The QR code data and then the text, one line for each ";" part.
	 */
	public String toString() {
		return "QR: " + barCodeParam.getData() + "\r\n" + text.replace(";", "\r\n");
	}
}
