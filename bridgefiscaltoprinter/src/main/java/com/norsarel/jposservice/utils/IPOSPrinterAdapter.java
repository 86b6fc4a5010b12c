/*
 * Code that prints works only through these calls, so the output can go to a real printer, the
 * simulator or a PDF. As PDFPOSPrinter shows, open creates the output and close finishes it, so
 * printing calls belong between them. The setters declared without JposException only store
 * configuration.
 */
package com.norsarel.jposservice.utils;

import jpos.JposException;

/**
 * The printer a fiscal service prints on: a real POSPrinter (BridgePOSPrinter), the simulator
 * window (POSPrinterSimulator) or a PDF file (PDFPOSPrinter).
 */
public interface IPOSPrinterAdapter {

	void open(String logicalName) throws JposException;

	void claim(int timeout) throws JposException;

	void release() throws JposException;

	void close() throws JposException;

	/**
	 * Takes three more arguments than a plain JavaPOS directIO (cancelAvailable, sleep,
	 * isOpenCommand). The PDF printer ignores all of them.
	 */
	void directIO(int command, int[] data, Object object, boolean cancelAvailable, int sleep, boolean isOpenCommand) throws JposException;

	void printNormal(int station, String text) throws JposException;

	void printBarCode(int station, String data, int symbology, int height, int width, int alignment, int textPosition) throws JposException;

	/**
	 * The PDF printer prints the barcode and then the text, one line for each ";" part, and does
	 * not use duplicate or reprint.
	 */
	void printBarCodeAndText(BarCodeAndTextParam barCode, boolean duplicate, boolean reprint) throws JposException;

	void setRotation(int station, int rotation);

	void beginInsertion(int timeout) throws JposException;

	void beginRemoval(int timeout) throws JposException;

	void endInsertion() throws JposException;

	void endRemoval() throws JposException;

	void cutPaper(int percentaje) throws JposException;

	/**
	 * Receives the ReceiptTxt file writer together with the footer and the identifiers of the
	 * finished ticket.
	 */
	void endReceipt(ReceiptTxt receiptTxt, String footer, String cashierID, int POSId, long ticketNumber) throws JposException;

	int getSlpLineChars() throws JposException;

	/**
	 * Returns a JposConst state value. The PDF printer always reports JPOS_S_IDLE.
	 */
	int getPrinterState() throws JposException;

	boolean getSlpEmpty() throws JposException;

	boolean getCapSlpValidation() throws JposException;

	void printPendingCommands() throws JposException;

	void flipSlip() throws JposException;

	void transactionPrint(int station, int command) throws JposException;

	void setLineChars(int station, int lineChars) throws JposException;

	void setLetterQuality(int station, boolean quality) throws JposException;

	void setSlpLineSpacing(int spacing) throws JposException;

	void setGroupLines(int groupLines);

	void setAsyncMode(boolean mode);

	void setIgnoreSymbologies(String symbologies);

	void setTransactionPrintEnable(boolean enable);

	void setCancelOnError(boolean enable);

	void setCleanTicket(boolean cleanTicket);

	void setRecLineChars(int recLineChars);

	void setRecLineSpacing(int lineSpacing);

	void setFormatToWidth(boolean format);

	void setCodePage(int codePage);

	void setCharSet(int charSet);

	void setFontTypeFace(String font);

	void setFontScaleWidth(int size);

	void setFontScaleHeight(int size);
}
