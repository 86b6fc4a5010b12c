/*
 * Acts as a JavaPOS fiscal printer service that produces fiscal and non-fiscal receipts on an
 * ordinary POS printer adapter, turning each fiscal call into text, barcode, cut and direct-IO
 * calls on that adapter. Begin and end calls move a printer state from monitor into fiscal
 * receipt, receipt total or non-fiscal and back, and most printing paths check that state through
 * isPosPrinterState, which requires the device to be claimed. Text is split on semicolons and each
 * line passes through executePrintNormal, which can record it for duplicate receipts, gather it
 * for a journal copy and mirror it into an optional receipt-text output framed by header and
 * footer layouts. Base64 object tags in the text carry barcodes or adapter calls that are buffered
 * and later replayed by reflection. Status setters compare new paper, cover and slip flags with
 * the stored StatusPrinter and fire status update events on changes.
 */
package com.norsarel.jposservice.bridgefiscaltoprinter;

import com.norsarel.jposservice.utils.BarCodeAndTextParam;
import com.norsarel.jposservice.utils.BarCodeParam;
import com.norsarel.jposservice.utils.Base64Helper;
import com.norsarel.jposservice.utils.BridgePrintNormalParam;
import com.norsarel.jposservice.utils.IPOSPrinterAdapter;
import com.norsarel.jposservice.utils.NCRFiscalPrinterConst;
import com.norsarel.jposservice.utils.PDFPOSPrinter;
import com.norsarel.jposservice.utils.ReceiptTxt;
import com.norsarel.jutils.Options;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jpos.JposConst;
import jpos.POSPrinterConst;
import jpos.JposException;
import jpos.events.StatusUpdateEvent;
import jpos.loader.JposServiceInstance;
import jpos.services.FiscalPrinterService17;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class FiscalPrinterBridge extends FiscalPrinterBasic
        implements JposServiceInstance, FiscalPrinterService17, JposConst, FiscalPrinterBridgeConst, MensajeFiscalConst,
        NCRFiscalPrinterConst
{
    /**
     * Selects how beginReceiptTxt and printFooter treat a document: non-fiscal documents get the
     * header and footer layouts only when bHeaderInNonFiscal is set, and they show the saved
     * lastTicketNumber unless the receipt type is above 100.
     */
    private static enum Type {
        FISCAL, NON_FISCAL
    };

	/**
	 * Header line count reported to the base class by initOpenParameters; these statics are public
	 * and not final, so a change made at run time affects every bridge opened afterwards.
	 */
	public static int NUM_HEADER_LINES = 6;
	public static int NUM_HEADER_LINE_LEN = 38;
	public static int SERIAL_BOUNDS_RATE = 9600;
	
	public static int MAX_DESCRIPTION_LEN = 30;
	public static int MAX_MESSAGE_LEN = 24;

	/**
	 * Quantity precision and width handed to the base class in initOpenParameters.
	 */
	public static int QUANTITY_DECIMAL_PLACES = 3;
	public static int QUANTITY_LENGTH = 10;
	
	protected boolean m_bPrinterBufferFilled = false;
	protected boolean m_bDisplayAlfanumeric = false;
	protected int m_nReceiptCounter = 0;
	protected int m_nOutputId = 0;
	protected boolean m_bFiscalReceiptCanceled = false;
	
	/**
	 * Last known paper, cover and slip status; setReceiptOk, setReceiptNearEmpty and
	 * setPrinterStatus compare incoming values with it so events fire only on changes, and
	 * setPrinterStatus replaces it with the object passed in.
	 */
	StatusPrinter m_StatusPrinter;
		
	/**
	 * Overwritten by every constructor call, so getInstance returns the most recently built
	 * bridge, or null before any was built.
	 */
	private static FiscalPrinterBridge instance;
	
	/**
	 * fiscalTotal and acumFiscalTotal drive the flush in printRecTotal; ticketNumber comes from
	 * setPOSID, and lastTicketNumber keeps the number shown in the last fiscal header written to
	 * the receipt text.
	 */
	private long acumFiscalTotal, fiscalTotal, ticketNumber, lastTicketNumber;
	private String cashierID = "";
	private int POSId;
	
	/**
	 * Line count for the feed escape held in m_strEndDocument, which is printed at the end of
	 * every receipt, non-fiscal receipt-station document and Z report.
	 */
	private int LFEndDocument;
	private StringBuffer m_strEndDocument;
	
	private IPOSPrinterAdapter jposPOSPrinter;
	private String jposPOSPrinterName;
	
	/**
	 * m_nLastPrinterDocument remembers whether the last document begun was fiscal or non-fiscal,
	 * so printRecVoid knows whether a non-fiscal document must be closed; m_nCutPaperPercentaje is
	 * set once by the constructor.
	 */
	private int m_nRotation, m_nCutPaperPercentaje, m_nLastPrinterDocument;
	private Integer nWaitZ;
	private boolean openCommandSent;
	/**
	 * Commands recorded during the current fiscal receipt and replayed in order by
	 * printDuplicateReceipt; beginFiscalReceipt starts a fresh list, and nothing is recorded while
	 * the state is non-fiscal.
	 */
	private List<IReprintCommand> reprintCommandList;
	/**
	 * Each of the three configured commands is parsed from "command,data,hex" in the constructor;
	 * the Object string stays null when that command is not configured, which is what directIO and
	 * setFiscalReceiptStation test before sending it.
	 */
	private int flipDirectIOCommand, flipDirectIOData;
	private String flipDirectIOObject;
	private int beforeFlipDirectIOCommand, beforeFlipDirectIOData;
	private String beforeFlipDirectIOObject;
	private int rotateDirectIOCommand, rotateDirectIOData;
	private String rotateDirectIOObject;
	
	/**
	 * Lines gathered while copyToJournal is on; endFiscalReceipt prints them on the journal
	 * station when copyTicketToJournal is set.
	 */
	private List<String> journalLinesList;
	private boolean copyToJournal;
	private boolean copyTicketToJournal;
	/**
	 * Markers inside a line: a DUPLICATE_ONLY line is recorded for the duplicate instead of
	 * printed now, and a NOT_ON_DUPLICATE line prints now but is never recorded.
	 */
	public static final String DUPLICATE_ONLY_TAG = "<DUPLICATE_ONLY>";
	public static final String NOT_ON_DUPLICATE_TAG = "<NOT_ON_DUPLICATE>";
	/**
	 * Holds only the latest text given to setTrailerLine; endFiscalReceipt appends it to the
	 * journal copy when it is not empty.
	 */
	private String trailerLine = "";
	
	private boolean convertCode128;
	private String[] errorCodeList;
	private boolean printReportZ = true;
	private boolean cleanTicket = true;
	/**
	 * Set by the font directIO commands so endFiscalReceipt resets scale and typeface once the
	 * receipt ends.
	 */
	private boolean shouldRestoreDefaultFont = false;
	private String sHeaderLayout;
	private String sFooterLayout;
	private boolean bHeaderInNonFiscal;
	/**
	 * Enables the "#nn" reverse feed rewrite in executePrintNormal; stays true when the
	 * constructor gets null for it.
	 */
	private boolean bCheckForLineReverseFeed = true;
	private boolean resetStatusAfterClearCommand = true;
	
	protected static Logger logger = Logger.getLogger(FiscalPrinterBridge.class.getName());
	
	protected final String VERSION_JPOS = "1.1.41 (19/09/2019)";
	
	/**
	 * True from a fixed-output start until endFixedOutput or endNonFiscal; while set, printNormal,
	 * printRecSubtotal and printRecTotal print nothing.
	 */
	private boolean onBeginFixedOutput = false;
	
	/**
	 * Document codes from the semicolon list given to the constructor; isDNFIgnore compares them
	 * with the receipt type minus 100, and null means no code is ignored.
	 */
	private int[] nDNFIgnore;
	
	private String sLanguage;
	private Boolean bPrintBuffer;
	private Boolean bSetBitmap;
	/**
	 * Starts false and changes only through setBitmapIsSet.
	 */
	private Boolean bitmapSet = false;
	private final String sBitmapFile;
	
	private ReceiptTxt receiptTxt;
	
	// For PDF
	private PDFPOSPrinter pdfPrinter;
	private String sBitmapName = "";
	
	/**
	 * Adapter method calls decoded from printNormal data, held in arrival order until a
	 * setPrinterState call replays and clears them.
	 */
	private List<BridgePrintNormalParam> bridgePrintNormalParamCache = new ArrayList<BridgePrintNormalParam>();
	/**
	 * Object and PDF tags are cut out of a line between the tag text and the first END_TAG in that
	 * line.
	 */
	private static final String OBJECT_TAG = "<Base64Object:";
	private static final String PDF_TAG = "<PDF_DUPLICATE:";
	private static final String END_TAG = ">";
	/**
	 * Matches the value indexOf returns when a character is not found, as tested in formatLine.
	 */
	private static int INVALID_INDEX = -1;
	
	/**
	 * Builds the bridge from configuration: log4j is set up with basic console output and then
	 * from log4j.properties in the working directory, the adapter from ServicesFactory gets its
	 * print settings, and optional PDF and receipt-text outputs are created. _strErrorCode,
	 * _strHeaderLayout and _strFooterLayout must not be null, nor the values unboxed into
	 * primitive fields (_nLFEndDocument, _bCopyTicketToJournal, _bConvertCode128, _bPrintReportZ,
	 * _cleanTicket, bIncludeNonFiscal); a null in any of them throws NullPointerException.
	 */
	public FiscalPrinterBridge(String _strPrinterDevice,
			Integer _nLFEndDocument, Integer _nGroupLines, Boolean _bAsyncMode, Integer _nLineSpacing,
			String _strFlipCommand, String _strRotateCommand, Integer _nRecLineChars, Boolean _bFormat,
			Boolean _bCopyTicketToJournal, Boolean _bConvertCode128, String _strErrorCode, Boolean _bPrintReportZ,
			Boolean transactionPrint, Boolean cancelOnError, Boolean _cleanTicket, Integer _nCodePage, String _strDNFIgnore,
			String _strLanguage, Boolean _bPrintBuffer, Boolean _bSetBitmap, String _sBitmapFile, Options pdfOption,
			Integer _nCharSet, Options receiptTxtOption, String _strBeforeFlipCommand, String _strIgnoreSymbologies,
			String _strHeaderLayout, String _strFooterLayout, Boolean bIncludeNonFiscal, Boolean bLineReverseFeed,
			Boolean bResetStatusAfterClearCommand)
	{
		BasicConfigurator.configure();
		PropertyConfigurator.configure("log4j.properties");
		
		reprintCommandList = new ArrayList<IReprintCommand>();
		
		logger.info("FiscalPrinterBridge opened. Version: " + VERSION_JPOS);
		logger.info("Printer Device: " + _strPrinterDevice);
		
		// Paper starts as ok and not empty, so a first setReceiptOk(true) fires no event.
		m_StatusPrinter = new StatusPrinter();
		m_StatusPrinter.setReceiptOk(true);
		m_StatusPrinter.setReceiptEmpty(false);
		
		// Set before the adapter is configured, so getInstance already returns this bridge while
		// the rest of the constructor runs.
		FiscalPrinterBridge.instance = this;
		
		LFEndDocument = _nLFEndDocument;
		m_strEndDocument = new StringBuffer(20);
		// JavaPOS feed escape: with _nLFEndDocument 5 the text is ESC followed by "|5lF", feeding
		// five lines.
		m_strEndDocument.append("\u001b|" + LFEndDocument + "lF");
		
		m_bCapSlpValidation = true;
		
		// Every print, cut, barcode and status query below goes through this adapter; the device
		// named by jposPOSPrinterName is opened later in initOpenParameters.
		jposPOSPrinter = ServicesFactory.getPOSPrinterAdapter();
		jposPOSPrinter.setGroupLines(_nGroupLines);
		jposPOSPrinter.setAsyncMode(_bAsyncMode != null ? _bAsyncMode : false);
		jposPOSPrinter.setFormatToWidth(_bFormat);
		jposPOSPrinter.setRecLineSpacing(_nLineSpacing);
		jposPOSPrinter.setRecLineChars(_nRecLineChars);
		jposPOSPrinter.setTransactionPrintEnable(transactionPrint);
		jposPOSPrinter.setCancelOnError(cancelOnError);
		jposPOSPrinter.setCodePage(_nCodePage);
		jposPOSPrinter.setCharSet(_nCharSet);
		jposPOSPrinter.setIgnoreSymbologies(_strIgnoreSymbologies);
		jposPOSPrinterName = _strPrinterDevice;
		
		// Every cut, including the one recorded for duplicates, uses this percentage.
		m_nCutPaperPercentaje = 90;
		
		String[] parameters;
		int i;
		
		// Format "command,data,hex": the third part is read two hex digits at a time into one char
		// each, so "4142" becomes "AB"; a trailing odd digit is dropped, and fewer than three
		// parts or a non-numeric part throws.
		if(_strFlipCommand != null && _strFlipCommand.length()>0){
			parameters = _strFlipCommand.split(",");
			
			flipDirectIOCommand = Integer.parseInt(parameters[0]);
			flipDirectIOData = Integer.parseInt(parameters[1]);

			flipDirectIOObject = "";
			for (i = 0; i < parameters[2].length() / 2; i++)
				flipDirectIOObject += (char)Integer.parseInt(parameters[2].substring(i*2, i*2+2), 16);
		}
		
		// Same format; directIO command 3 sends it before the slip is flipped.
		if(_strBeforeFlipCommand != null && _strBeforeFlipCommand.length()>0){
			parameters = _strBeforeFlipCommand.split(",");
			
			beforeFlipDirectIOCommand = Integer.parseInt(parameters[0]);
			beforeFlipDirectIOData = Integer.parseInt(parameters[1]);

			beforeFlipDirectIOObject = "";
			for (i = 0; i < parameters[2].length() / 2; i++)
				beforeFlipDirectIOObject += (char)Integer.parseInt(parameters[2].substring(i*2, i*2+2), 16);
		}
		
		// Same format; setFiscalReceiptStation sends it when the rotation returns to 0, and a
		// command of -1 there means the data number is used as a station for printNormal instead
		// of a directIO call.
		if(_strRotateCommand != null && _strRotateCommand.length()>0){
			parameters = _strRotateCommand.split(",");
			
			rotateDirectIOCommand = Integer.parseInt(parameters[0]);
			rotateDirectIOData = Integer.parseInt(parameters[1]);

			rotateDirectIOObject = "";
			for (i = 0; i < parameters[2].length() / 2; i++)
				rotateDirectIOObject += (char)Integer.parseInt(parameters[2].substring(i*2, i*2+2), 16);
		}
		
		copyTicketToJournal = _bCopyTicketToJournal;
		convertCode128 = _bConvertCode128;
		// Split on ";" and handed out as is by getErrorCodeList.
		errorCodeList = _strErrorCode.split(";");
		printReportZ = _bPrintReportZ;
		cleanTicket = _cleanTicket;
		// The adapter starts with the same setting; executePrintNormal changes it per line when
		// cleanTicket is off.
		jposPOSPrinter.setCleanTicket(cleanTicket);
		nDNFIgnore = parseConvertionList(_strDNFIgnore);
		
		sLanguage = _strLanguage;
		bPrintBuffer = _bPrintBuffer;
		sBitmapFile = _sBitmapFile;
		// A configured bitmap file forces bSetBitmap to true whatever _bSetBitmap says.
		if(sBitmapFile == null)
			bSetBitmap = _bSetBitmap;
		else
			bSetBitmap = true;
		// A failure here only prints the stack trace; if the PDFPOSPrinter constructor itself
		// failed, pdfPrinter stays null just as when pdfOption is null, and printDuplicateReceipt
		// then rejects PDF duplicates.
		try
		{
			if(pdfOption != null)
			{
				pdfPrinter = new PDFPOSPrinter();
				pdfPrinter.setOptions(pdfOption);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		if(receiptTxtOption != null)
		{
			receiptTxt = new ReceiptTxt(receiptTxtOption);
		}
		bHeaderInNonFiscal = bIncludeNonFiscal;
		if (bResetStatusAfterClearCommand != null)
		{
			resetStatusAfterClearCommand = bResetStatusAfterClearCommand;
		}
		if (bLineReverseFeed != null)
		{
			bCheckForLineReverseFeed = bLineReverseFeed;
		}
		// Trimming makes a whitespace-only layout count as empty in shouldPrintHeader and
		// shouldPrintFooter.
		sHeaderLayout = _strHeaderLayout.trim();
		sFooterLayout = _strFooterLayout.trim();
		logger.debug("sHeaderLayout: " + sHeaderLayout);
		logger.debug("sFooterLayout: " + sFooterLayout);
		logger.debug("resetStatusAfterClearCommand: " + resetStatusAfterClearCommand);
	}
	
	private boolean shouldPrintHeader()
	{
		if(sHeaderLayout != null && sHeaderLayout.length() > 0)
			return true;
		return false;
	}
	
	private boolean shouldPrintFooter()
	{
		if(sFooterLayout != null && sFooterLayout.length() > 0)
			return true;
		return false;
	}
	
	/**
	 * Does nothing without receipt-text output. Starts a new text document and, for fiscal
	 * documents or when non-fiscal headers are enabled, writes the header layout filled by
	 * prepareHeader; a fiscal header also saves ticketNumber as lastTicketNumber so later
	 * non-fiscal headers and footers can repeat it.
	 */
	private void beginReceiptTxt(Type type) throws JposException
	{
		if(receiptTxt == null)
			return;
		// the printer queue writes the previous document's footer: the new text starts after it
		while(jposPOSPrinter.getPrinterState() == JPOS_S_BUSY)
		{
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// Interruption ends the wait early, and the new document then begins even though
				// the printer may still be busy.
				break;
			}
		}
		receiptTxt.begin();
		if(type == Type.FISCAL || bHeaderInNonFiscal)
		{
			if(shouldPrintHeader())
			{
				receiptTxt.print(POSPrinterConst.PTR_S_RECEIPT, prepareHeader(type));
				if(type == Type.FISCAL)
					lastTicketNumber = ticketNumber;
			}
		}
	}
	
	/**
	 * Hands the footer layout, cashier, POS and ticket number to the adapter's endReceipt together
	 * with the receipt-text output, under the same conditions as the header; endFiscalReceipt
	 * calls it after the cut and endNonFiscal on each of its closing paths.
	 */
	private void printFooter(Type type) throws JposException{
		if(receiptTxt == null)
			return;
		if(type == Type.FISCAL || bHeaderInNonFiscal)
		{
			if(shouldPrintFooter())
			{
				jposPOSPrinter.endReceipt(receiptTxt, sFooterLayout, cashierID, POSId, type == Type.FISCAL || m_nFiscalReceiptType > 100 ? ticketNumber : lastTicketNumber);
			}
		}
	}
	
	/**
	 * The ticket number follows the receipt type: fiscal documents and receipt types above 100 use
	 * ticketNumber, other non-fiscal documents the lastTicketNumber saved by the last fiscal
	 * header.
	 */
	private String prepareHeader(Type type)
	{
		return formatLine(sHeaderLayout, cashierID, POSId, type == Type.FISCAL || m_nFiscalReceiptType > 100 ? ticketNumber : lastTicketNumber);
	}
	
	/**
	 * Fills a layout line: <CASHIER>, <POS> and <TRX> are replaced first, then any remaining
	 * "<...>" is read as a SimpleDateFormat mask and replaced with the current time. For "POS
	 * <POS> <dd/MM/yy>" with POSId 3 the result is "POS 3 " followed by today's date in that mask.
	 */
	static String formatLine(String line, String cashierID, int POSId, long ticketNumber)
	{
		line = line.replaceAll("<CASHIER>", cashierID);
		line = line.replaceAll("<POS>", ""+POSId);
		line = line.replaceAll("<TRX>", ""+ticketNumber);
		if(line.contains("<"))
		{
			String mask = "MM/dd/yy hh:mm";
			int openingBracetIndex = line.indexOf("<");
			if(openingBracetIndex != INVALID_INDEX)
			{
				int closingBracetIndex = line.indexOf(">");
				if(closingBracetIndex != INVALID_INDEX)
				{
					mask = line.substring(openingBracetIndex + 1, closingBracetIndex);
				}
			}
			// The pattern is greedy, from the first "<" to the last ">", so a line such as
			// "<HH:mm> at <dd>" becomes a single date formatted with the first mask, "HH:mm".
			line = line.replaceAll("<.+>", (new SimpleDateFormat(mask)).format(new Date()));
		}
		return line;
	}
	
	private void endReceiptTxt()
	{
		if(receiptTxt == null)
			return;
		receiptTxt.end();
	}
	
	private void printReceiptTxt(int station, String data)
	{
		if(receiptTxt == null)
			return;
		receiptTxt.print(station, data);
	}
	
	/**
	 * Parses "5; 7;12" into {5, 7, 12}, trimming each entry; null or blank input yields null,
	 * which isDNFIgnore treats as an empty list.
	 */
	private int[] parseConvertionList(String convertion)
	{
		if(convertion == null)
			return null;
		if(convertion.trim().equals(""))
			return null;
		
		int[] convertionList = null;
		try
		{
			String[] convertionUnit = convertion.split(";");
			convertionList = new int[convertionUnit.length];
			for(int i = 0 ; i < convertionUnit.length ; i++)
			{
				convertionList[i] = Integer.parseInt(convertionUnit[i].trim());
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return convertionList;
		}
		return convertionList;
	}
	
	public String[] getErrorCodeList() {
		return errorCodeList;
	}
	
	public static FiscalPrinterBridge getInstance(){
		return instance;
	}
	
	/**
	 * Claims the base service before the adapter; release and close keep the same
	 * base-then-adapter order.
	 */
	public synchronized void claim(int timeout) throws JposException {
		logger.debug("+ claim");
		super.claim(timeout);
		jposPOSPrinter.claim(timeout);
		logger.debug("- claim");
	}
	
	public synchronized void release() throws JposException {
		logger.debug("+ release");
		super.release();
		jposPOSPrinter.release();
		logger.debug("- release");
	}
	
	public void close() throws JposException {
		logger.debug("+ close");
		super.close();
		jposPOSPrinter.close();
		logger.debug("- close");
	}
	
	/**
	 * Sets the fixed capabilities, starts in monitor state with the sales receipt type, then opens
	 * the adapter under the configured device name; the slip validation capability is afterwards
	 * copied from the adapter and stays true if reading it fails.
	 */
	protected void initOpenParameters() throws JposException {
		super.initOpenParameters();
		m_bCapCheckTotal = true;
		m_bCapSubtotal = true;
		m_nNumHeaderLines = NUM_HEADER_LINES;
		m_bCapDoubleWidth = false;
		m_bCapSetHeader = true;
		m_nPrinterState = FPTR_PS_MONITOR;

		m_bCapHasVatTable = true;
		
		m_nQuantityDecimalPlaces = QUANTITY_DECIMAL_PLACES;
		m_nQuantityLength = QUANTITY_LENGTH;
		
		m_strPredefinedPaymentLines = new String();
		m_bCapPredefinedPaymentLines = false;
		
		m_bCapOrderAdjustmentFirst = true;
		m_bCapAmountAdjustment = true;
		m_bCapPercentAdjustment = false;
		m_bCapSubPercentAdjustment = false;
		m_bCapSubAmountAdjustment = false;
		
		m_bCapAdditionalLines = true;
		m_nMessageLength = MAX_MESSAGE_LEN;
		
		m_bCapRecPresent = true;
		m_bCapRecEmptySensor = true;
		m_bCapRecNearEndSensor = true;
		m_bCapJrnPresent = true;
		m_bCapJrnEmptySensor = true;
		m_bCapJrnNearEndSensor = true;
		m_bCapSlpFullSlip = false;
		m_bCapSlpFiscalDocument = false;
		m_bCapSlpValidation = true;
		m_bCapSlpEmptySensor = true;
		m_bCapSlpNearEndSensor = false;
		
		m_bFiscalReceiptCanceled = false;
		
		// No amount decimal places, so the factor in printRecVoidItem is 1.
		m_nAmountDecimalPlaces = 0;
		
		m_nFiscalReceiptType = FPTR_RT_SALES;
		
		setOpenCommandSent(false);
		
		jposPOSPrinter.open(jposPOSPrinterName);
		
		try {
			m_bCapSlpValidation = jposPOSPrinter.getCapSlpValidation();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fixed capability answers: apart from duplicate receipts, the optional features queried below
	 * are reported as unsupported.
	 */
	public boolean getCapAmountNotPaid() throws JposException {
		return false;
	}
	
	public boolean getCapCoverSensor() throws JposException {
		return false;
	}
	
	/**
	 * Duplicates are built from the reprint list; setDuplicateReceipt decides whether
	 * printDuplicateReceipt replays it and whether barcode-and-text output is printed in duplicate
	 * mode.
	 */
	public boolean getCapDuplicateReceipt() throws JposException {
		return true;
	}
	
	public void setDuplicateReceipt(boolean duplicateReceipt) throws JposException {
		m_bDuplicateReceipt = duplicateReceipt;
	}
	
	public boolean getCapFixedOutput() throws JposException {
		return false;
	}
	
	public boolean getCapIndependentHeader() throws JposException {
		return false;
	}
	
	public boolean getCapItemList() throws JposException {
		return false;
	}
	
	public boolean getCapNonFiscalMode() throws JposException {
		return false;
	}
	
	public boolean getCapPositiveAdjustment() throws JposException {
		return false;
	}
	
	public boolean getCapPowerLossReport() throws JposException {
		return false;
	}
	
	public int getCapPowerReporting() throws JposException {
		return 0;
	}
	
	public boolean getCapReceiptNotPaid() throws JposException {
		return false;
	}
	
	public boolean getCapRemainingFiscalMemory() throws JposException {
		return false;
	}
	
	public boolean getCapReservedWord() throws JposException {
		return false;
	}
	
	public boolean getCapSetPOSID() throws JposException {
		return false;
	}
	
	public boolean getCapSetStoreFiscalID() throws JposException {
		return false;
	}
	
	public boolean getCapSetTrailer() throws JposException {
		return false;
	}
	
	public boolean getCapTrainingMode() throws JposException {
		return false;
	}
	
	public boolean getCapValidateJournal() throws JposException {
		return false;
	}
	
	public boolean getCapXReport() throws JposException {
		return false;
	}
	
	public int getOutputID() throws JposException {
		return m_nOutputID;
	}
	
	public int getPowerNotify() throws JposException {
		return 0;
	}
	
	public void setPowerNotify(int powerNotify) throws JposException {
	}
	
	public int getPowerState() throws JposException {
		return 0;
	}
	
	public int getAmountDecimalPlace() throws JposException {
		return 0;
	}
	
	public boolean getCheckTotal() throws JposException {
		return false;
	}
	
	public void setCheckTotal(boolean checkTotal) throws JposException {
	}
	
	public boolean getCoverOpen() throws JposException {
		return false;
	}
	
	public int getDescriptionLength() throws JposException {
		return 0;
	}
	
	public boolean getDuplicateReceipt() throws JposException {
		return m_bDuplicateReceipt;
	}
	
	public int getErrorLevel() throws JposException {
		return 0;
	}
	
	public int getErrorOutID() throws JposException {
		return 0;
	}
	
	public int getErrorState() throws JposException {
		return 0;
	}
	
	public int getErrorStation() throws JposException {
		return 0;
	}
	
	public String getErrorString() throws JposException {
		return m_strErrorString;
	}
	
	/**
	 * Lets other code set the text that getErrorString reports.
	 */
	public void setErrorString(String errorString)
	{
		m_strErrorString = errorString;
	}
	
	public boolean getFlagWhenIdle() throws JposException {
		return false;
	}
	
	public void setFlagWhenIdle(boolean flagWhenIdle) throws JposException {
	}
	
	public int getNumTrailerLines() throws JposException {
		return 0;
	}
	
	public int getNumVatRates() throws JposException {
		return 0;
	}
	
	public int getRemainingFiscalMemory() throws JposException {
		return 0;
	}
	
	public String getReservedWord() throws JposException {
		return new String("");
	}
	
	/**
	 * Fiscal documents only open and close the receipt-text output; printFiscalDocumentLine prints
	 * nothing.
	 */
	public void beginFiscalDocument( int documentAmount ) throws JposException {
		beginReceiptTxt(Type.FISCAL);
	}
	
	/**
	 * Throws WRONG_STATE unless in monitor state, so the if never takes its false path. The state
	 * becomes fiscal receipt before the additional header is printed because printNormalMultiple
	 * prints only in a receipt state, and the receipt text begins first so the header lines follow
	 * its layout header.
	 */
	public void beginFiscalReceipt( boolean printHeader ) throws JposException {
		logger.debug("+ beginFiscalReceipt");
		
		if(isPosPrinterState(FPTR_PS_MONITOR))
		{
			jposPOSPrinter.transactionPrint(POSPrinterConst.PTR_S_RECEIPT, POSPrinterConst.PTR_TP_TRANSACTION);
			// A fresh list drops the previous receipt's commands, so a duplicate after this
			// replays only this receipt.
			reprintCommandList = new ArrayList<IReprintCommand>();
			m_nPrinterState = FPTR_PS_FISCAL_RECEIPT;
			m_nLastPrinterDocument = m_nPrinterState;
			beginReceiptTxt(Type.FISCAL);
			printNormalMultiple(POSPrinterConst.PTR_S_RECEIPT, m_strAdditionalHeader, true);
			// The additional header is cleared only now that it is printed, and fiscalTotal is
			// zeroed for printRecTotal.
			initReceiptVariables();
			// copyToJournal turns on only after the additional header is printed, and
			// endFiscalReceipt leaves it off, so header lines never reach the journal copy.
			journalLinesList = new ArrayList<String>();
			copyToJournal = true;
			onBeginFixedOutput = false;

			logger.debug("- beginFiscalReceipt");
		}
	}
	
	/**
	 * Fixed output only raises the flag that silences printNormal and begins a non-fiscal receipt
	 * text.
	 */
	public void beginFixedOutput( int station, int documentType ) throws JposException {
		onBeginFixedOutput = true;
		beginReceiptTxt(Type.NON_FISCAL);
	}
	
	public void beginInsertion( int timeout ) throws JposException {
		logger.debug("+ beginInsertion");
		jposPOSPrinter.beginInsertion(timeout);
		logger.debug("- beginInsertion");
	}
	
	public void beginItemList( int vatID ) throws JposException {
	}
	
	/**
	 * Needs monitor state and throws otherwise. A receipt type listed for DNF_IGNORE returns
	 * before any state change, so the printer stays in monitor and later printNormal and
	 * endNonFiscal calls skip too. Otherwise the open-command flag is reset, the message is
	 * processed while still in monitor, and the non-fiscal state is entered before the additional
	 * header prints on the current fiscal receipt station.
	 */
	public void beginNonFiscal() throws JposException {
		logger.debug("+ beginNonFiscal");
		
		if (isPosPrinterState(FPTR_PS_MONITOR)) {
			if (isDNFIgnore())
			{
				logger.info(String.format("beginNonFiscal - DNF_IGNORE (%d)", (m_nFiscalReceiptType - 100)));
				return;
			}
			
			jposPOSPrinter.transactionPrint(m_nFiscalReceiptStation, POSPrinterConst.PTR_TP_TRANSACTION);
			setOpenCommandSent(false);
			doPrinting(new MensajeFiscalReqBoleta());
			m_nPrinterState = FPTR_PS_NONFISCAL;
			m_nLastPrinterDocument = m_nPrinterState;
			beginReceiptTxt(Type.NON_FISCAL);
			printNormalMultiple(m_nFiscalReceiptStation, m_strAdditionalHeader, true);
			initReceiptVariables();
			onBeginFixedOutput = false;
			// Drops any pre-line left from earlier so the first subtotal or total of this document
			// does not print it.
			m_strPreLine = "";
		}
		
		logger.debug("- beginNonFiscal");
	}
	
	public boolean getSlpEmpty() throws JposException {
		return jposPOSPrinter.getSlpEmpty();
	}
	
	public void beginRemoval( int timeout ) throws JposException {
		logger.debug("+ beginRemoval");
		jposPOSPrinter.beginRemoval(timeout);
		logger.debug("- beginRemoval");
	}
	
	public void beginTraining() throws JposException {
	}
	
	public void clearError() throws JposException {
	}
	
	public void clearOutput() throws JposException {
	}
	
	public void endFiscalDocument() throws JposException {
		endReceiptTxt();
	}
	
	/**
	 * Works in fiscal receipt, receipt total or non-fiscal state; the last check throws
	 * WRONG_STATE in any other. Sequence: stop journal collection, print trailer and end feed,
	 * flush pending commands, cut and write the footer, return to monitor, then print the journal
	 * copy, restore fonts, end transaction mode and report low or empty receipt paper.
	 */
	public void endFiscalReceipt( boolean printHeader ) throws JposException {
		logger.debug("+ endFiscalReceipt");
		
		if (isPosPrinterState(
				FPTR_PS_FISCAL_RECEIPT_TOTAL
				, false)
				|| isPosPrinterState(
						FPTR_PS_FISCAL_RECEIPT
						, false)
				|| isPosPrinterState(
						FPTR_PS_NONFISCAL)) {
			// Turned off first so the trailer and feed lines stay out of the journal copy.
			copyToJournal = false;
			
			printNormalMultiple(POSPrinterConst.PTR_S_RECEIPT, m_strAdditionalTrailer, true);
			m_strAdditionalTrailer = "";
			printNormalMultiple(POSPrinterConst.PTR_S_RECEIPT, m_strEndDocument.toString(), true);
			// Pending adapter commands go out before the cut so they land on this receipt.
			jposPOSPrinter.printPendingCommands();
			
			// Recorded so a duplicate also ends with a cut.
			reprintCommandList.add(new ReprintCutPaper(m_nCutPaperPercentaje));
			jposPOSPrinter.cutPaper(m_nCutPaperPercentaje);
			printFooter(Type.FISCAL);
			m_nPrinterState = FPTR_PS_MONITOR;
			
			if (copyTicketToJournal) {
				if (journalLinesList != null) {
					// Journal lines go straight to the adapter, so they print although the state
					// is already monitor.
					for (int i=0; i<journalLinesList.size(); i++)
						jposPOSPrinter.printNormal(POSPrinterConst.PTR_S_JOURNAL, journalLinesList.get(i));
					if (trailerLine != null && trailerLine.length() > 0)
						jposPOSPrinter.printNormal(POSPrinterConst.PTR_S_JOURNAL, trailerLine);
				}
			}
			
			if(shouldRestoreDefaultFont)
			{
				shouldRestoreDefaultFont = false;
				jposPOSPrinter.setFontScaleHeight(1);
				jposPOSPrinter.setFontScaleWidth(1);
				jposPOSPrinter.setFontTypeFace("Default");
			}
			
			// In JavaPOS, leaving transaction mode on the receipt station is what prints a
			// buffered transaction when transaction printing is enabled.
			jposPOSPrinter.transactionPrint(POSPrinterConst.PTR_S_RECEIPT, POSPrinterConst.PTR_TP_NORMAL);
			
			// An empty receipt takes precedence over near empty, so at most one paper event fires
			// per receipt.
			if (m_StatusPrinter.getReceiptEmpty()) {
				logger.debug("+ FPTR_SUE_REC_EMPTY");
				m_stCallbacks.fireStatusUpdateEvent(new StatusUpdateEvent(this, FPTR_SUE_REC_EMPTY));
			} else if (m_StatusPrinter.getReceiptLow()) {
				logger.debug("+ FPTR_SUE_REC_NEAREMPTY");
				m_stCallbacks.fireStatusUpdateEvent(new StatusUpdateEvent(this, FPTR_SUE_REC_NEAREMPTY));
			}
			
			endReceiptTxt();
		}
		
		logger.debug("- endFiscalReceipt");
	}
	
	public void endFixedOutput() throws JposException {
		onBeginFixedOutput = false;
		endReceiptTxt();
	}
	
	/**
	 * Logs each time it reports true; most printing calls consult it first.
	 */
	public boolean isOnBeginFixedOutput(){
		boolean ret = false;
		if(onBeginFixedOutput)
		{
			ret = true;
			logger.info("Avoid... isOnBeginFixedOutput");
		}
		return ret;
	}
	
	public void endInsertion() throws JposException {
		logger.debug("+ endInsertion");
		jposPOSPrinter.endInsertion();
		logger.debug("- endInsertion");
	}
	
	public void endItemList() throws JposException {
	}
	
	/**
	 * Three exits: a fixed-output document ends without state checks, a DNF_IGNORE type only
	 * writes the text footer, and a non-fiscal document prints trailer, feed and cut and ends its
	 * transaction; in other states the last check throws WRONG_STATE. The first and third paths
	 * return the station to 2, which is PTR_S_RECEIPT in JavaPOS.
	 */
	public void endNonFiscal() throws JposException {
		logger.debug("+ endNonFiscal");
		
		if(isOnBeginFixedOutput())
		{
			printFooter(Type.NON_FISCAL);
			onBeginFixedOutput = false;
			m_nPrinterState = FPTR_PS_MONITOR;
			m_nFiscalReceiptStation = 2;
			endReceiptTxt();
			return;
		}
		else if(isDNFIgnore())
		{
			logger.info(String.format("endNonFiscal - DNF_IGNORE (%d)", (m_nFiscalReceiptType - 100)));
			printFooter(Type.NON_FISCAL);
			endReceiptTxt();
			return;
		}
		else if (isPosPrinterState(FPTR_PS_NONFISCAL)) {
			
			if (m_strAdditionalTrailer != null) {
				printNormalMultiple(m_nFiscalReceiptStation, m_strAdditionalTrailer, true);
			}
			m_strAdditionalTrailer = "";

			// The end feed and the cut apply only on the receipt station (2); a slip document gets
			// neither.
			if (m_nFiscalReceiptStation == 2)
				printNormalMultiple(m_nFiscalReceiptStation, m_strEndDocument.toString(), true);

			if (m_nFiscalReceiptStation == 2)
				jposPOSPrinter.cutPaper(m_nCutPaperPercentaje);
			printFooter(Type.NON_FISCAL);

			m_nPrinterState = FPTR_PS_MONITOR;
			jposPOSPrinter.transactionPrint(m_nFiscalReceiptStation, POSPrinterConst.PTR_TP_NORMAL);
			m_nFiscalReceiptStation = 2;
			endReceiptTxt();
		}
		
		logger.debug("- endNonFiscal");
	}
	
	public void endRemoval() throws JposException {
		logger.debug("+ endRemoval");
		jposPOSPrinter.endRemoval();
		logger.debug("- endRemoval");
	}
	
	public void endTraining() throws JposException {
	}
	
	/**
	 * Answers two items; any other item leaves data untouched. The receipt number is the ticket
	 * number last passed to setPOSID, as a decimal string.
	 */
	public void getData( int dataItem, int[] optArgs, String[] data ) throws JposException {
		logger.debug("+ getData item:" + dataItem);
		
		switch (dataItem) {
		case 26:
			switch (optArgs[0]) {
			case 1005:
				data[0]="" + jposPOSPrinter.getSlpLineChars();
				break;
			}
			break;
		case FPTR_GD_RECEIPT_NUMBER:
			data[0]="" + ticketNumber;
			break;
		}
		logger.debug("- getData");
	}
	
	public void getDate( String[] Date ) throws JposException {
	}
	
	public void getTotalizer( int vatID, int optArgs, String[] data ) throws JposException {
	}
	
	public void getVatEntry( int vatID, int optArgs, int[] vatRate ) throws JposException {
	}
	
	/**
	 * Replays the current receipt's commands when duplicates are on and some were recorded;
	 * otherwise only clears the additional header. The non-fiscal state during replay lets
	 * printNormalMultiple print the additional header while keeping those header lines out of the
	 * list being replayed.
	 */
	public void printDuplicateReceipt() throws JposException {
		// A PDF duplicate with no PDF settings is reported once the state is back to monitor
		boolean noPdfPrinter = false;
		if (m_bDuplicateReceipt == false || reprintCommandList.size() <= 0)
			m_strAdditionalHeader = "";
		else
		{
			m_nPrinterState = FPTR_PS_NONFISCAL;
			// A PDF tag in the additional header sends the duplicate to the PDF printer
			boolean pdfTag = m_strAdditionalHeader.contains(PDF_TAG);
			if(!pdfTag)
			{
				printNormalMultiple(POSPrinterConst.PTR_S_RECEIPT, m_strAdditionalHeader, false);
				for(int i = 0 ; i < reprintCommandList.size() ; i++)
					reprintCommandList.get(i).sendCommand(jposPOSPrinter);
			}
			else
			{
				noPdfPrinter = (pdfPrinter == null);
				try
				{
					// The PDF name lies between the tag and the first ">" of the header:
					// "<PDF_DUPLICATE:copy.pdf>" gives "copy.pdf"; the header text itself is not
					// printed on this path.
					int start = m_strAdditionalHeader.indexOf(PDF_TAG) + PDF_TAG.length();
					int end = m_strAdditionalHeader.indexOf(END_TAG);
					String pdfName = m_strAdditionalHeader.substring(start, end);
					pdfPrinter.open(pdfName);
					try
					{
						m_nPrinterState = FPTR_PS_NONFISCAL;
						for(int i = 0 ; i < reprintCommandList.size() ; i++)
							reprintCommandList.get(i).sendCommand(pdfPrinter);
					}
					finally
					{
						// Closing in finally ends the PDF even when a replayed command fails; the
						// failure is then only logged by the outer catch.
						pdfPrinter.close();
					}
				}
				catch(Exception e)
				{
					logger.error("Exception : " + e.getMessage());
					e.printStackTrace();
				}
			}
			// Monitor state is restored whatever the outcome, and the header is cleared on every
			// path below.
			m_nPrinterState = FPTR_PS_MONITOR;
		}
		m_strAdditionalHeader = "";
		if (noPdfPrinter)
			throw new JposException(JPOS_E_ILLEGAL, "No PDF settings for " + PDF_TAG);
	}
	
	public void printFiscalDocumentLine( String documentLine ) throws JposException {
	}
	
	public void printFixedOutput( int documentType, int lineNumber, String data ) throws JposException {
	}
	
	/**
	 * Any failure in do_printNormal, a JposException included, is printed and replaced by a new
	 * JposException with error code 0.
	 */
	public void printNormal( int station, String data ) throws JposException {
		try
		{
			do_printNormal(station, data);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new JposException(0);
		}
	}
	
	/**
	 * data must not be null. Text starting with "printFixedOutput" turns fixed output on, so it
	 * and all later printNormal text are dropped until endFixedOutput or endNonFiscal clears the
	 * flag. If any line carries a buffered adapter call, no line of data is printed; otherwise the
	 * lines print in a receipt or non-fiscal state, and WRONG_STATE is thrown in any other state.
	 */
	public void do_printNormal(int station, String data) throws JposException {
		logger.debug("+ printNormal");
		
		if (data.startsWith("printFixedOutput"))
			onBeginFixedOutput = true;
		
		if (isOnBeginFixedOutput())
			return;
		
		if(isDNFIgnore())
		{
			logger.info(String.format("printNormal - DNF_IGNORE (%d)", (m_nFiscalReceiptType - 100)));
			return;
		}
		
		// Buffering and replay happen here, before the state check below, so they take effect in
		// any claimed state.
		boolean containsBridgePrintNormalParam = inspectBridgePrintNormalParam(data);
		if(!containsBridgePrintNormalParam)
		{
			if (isPosPrinterState(
					FPTR_PS_FISCAL_RECEIPT
					, false)
					|| isPosPrinterState(
							FPTR_PS_NONFISCAL
							, false)
					|| isPosPrinterState(
							FPTR_PS_FISCAL_RECEIPT_TOTAL))
			{
				printNormalMultiple(station, data, true);
			}
		}
		
		logger.debug("- printNormal");
	}
	
	/**
	 * Decodes each ";"-separated line holding an object tag and returns true once any decodes to a
	 * BridgePrintNormalParam and is processed; decoding and processing failures, a failed replay
	 * included, are only logged and do not count.
	 */
	private boolean inspectBridgePrintNormalParam(String data)
	{
		boolean ret = false;
		if(data.length() <= 0)
			return ret;
		else
		{
			String[] lines = data.split(";");
			for(int i = 0 ; i < lines.length ; i++)
			{
				String text = lines[i];
				boolean objectTag = text.contains(OBJECT_TAG);
				if(objectTag)
				{
					String objectString = cleanBase64ObjectTag(text);
                    try {
                        Object object = Base64Helper.toObject(objectString);
                        if (object instanceof BridgePrintNormalParam) {
                            processBridgePrintNormalParam((BridgePrintNormalParam) object);
                        	ret = true;
                        }
                    } catch (Exception e) {
                        logger.error("parseObject ERROR: " + e.toString(), e);
                    }
				}
			}
		}
		return ret;
	}
	
	/**
	 * A setPrinterState call replays the cached calls in arrival order inside the adapter's direct
	 * printing mode and is not cached itself; any other method name is cached. The adapter must be
	 * a BridgePOSPrinter, and each cached name and parameter type list must match one of its
	 * public methods, or getMethod throws. With an empty cache, setPrinterState does nothing.
	 */
	private void processBridgePrintNormalParam(BridgePrintNormalParam printNormalParam) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, JposException
	{
		if(printNormalParam.getMethodName().equalsIgnoreCase("setPrinterState"))
		{
			if(bridgePrintNormalParamCache.size() > 0)
			{
				BridgePOSPrinter posPrinter = (BridgePOSPrinter) jposPOSPrinter;
				posPrinter.doDirectPrintingInitialization();
				logger.debug("Start executing buffered BridgePrintNormalParams:");
				// The cache is cleared and direct printing ended also when a call fails.
				try {
					for(BridgePrintNormalParam printNormalParamBuffered : bridgePrintNormalParamCache)
					{
						logger.debug("Invoking method: " + printNormalParamBuffered.getMethodName());
						BridgePrintNormalParam.InnerParameter[] params = printNormalParamBuffered.getParam();
						int paramsLength = params.length;
						Class[] paramsType = new Class[paramsLength];
						Object[] paramsValues = new Object[paramsLength];
						for(int i = 0 ; i < paramsLength ; i++)
						{
							paramsType[i] = params[i].type;
							paramsValues[i] = params[i].value;
						}
						logger.debug("Num. of parameters:: " + paramsLength);
						// Types are matched exactly, so a primitive argument needs its primitive
						// class, such as int.class rather than Integer.class.
						Method method = BridgePOSPrinter.class.getMethod(printNormalParamBuffered.getMethodName(), paramsType);
						method.invoke(posPrinter, paramsValues);
						logger.debug("Done invoking method: " + printNormalParamBuffered.getMethodName());
					}
				} finally {
					bridgePrintNormalParamCache.clear();
					posPrinter.doDirectPrintingDeinitialization();
				}
				logger.debug("End executing buffered BridgePrintNormalParams");
			}
		}
		else
		{
			logger.debug("Buffering method: " + printNormalParam.getMethodName());
			bridgePrintNormalParamCache.add(printNormalParam);
		}
	}
	
	/**
	 * Uses the four-argument form with addToReprint true.
	 */
	private void printNormalMultiple(
			int station
			, String data
			, boolean shouldCallPrintPreLine
			) throws JposException
	{
		printNormalMultiple(station, data, true, shouldCallPrintPreLine);
	}
	
	/**
	 * Prints each ";"-separated line in a receipt, receipt total or non-fiscal state; any other
	 * state throws WRONG_STATE from the last check, and empty data prints nothing. A printed line
	 * can never contain ";" itself.
	 */
	private void printNormalMultiple(
			int station
			, String data
			, boolean addToReprint
			, boolean shouldCallPrintPreLine
			) throws JposException
	{
		if (
				isPosPrinterState(FPTR_PS_FISCAL_RECEIPT
						, false
						)
				|| isPosPrinterState(FPTR_PS_NONFISCAL
						, false)
				|| isPosPrinterState(FPTR_PS_FISCAL_RECEIPT_TOTAL))
		{
			if(data.length() > 0)
			{
				String[] lines = data.split(";");
				for(int i = 0 ; i < lines.length ; i++)
					executePrintNormal(station, lines[i], addToReprint, shouldCallPrintPreLine);
			}
		}
	}
	
	/**
	 * Handles one line: strips the duplicate markers, records it for duplicates, mirrors it to the
	 * receipt text, prints object tags as barcodes, rewrites "#nn" reverse feeds, prints the text
	 * and copies it toward the journal. sendFiscalCommand also calls it directly, without the
	 * state checks of printNormalMultiple.
	 */
	private void executePrintNormal(
			int station
			, String text
			, boolean addToReprint
			, boolean shouldCallPrintPreLine
			)throws JposException
	{
		boolean isDuplicateOnly = text.contains(DUPLICATE_ONLY_TAG);
		boolean notOnDuplicate = text.contains(NOT_ON_DUPLICATE_TAG);
		boolean objectTag = text.contains(OBJECT_TAG);
		if (isDuplicateOnly) {
			text = text.replace(DUPLICATE_ONLY_TAG, "");
		}
		if (notOnDuplicate) {
			text = text.replace(NOT_ON_DUPLICATE_TAG, "");
			addToReprint = false;
		}
		if(objectTag) {
			addToReprint = false;
		}
		// Lines are recorded only outside the non-fiscal state; a recorded DUPLICATE_ONLY line
		// stops here, but an unrecorded one (non-fiscal state or addToReprint false) prints now
		// without its marker.
		if (addToReprint && m_nPrinterState != FPTR_PS_NONFISCAL) {
			reprintCommandList.add(new ReprintPrintNormal(station, text));
			if(isDuplicateOnly)
				return;
		}
		
		if(shouldPrintReceiptTxt(objectTag, text))
			printReceiptTxt(station, text);
		
		if(objectTag)
		{
			// The object decides what is printed; any text around the tag in this line is not
			// printed.
			parseObject(text, shouldCallPrintPreLine);
			return;
		}
		String printText = text;
		// "#nn" in the text becomes a reverse feed of nn lines
		int index = printText.indexOf('#');
		// Only the first "#" is checked and it needs two characters after it: "Total #03" gets the
		// escape ESC followed by "|3rF" in place of "#03", while "#ab" or a "#" near the line end
		// stays as text. replaceAll then swaps every "#03" in the line.
		if(bCheckForLineReverseFeed && index > -1 && printText.length() >= index + 3)
		{
			String aux = printText.substring(index, index + 3);
			String number = printText.substring(index + 1, index + 3);
			if(isNumeric(number))
			{
				int lines = Integer.parseInt(number);
				printText = printText.replaceAll(aux, "\u001b|" + lines + "rF");
				logger.info("Print Normal:" + printText);
			}
		}
		jposPOSPrinter.printNormal(station, printText);
		// With cleanTicket off, the adapter's clean-ticket setting follows the state: true in
		// non-fiscal documents, false otherwise.
		if(!cleanTicket)
			jposPOSPrinter.setCleanTicket(m_nPrinterState == FPTR_PS_NONFISCAL);
		
		// The journal gets the original text, without the "#nn" rewrite; fiscal receipt-station
		// lines go to the journal at once when cleanTicket is off, and otherwise are collected for
		// endFiscalReceipt while copyToJournal is on.
		if (!cleanTicket
				&& station == POSPrinterConst.PTR_S_RECEIPT
				&& m_nPrinterState != FPTR_PS_NONFISCAL) {
			jposPOSPrinter.printNormal(POSPrinterConst.PTR_S_JOURNAL, text);
		} else if (copyToJournal) {
			if (journalLinesList != null)
				journalLinesList.add(text);
		}
	}
	
	/**
	 * Accepts whatever Integer.parseInt accepts, a leading sign included.
	 */
	private boolean isNumeric(String str)
	{
		try
		{
			Integer.parseInt(str);
		}
		catch(NumberFormatException nfe)
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Buffered adapter calls stay out of the receipt text; other objects, undecodable tags and
	 * plain text are mirrored.
	 */
	private boolean shouldPrintReceiptTxt(boolean objectTag, String text)
	{
		if(objectTag)
		{
			String objectString = cleanBase64ObjectTag(text);
            try {
                Object object = Base64Helper.toObject(objectString);
                if(!(object instanceof BridgePrintNormalParam))
                	return true;
                return false;
            } catch (Exception e) {
                logger.error("parseObject ERROR: " + e.toString(), e);
                return true;
            }
		}
		return true;
	}
	
	/**
	 * A BarCodeParam goes through printBarCode; a BarCodeAndTextParam first flushes the pre-line,
	 * is recorded for duplicates and printed with the duplicate-receipt flag; other decoded types
	 * print nothing. JposException propagates, other failures are logged.
	 */
	private void parseObject(String text, boolean shouldCallPrintPreLine) throws JposException
	{
		String objectString = cleanBase64ObjectTag(text);
        try {
            Object object = Base64Helper.toObject(objectString);
            if (object instanceof BarCodeParam) {
                printBarCode((BarCodeParam) object, shouldCallPrintPreLine);
            } else if (object instanceof BarCodeAndTextParam) {
                BarCodeAndTextParam barCode = (BarCodeAndTextParam) object;
                printPreLine();
                reprintCommandList.add(new ReprintBarCodeAndText(barCode));
                jposPOSPrinter.printBarCodeAndText(barCode, m_bDuplicateReceipt, false);
            }
        } catch (JposException e) {
            throw e;
        } catch (Exception e) {
            logger.error("parseObject ERROR: " + e.toString(), e);
        }
	}
	
	/**
	 * Returns the text between the tag and the first ">" of the line, so "<Base64Object:xyz>"
	 * gives "xyz"; that first ">" must be the one closing the tag, or substring throws.
	 */
	private String cleanBase64ObjectTag(String text)
	{
		int start = text.indexOf(OBJECT_TAG) + OBJECT_TAG.length();
		int end = text.indexOf(END_TAG);
		return text.substring(start, end);
	}
	
	public void printPeriodicTotalsReport( String date1, String date2 ) throws JposException {
	}
	
	public void printPowerLossReport() throws JposException {
	}
	
	/**
	 * A negative quantity gives item type 1, otherwise 0; printItem then prints and clears the pre
	 * and post lines.
	 */
	public void printRecItem( String description, long price, int quantity, int vatInfo, long unitPrice, String unitName ) throws JposException {
		logger.debug("+ printRecItem");
		
		int itemType = ((quantity >= 0) ? 0 : 1);

		printItem(description, price, quantity, vatInfo, unitPrice, itemType);
		
		logger.debug("- printRecItem");
	}
	
	public void printRecItemAdjustment( int adjustmentType, String description, long amount, int vatInfo ) throws JposException {
	}
	
	public void printRecMessage( String message ) throws JposException {
	}
	
	public void printRecNotPaid( String description, long amount ) throws JposException {
	}
	
	public void printRecRefund( String description, long amount, int vatInfo ) throws JposException {
	}
	
	/**
	 * Prints and clears the pending pre and post lines unless fixed output or DNF_IGNORE applies.
	 */
	public void printRecSubtotal( long amount ) throws JposException
	{
		if(isOnBeginFixedOutput())
			return;
		
		if(isDNFIgnore())
		{
			logger.info(String.format("printRecSubtotal - DNF_IGNORE (%d)", (m_nFiscalReceiptType - 100)));
			return;
		}
		
		printPrePostLine();
	}
	
	public void printRecSubtotalAdjustment( int adjustmentType, String description, long amount ) throws JposException {
	}
	
	/**
	 * Total and payment are taken as absolute values. In non-fiscal state only the total is
	 * stored. In a fiscal receipt the first call with a non-zero total enters the total state and
	 * resets the payment sum. A zero total while still in fiscal receipt state leaves the state
	 * unchanged, so the check below throws WRONG_STATE.
	 */
	public void printRecTotal( long total, long payment, String description ) throws JposException {
		logger.debug("+ printRecTotal");
		
		if(isOnBeginFixedOutput())
			return;
		
		if(isDNFIgnore())
		{
			logger.info(String.format("printRectotal - DNF_IGNORE (%d)", (m_nFiscalReceiptType - 100)));
			return;
		}
		
		total = Math.abs(total);
		payment = Math.abs(payment);
		
		if (isPosPrinterState(FPTR_PS_NONFISCAL
				, false)) {
			fiscalTotal = total;
			return;
		} else {
			if (total != 0) {
				if (isPosPrinterState(FPTR_PS_FISCAL_RECEIPT
						, false)) {
					m_nPrinterState = FPTR_PS_FISCAL_RECEIPT_TOTAL;
					fiscalTotal = total;
					acumFiscalTotal = 0;
				}
			}
		}
		
		if(isPosPrinterState(FPTR_PS_FISCAL_RECEIPT_TOTAL))
		{
			printPreLine();
			// Payments add up across calls: total 1000 paid as 600 then 400 flushes nothing on the
			// first call and flushes pending commands on the second, when the sum reaches 1000.
			acumFiscalTotal += payment;
			if(acumFiscalTotal >= fiscalTotal)
				jposPOSPrinter.printPendingCommands();
			printPostLine();
		}

		logger.debug("- printRecTotal");
	}
	
	/**
	 * After a non-fiscal document the state is forced to non-fiscal so endNonFiscal can close it,
	 * but only when the open command was marked sent; every path ends in monitor state and keeps
	 * the reprint list.
	 */
	public void printRecVoid( String description ) throws JposException {
		logger.debug("+ printRecVoid");
		
		if (m_nLastPrinterDocument == FPTR_PS_NONFISCAL) {
			m_nPrinterState = FPTR_PS_NONFISCAL;
			if (isOpenCommandSent())
				endNonFiscal();
		}
		
		m_nPrinterState = FPTR_PS_MONITOR;
		
		logger.debug("- printRecVoid");
	}
	
	/**
	 * Discount adjustments give item type 2, others 3. Percentage adjustments become an amount:
	 * with amount 2500, adjustment 10 and no decimal places, round(2500 × 0.10 × 100) = 25000.
	 * printItem then prints and clears the pre and post lines.
	 */
	public void printRecVoidItem( String description, long amount, int quantity, int adjustmentType, long adjustment, int vatInfo ) throws JposException {
		logger.debug("+ printRecVoid");
		
		int itemType = ((adjustmentType == FPTR_AT_AMOUNT_DISCOUNT || adjustmentType == FPTR_AT_PERCENTAGE_DISCOUNT) ? 2 : 3);
		
		if (adjustmentType == FPTR_AT_PERCENTAGE_DISCOUNT
				|| adjustmentType == FPTR_AT_PERCENTAGE_SURCHARGE) {
			double factor = Math.pow(10, m_nAmountDecimalPlaces);
			
			adjustment = Math.round((amount / factor) * (adjustment / 100.0) * 100);
			
		}
		
		printItem(description, adjustment, quantity, vatInfo, adjustment, itemType);

		logger.debug("- printRecVoid");
	}

	public void printReport( int reportType, String startNum, String endNum ) throws JposException {
	}
	
	public void printXReport() throws JposException {
	}
	
	/**
	 * With Z reports disabled only the state and header are reset. Otherwise it needs monitor
	 * state (throws WRONG_STATE), then processes the message, prints header and end feed and cuts
	 * while in fiscal receipt state, so these lines also go into the current reprint list.
	 */
	public void printZReport() throws JposException {
		logger.debug("+ printZReport");

		if (!printReportZ) {
			logger.debug(" Z report disabled.");
			
			m_nPrinterState = FPTR_PS_MONITOR;
			m_strAdditionalHeader = "";
		} else if (isPosPrinterState(FPTR_PS_MONITOR)) {
			m_nPrinterState = FPTR_PS_FISCAL_RECEIPT;
			doPrinting(new MensajeFiscalReqBoleta());
			printNormalMultiple(POSPrinterConst.PTR_S_RECEIPT, m_strAdditionalHeader, true);
			printNormalMultiple(POSPrinterConst.PTR_S_RECEIPT, m_strEndDocument.toString(), true);
			jposPOSPrinter.cutPaper(m_nCutPaperPercentaje);
			m_nPrinterState = FPTR_PS_MONITOR;
			m_strAdditionalHeader = "";
		}
		
		logger.debug("- printZReport");
	}
	
	public void resetPrinter() throws JposException {
	}
	
	public void setDate( String date ) throws JposException {
	}
	
	public void setHeaderLine( int lineNumber, String text, boolean doubleWidth ) throws JposException {
	}
	
	protected void closeDay() throws JposException {
	}
	
	protected void getDeviceError() throws JposException {
		getDeviceError(null);
	}
	
	protected void getDeviceError(String _strData) throws JposException {
	}
	
	/**
	 * Reports the adapter's device state, while getPrinterState reports the fiscal state kept by
	 * the base class and this bridge.
	 */
	public int getState() throws JposException {
		return jposPOSPrinter.getPrinterState();
	}
	
	protected void checkPaper() throws JposException {
	}
	
	public int getPrinterState() throws JposException
	{
		return super.getPrinterState();
	}
	
	protected void openDay() throws JposException {
	}
	
	/**
	 * cshrID is "cashier,ticket" or "cashier;ticket": commas are tried first and semicolons only
	 * when that gives one part. "17;4521" gives cashier "17" and ticket 4521, while a lone "17"
	 * leaves ticketNumber unchanged. Any parse failure is wrapped in JPOS_E_ILLEGAL naming both
	 * inputs.
	 */
	public void setPOSID(String POSID, String cshrID) throws JposException {
		try {
			logger.debug("+ setPOSID");
			
			POSId = new Integer(POSID);
			
			String[] stringList = cshrID.split(",");
			if (stringList.length == 1)
				stringList = cshrID.split(";");
			
			if(stringList.length >= 1)
				cashierID = stringList[0];
			if(stringList.length >= 2)
				ticketNumber = new Long(stringList[1]);			
			
			logger.debug("- setPOSID");
		} catch (Exception e) {
			throw new JposException(JPOS_E_ILLEGAL, "setPOSID: " + POSID + ", " + cshrID, e);
		}
	}
	
	public void setFiscalReceiptStation(int fiscalReceiptStation) throws JposException {
		// Values from 1000 up select a rotation instead of a station
		if(fiscalReceiptStation >= 1000) {
			// 1090 gives rotation 90, applied to the station currently selected; the station
			// itself stays as it was.
			m_nRotation = fiscalReceiptStation - 1000;
			jposPOSPrinter.setRotation(m_nFiscalReceiptStation, m_nRotation);
			
			// Returning to rotation 0 sends the configured rotate command if one exists; a command
			// of -1 prints the data string on the station numbered by the data value instead.
			if (rotateDirectIOObject != null && m_nRotation == 0)
			{
				if (rotateDirectIOCommand == -1)
					jposPOSPrinter.printNormal(rotateDirectIOData, rotateDirectIOObject);
				else {
					int[] rotationData = new int[1];
					rotationData[0] = rotateDirectIOData;
					
					jposPOSPrinter.directIO(
							rotateDirectIOCommand,
							rotationData,
							rotateDirectIOObject,
							true,
							0,
							false);
				}
			}
		} else
			m_nFiscalReceiptStation = fiscalReceiptStation;
	}
	
	public void setStoreFiscalID( String ID ) throws JposException {
	}
	
	/**
	 * Keeps only the latest text, whatever the line number; endFiscalReceipt adds it to the
	 * journal copy.
	 */
	public void setTrailerLine( int lineNumber, String text, boolean doubleWidth ) throws JposException {
		trailerLine = text;
	}
	
	public void setVatTable() throws JposException {
	}
	
	public void setVatValue( int vatID, String vatValue ) throws JposException {
	}
	
	public void verifyItem( String itemName, int vatID ) throws JposException {
	}
	
	public void setCurrency(int newCurrency) throws JposException {

	}
	
	public void printRecCash(long amount) throws JposException {

	}
	
	/**
	 * Fuel items print like plain items through printRecItem.
	 */
	public void printRecItemFuel(String description, long price,
			int quantity, int vatInfo, long unitPrice, String unitName,
			long specialTax, String specialTaxName) throws JposException {
		printRecItem(description, price, quantity, vatInfo, unitPrice, unitName);
	}
	
	public void printRecItemFuelVoid(String description, long price, int vatInfo,
			long specialTax) throws JposException {
		
	}
	
	public void printRecPackageAdjustment(int adjustmentType,
			String description, String vatAdjustment) throws JposException {

	}
	
	public void printRecPackageAdjustVoid(int adjustmentType,
			String vatAdjustment) throws JposException {

	}
	
	public void printRecRefundVoid(String description, long amount, int vatInfo)
			throws JposException {

	}
	
	public void printRecSubtotalAdjustVoid(int adjustmentType, long amount)
			throws JposException {

	}
	
	public void printRecTaxID(String taxID) throws JposException {

	}
	
	/**
	 * Handles commands 3, 5, 6, 7, 10 and 16 to 18; others are only logged. Command 3 wraps
	 * flipSlip between the optional before-flip and flip commands, 5 prints a BarCodeParam given
	 * as object, 6 and 7 take two values from data and are recorded for duplicates outside
	 * non-fiscal state, and 16 to 18 change the font and mark it for reset at receipt end.
	 */
	public void directIO(int command, int[] data, Object object)
	throws JposException {
		logger.debug("+ directIO: " + command + ", " + (object != null ? object.toString() : "null"));
		switch (command) {
		case 3:
			if (beforeFlipDirectIOObject != null) {
				int[] flipData = new int[1];
				flipData[0] = beforeFlipDirectIOData;
				
				jposPOSPrinter.directIO(
						beforeFlipDirectIOCommand,
						flipData,
						beforeFlipDirectIOObject,
						true,
						0,
						false);
			}
			
			jposPOSPrinter.flipSlip();
			
			if (flipDirectIOObject != null) {
				int[] flipData = new int[1];
				flipData[0] = flipDirectIOData;
				
				jposPOSPrinter.directIO(
						flipDirectIOCommand,
						flipData,
						flipDirectIOObject,
						true,
						0,
						false);
			}
			break;
		case 5:
			printBarCode((BarCodeParam) object, true);
			break;
		case 6:
			if (m_nPrinterState != FPTR_PS_NONFISCAL)
				reprintCommandList.add(new ReprintSetLineChars(data[0], data[1]));
			
			jposPOSPrinter.setLineChars(data[0], data[1]);
			break;
		case 7:
			if (m_nPrinterState != FPTR_PS_NONFISCAL)
				reprintCommandList.add(new ReprintSetLetterQuality(data[0], data[1] > 0));
			
			jposPOSPrinter.setLetterQuality(data[0], data[1] > 0);
			break;
		case 10:
			jposPOSPrinter.setSlpLineSpacing(data[0]);
			break;
		case 16:
			// The object's toString is used as the typeface name.
			shouldRestoreDefaultFont = true;
			jposPOSPrinter.setFontTypeFace(object.toString());
			break;
		case 17:
			// object must be an Integer here and in command 18, or the cast throws
			// ClassCastException.
			Integer scaleWidth = (Integer) object;
			logger.debug("- directIO setFontScaleWidth: " + scaleWidth.toString());
			shouldRestoreDefaultFont = true;
			jposPOSPrinter.setFontScaleWidth(scaleWidth);
			break;
		case 18:
			Integer scaleHeight = (Integer) object;
			logger.debug("- directIO setFontScaleHeight: " + scaleHeight.toString());
			shouldRestoreDefaultFont = true;
			jposPOSPrinter.setFontScaleHeight(scaleHeight);
			break;
		}
		logger.debug("- directIO");
	}
	
	/**
	 * With conversion on, a Code128 barcode is switched to the parsed Code128 symbology and "{C"
	 * is put before its data, so "1234" becomes "{C1234"; the passed object itself is changed
	 * before it is recorded for duplicates.
	 */
	private void printBarCode(BarCodeParam barCode, boolean shouldCallPrintPreline)
	throws JposException {
		if(shouldCallPrintPreline)
			printPreLine();
		
		if (convertCode128) {
			if (barCode.getSymbology() == POSPrinterConst.PTR_BCS_Code128) {
				barCode.setSymbology(POSPrinterConst.PTR_BCS_Code128_Parsed);
				barCode.setData("{C" + barCode.getData());
			}
		}
		
		if (m_nPrinterState != FPTR_PS_NONFISCAL)
			reprintCommandList.add(new ReprintBarCode(barCode));
		
		jposPOSPrinter.printBarCode(barCode.getStation(),
				barCode.getData(),
				barCode.getSymbology(),
				barCode.getHeight(),
				barCode.getWidth(),
				barCode.getAlignment(),
				barCode.getTextPosition());
		
		
	}
	
	public boolean isPosPrinterState(long printerState) throws JposException
	{
		return isPosPrinterState(printerState, true);
	}
	
	/**
	 * When not claimed it always throws NOTCLAIMED. Otherwise it returns true on a match, and on a
	 * mismatch throws WRONG_STATE when throwsNonEqual is set or returns false. Callers chain
	 * non-throwing checks and end with a throwing one, so the whole condition throws when no
	 * listed state matches.
	 */
	public boolean isPosPrinterState(long printerState, boolean throwsNonEqual) throws JposException
	{
		if (m_bClaimed) {
			if(m_nPrinterState == printerState)
				return true;
			else if(throwsNonEqual)
				throw new JposException(JPOS_E_EXTENDED, JPOS_EFPTR_WRONG_STATE
						, "Expected " + printerState + ", PrinterState="
								+ m_nPrinterState
						);
			else
				return false;
		} else {
			throw new JposException(JPOS_E_EXTENDED, JPOS_E_NOTCLAIMED);
		}
	}
	
	public void sendFiscalCommand(MensajeFiscalReq msg) throws JposException {
		sendFiscalCommand(msg, 0, false);
	}
	
	/**
	 * The message data is printed as one receipt line through executePrintNormal with no state
	 * check, recorded for duplicates outside the non-fiscal state, and flushed at once.
	 */
	public void sendFiscalCommand(MensajeFiscalReq msg, int sleep, boolean isOpenCommand) throws JposException {
		executePrintNormal(POSPrinterConst.PTR_S_RECEIPT, msg.getData().toString(), true, true);
        jposPOSPrinter.printPendingCommands();
	}
	
	/**
	 * Processing belongs to the message's own procesarMensaje.
	 */
	public void doPrinting(MensajeFiscalReq msg) throws JposException {
		msg.procesarMensaje();
	}
	
	/**
	 * Fires PAPEROK when paper comes back and EMPTY when it runs out, each only on the change,
	 * then stores ok, empty as its opposite and clears near empty. Calling with false twice after
	 * a good state fires one EMPTY event, not two.
	 */
	public void setReceiptOk(boolean ok) {
		if (ok && m_StatusPrinter.getReceiptOk() == false)
			m_stCallbacks.fireStatusUpdateEvent(new StatusUpdateEvent(this
					, FPTR_SUE_REC_PAPEROK
					));
		
		if (ok == false && m_StatusPrinter.getReceiptEmpty() == false)
			m_stCallbacks.fireStatusUpdateEvent(new StatusUpdateEvent(this
					, FPTR_SUE_REC_EMPTY
					));
		
		m_StatusPrinter.setReceiptOk(ok);
		m_StatusPrinter.setReceiptEmpty(!ok);
		m_StatusPrinter.setReceiptLow(false);
		
		logger.debug("setReceiptOk");
	}
	
	public StatusPrinter getStatusPrinter() {
		return m_StatusPrinter;
	}
	
	/**
	 * Fires NEAREMPTY only when the low flag was off, then marks the paper low, not ok and not
	 * empty.
	 */
	public void setReceiptNearEmpty() {
		if (m_StatusPrinter.getReceiptLow() == false)
			m_stCallbacks.fireStatusUpdateEvent(new StatusUpdateEvent(this
					, FPTR_SUE_REC_NEAREMPTY
					));
		
		m_StatusPrinter.setReceiptOk(false);
		m_StatusPrinter.setReceiptEmpty(false);
		m_StatusPrinter.setReceiptLow(true);
		
		logger.debug("setReceiptNearEmpty");
	}
	
	/**
	 * Fires one event for each flag that turned on compared with the stored status; flags that
	 * turn off fire nothing. The stored status is then replaced by newStatus itself.
	 */
	public void setPrinterStatus(StatusPrinter newStatus) {
		if (newStatus.getOnLine() &&
				m_StatusPrinter.getOnLine() == false)
			m_stCallbacks.fireStatusUpdateEvent(new StatusUpdateEvent(this
					, JPOS_SUE_POWER_ONLINE
					));
		
		if (newStatus.getOffLine() &&
				m_StatusPrinter.getOffLine() == false)
			m_stCallbacks.fireStatusUpdateEvent(new StatusUpdateEvent(this
					, JPOS_SUE_POWER_OFFLINE
					));
		
		if (newStatus.getCoverOpen() &&
				m_StatusPrinter.getCoverOpen() == false)
			m_stCallbacks.fireStatusUpdateEvent(new StatusUpdateEvent(this
					, FPTR_SUE_COVER_OPEN
					));
		
		if (newStatus.getCoverClose() &&
				m_StatusPrinter.getCoverClose() == false)
			m_stCallbacks.fireStatusUpdateEvent(new StatusUpdateEvent(this
					, FPTR_SUE_COVER_OK
					));
		
		if (newStatus.getJournalOk() &&
				m_StatusPrinter.getJournalOk() == false)
			m_stCallbacks.fireStatusUpdateEvent(new StatusUpdateEvent(this
					, FPTR_SUE_JRN_PAPEROK
					));
		
		if (newStatus.getJournalEmpty() &&
				m_StatusPrinter.getJournalEmpty() == false)
			m_stCallbacks.fireStatusUpdateEvent(new StatusUpdateEvent(this
					, FPTR_SUE_JRN_EMPTY
					));
		
		if (newStatus.getJournalLow() &&
				m_StatusPrinter.getJournalLow() == false)
			m_stCallbacks.fireStatusUpdateEvent(new StatusUpdateEvent(this
					, FPTR_SUE_JRN_NEAREMPTY
					));
		
		if (newStatus.getReceiptOk() &&
				m_StatusPrinter.getReceiptOk() == false)
			m_stCallbacks.fireStatusUpdateEvent(new StatusUpdateEvent(this
					, FPTR_SUE_REC_PAPEROK
					));
		
		if (newStatus.getReceiptEmpty() &&
				m_StatusPrinter.getReceiptEmpty() == false)
			m_stCallbacks.fireStatusUpdateEvent(new StatusUpdateEvent(this
					, FPTR_SUE_REC_EMPTY
					));
		
		if (newStatus.getReceiptLow() &&
				m_StatusPrinter.getReceiptLow() == false) {
			m_stCallbacks.fireStatusUpdateEvent(new StatusUpdateEvent(this
					, FPTR_SUE_REC_NEAREMPTY
					));
			logger.debug("setReceiptNearEmpty");
		}
		
		// m_bSlpEmpty follows the slip-empty flag, but an inserted slip sets it false afterwards,
		// so inserted wins when both flags are set.
		if (newStatus.getSlipEmpty()) {
			m_bSlpEmpty = true;
			if(m_StatusPrinter.getSlipEmpty() == false)
				m_stCallbacks.fireStatusUpdateEvent(new StatusUpdateEvent(this
						, FPTR_SUE_SLP_EMPTY
						));
		} else
			m_bSlpEmpty = false;
		
		if (newStatus.getSlipBottom() &&
				m_StatusPrinter.getSlipBottom() == false)
			m_stCallbacks.fireStatusUpdateEvent(new StatusUpdateEvent(this
					, FPTR_SUE_SLP_NEAREMPTY
					));
		
		if (newStatus.getSlipInserted()) {
			m_bSlpEmpty = false;
			if(m_StatusPrinter.getSlipInserted() == false)
				m_stCallbacks.fireStatusUpdateEvent(new StatusUpdateEvent(this
						, FPTR_SUE_SLP_PAPEROK
						));
		}
		
		m_StatusPrinter = newStatus;
		logger.debug("m_StatusPrinter.FPTR_SUE_REC_NEAREMPTY = " + m_StatusPrinter.getReceiptLow());
	}
	
	/**
	 * Prints and clears the pre and post lines.
	 */
	void printItem(String description, long price, int quantity, int vatInfo, long unitPrice, int itemType) throws JposException
	{
		printPrePostLine();
	}
	
	void printPrePostLine() throws JposException
	{
		printPreLine();
		printPostLine();
	}
	
	/**
	 * Passing false keeps a barcode inside the pre-line from calling printPreLine again while
	 * m_strPreLine is still set, which would print it again without end; the field is cleared only
	 * after printing, so a failure leaves it for the next call.
	 */
	void printPreLine() throws JposException
	{
		printNormalMultiple(POSPrinterConst.PTR_S_RECEIPT, m_strPreLine, false);
		m_strPreLine = "";
	}
	
	/**
	 * Passing true lets a barcode in the post-line first print any pending pre-line.
	 */
	void printPostLine() throws JposException
	{
		printNormalMultiple(POSPrinterConst.PTR_S_RECEIPT, m_strPostLine, true);
		m_strPostLine = "";
	}
	
	private void initReceiptVariables()
	{
		m_strAdditionalHeader = "";
		fiscalTotal = 0;
	}

	/**
	 * With the list {5, 7}, receipt type 105 gives 5 and matches, while type 7 gives -93 and does
	 * not.
	 */
	private boolean isDNFIgnore() {
		if (nDNFIgnore == null)
			return false;
		
		for (int i = 0; i < nDNFIgnore.length; i++)
			if (nDNFIgnore[i] == (m_nFiscalReceiptType - 100))
				return true;
		
		return false;
	}
	
	/**
	 * beginNonFiscal sets it to false; printRecVoid closes a non-fiscal document only when it is
	 * true.
	 */
	public void setOpenCommandSent(boolean openCommandSent) {
		this.openCommandSent = openCommandSent;
	}
	
	public boolean isOpenCommandSent() {
		return openCommandSent;
	}
	
	public String getLanguage()
	{
		return sLanguage;
	}
	
	public Boolean isPrintBuffer()
	{
		return bPrintBuffer;
	}
	
	/**
	 * True when a bitmap file was configured, otherwise the constructor's _bSetBitmap, which may
	 * be null.
	 */
	public Boolean isSetBitmap()
	{
		return bSetBitmap;
	}
	
	public Boolean isBitmapSet()
	{
		return bitmapSet;
	}
	
	public void setBitmapIsSet(Boolean bitmapSet)
	{
		this.bitmapSet = bitmapSet;
	}
	
	public String getBitmapFile()
	{
		return sBitmapFile;
	}
	
	public void setBitmapName(final String bitmapName)
	{
		sBitmapName = bitmapName;
	}
	
	public String getBitmapName()
	{
		return sBitmapName;
	}
	
	/**
	 * The constructor's value, or true when it was given null.
	 */
	public boolean isResetStatusAfterClearCommand()
	{
		return resetStatusAfterClearCommand;
	}
	
}
