/*
 * Holds the seven printBarCode arguments. It is Serializable so a whole call can travel as one
 * object, and the PDF printer unpacks it field by field into printBarCode. Data and symbology are
 * the only fields with setters, so only they can be rewritten after construction.
 */
package com.norsarel.jposservice.utils;

import java.io.Serializable;

/**
 * The arguments of a POSPrinter printBarCode call, sent inside a text line as
 * &lt;Base64Object:...&gt; or through directIO 5.
 */
public class BarCodeParam implements Serializable {

	/**
	 * Must stay unchanged so objects serialized by senders still read back through
	 * ObjectInputStream.
	 */
	private static final long serialVersionUID = 1L;

	private int station;
	private String data;
	private int symbology;
	private int height;
	private int width;
	private int alignment;
	private int textPosition;

	public BarCodeParam(int station, String data, int symbology, int height, int width, int alignment, int textPosition) {
		this.station = station;
		this.data = data;
		this.symbology = symbology;
		this.height = height;
		this.width = width;
		this.alignment = alignment;
		this.textPosition = textPosition;
	}

	public int getStation() {
		return station;
	}

	public String getData() {
		return data;
	}

	/**
	 * Lets the data be replaced in place, such as with text that has a prefix added or has been
	 * decrypted.
	 */
	public void setData(String data) {
		this.data = data;
	}

	public int getSymbology() {
		return symbology;
	}

	public void setSymbology(int symbology) {
		this.symbology = symbology;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	public int getAlignment() {
		return alignment;
	}

	public int getTextPosition() {
		return textPosition;
	}
}
