/*
 * Implements the adapter with the com.lowagie PDF library. Call setOptions before open, because
 * open reads the path, width and font size. open builds the page, writer and font that later calls
 * share. printNormal adds one paragraph per line. printBarCode always draws Code 128, decrypting
 * the data first when needed. close writes out the file. Most other calls do nothing, and the
 * state getters return fixed values.
 */
package com.norsarel.jposservice.utils;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.Barcode128;
import com.lowagie.text.pdf.PdfWriter;
import com.norsarel.jposservice.bridgefiscaltoprinter.crypto.CyptoProviderFactory;
import com.norsarel.jutils.Options;

import java.io.File;
import java.io.FileOutputStream;

import jpos.JposConst;
import jpos.JposException;

/**
 * A printer that writes what it is given into a PDF file, one per open/close. Options (the PDF.*
 * props of the service entry): path, the folder of the files (default "."); fontSize (default 8);
 * width, the page width in points (default 226, 80 mm).
 */
public class PDFPOSPrinter implements IPOSPrinterAdapter {

	/**
	 * An empty Options makes every getString and getInt call fall back to its default, so open
	 * also works when setOptions is never called.
	 */
	private Options options = new Options("");
	private Document document;
	private PdfWriter writer;
	private Font font;

	public void setOptions(Options options) {
		this.options = options;
	}

	public void open(String logicalName) throws JposException {
		try {
			// logicalName is the file name inside the path folder; for example "t.pdf" with the
			// default path gives ./t.pdf. The absolute form ensures getParentFile has a folder to
			// create.
			File file = new File(options.getString("path", "."), logicalName);
			file.getAbsoluteFile().getParentFile().mkdirs();
			// The page is width by 842 points, the height of an A4 page, with 10-point margins on
			// every side. With the default width it is 226 wide.
			document = new Document(new Rectangle(options.getInt("width", 226), 842), 10, 10, 10, 10);
			writer = PdfWriter.getInstance(document, new FileOutputStream(file));
			font = FontFactory.getFont(FontFactory.COURIER, options.getInt("fontSize", 8));
			document.open();
		} catch (Exception e) {
			// Any failure, such as a non-numeric width (Integer.parseInt throws) or an unwritable
			// file, is reported as JPOS_E_FAILURE with its cause.
			throw new JposException(JposConst.JPOS_E_FAILURE, "PDF not opened: " + logicalName, e);
		}
	}

	/**
	 * Needs a successful open first, because document is set only there.
	 */
	public void close() throws JposException {
		document.close();
	}

	public void printNormal(int station, String text) throws JposException {
		for (String line : text.replaceAll("\u001b\\|[0-9]*[a-z]*[A-Z]", "").split("\n"))
			document.add(new Paragraph(line.isEmpty() ? " " : line, font));
	}

	public void printBarCode(int station, String data, int symbology, int height, int width, int alignment, int textPosition) throws JposException {
		// For example, "{CCRYPTED:cls:xyz" becomes "{C" followed by the text that provider cls
		// decrypts from xyz. The provider is chosen by its class name.
		if (CryptoDataHolder.isCryptedData(data)) {
			CryptoDataHolder cryptoDataHolder = new CryptoDataHolder(data);
			data = cryptoDataHolder.getPrefix() + CyptoProviderFactory.createProvider(cryptoDataHolder.getCryptoProvider()).decrypt(cryptoDataHolder.getCryptedData());
		}
		// Symbology, height, width, alignment and textPosition are not used. Every barcode is Code
		// 128, centred.
		Barcode128 barcode = new Barcode128();
		barcode.setCode(data);
		Image image = barcode.createImageWithBarcode(writer.getDirectContent(), null, null);
		image.setAlignment(Element.ALIGN_CENTER);
		document.add(image);
	}

	public void printBarCodeAndText(BarCodeAndTextParam barCode, boolean duplicate, boolean reprint) throws JposException {
		BarCodeParam param = barCode.getBarCodeParam();
		printBarCode(param.getStation(), param.getData(), param.getSymbology(), param.getHeight(), param.getWidth(),
				param.getAlignment(), param.getTextPosition());
		// Replacing ";" with "\n" makes each part a separate paragraph in printNormal.
		printNormal(param.getStation(), barCode.getText().replace(';', '\n'));
	}

	/**
	 * The methods from here through setRotation do nothing for a PDF file.
	 */
	public void claim(int timeout) throws JposException {
	}

	public void release() throws JposException {
	}

	public void directIO(int command, int[] data, Object object, boolean cancelAvailable, int sleep, boolean isOpenCommand) throws JposException {
	}

	public void setRotation(int station, int rotation) {
	}

	public void beginInsertion(int timeout) throws JposException {
	}

	public void beginRemoval(int timeout) throws JposException {
	}

	public void endInsertion() throws JposException {
	}

	public void endRemoval() throws JposException {
	}

	public void cutPaper(int percentaje) throws JposException {
	}

	public void endReceipt(ReceiptTxt receiptTxt, String footer, String cashierID, int POSId, long ticketNumber) throws JposException {
	}

	/**
	 * The getters report fixed values: no slip line characters, the slip empty, and no validation
	 * support.
	 */
	public int getSlpLineChars() throws JposException {
		return 0;
	}

	public int getPrinterState() throws JposException {
		return JposConst.JPOS_S_IDLE;
	}

	public boolean getSlpEmpty() throws JposException {
		return true;
	}

	public boolean getCapSlpValidation() throws JposException {
		return false;
	}

	public void printPendingCommands() throws JposException {
	}

	public void flipSlip() throws JposException {
	}

	public void transactionPrint(int station, int command) throws JposException {
	}

	public void setLineChars(int station, int lineChars) throws JposException {
	}

	public void setLetterQuality(int station, boolean quality) throws JposException {
	}

	public void setSlpLineSpacing(int spacing) throws JposException {
	}

	public void setGroupLines(int groupLines) {
	}

	public void setAsyncMode(boolean mode) {
	}

	public void setIgnoreSymbologies(String symbologies) {
	}

	public void setTransactionPrintEnable(boolean enable) {
	}

	public void setCancelOnError(boolean enable) {
	}

	public void setCleanTicket(boolean cleanTicket) {
	}

	/**
	 * Line and font settings are ignored. Only the options set the page width and font size.
	 */
	public void setRecLineChars(int recLineChars) {
	}

	public void setRecLineSpacing(int lineSpacing) {
	}

	public void setFormatToWidth(boolean format) {
	}

	public void setCodePage(int codePage) {
	}

	public void setCharSet(int charSet) {
	}

	public void setFontTypeFace(String font) {
	}

	public void setFontScaleWidth(int size) {
	}

	public void setFontScaleHeight(int size) {
	}
}
