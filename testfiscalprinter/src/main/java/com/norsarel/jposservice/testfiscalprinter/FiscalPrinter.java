/*
 * Implements a JavaPOS fiscal printer service that drives no real device: each JavaPOS call is
 * logged and then checked against the Fiscal-events.dat file, whose matching lines can fire status
 * updates or error events or throw a JposException, so a test can script device behaviour. Receipt
 * text goes through the base class's receipt-text hooks, and running totals are kept in
 * TransactionTotals so getData can answer queries. When generateRXX is on, the begin, item,
 * payment, void and Z-report calls also become R02–R07 and R99 records in the shared MovEcfMgr,
 * each set bracketed by startTransaction, endTransaction and commitPreviousTransaction. Header,
 * trailer and pre/post lines are split on ';' and queued as reprint commands, which
 * printDuplicateReceipt replays into a PDF printer when the header names a PDF target. Calls must
 * follow the begin, print, end order, because the begin methods create the totals and open the
 * record transaction that later calls read.
 */
package com.norsarel.jposservice.testfiscalprinter;

import com.norsarel.jposservice.utils.BarCodeParam;
import com.norsarel.jposservice.utils.Base64Helper;
import com.norsarel.jposservice.utils.NCRFiscalPrinterConst;
import com.norsarel.jposservice.utils.PDFPOSPrinter;
import com.norsarel.jutils.Grep;
import com.norsarel.jutils.Mask;
import com.norsarel.jutils.Options;
import com.norsarel.paf.movecf.MovEcfMgr;
import com.norsarel.paf.movecf.R02Record;
import com.norsarel.paf.movecf.R03Record;
import com.norsarel.paf.movecf.R04Record;
import com.norsarel.paf.movecf.R05Record;
import com.norsarel.paf.movecf.R06Record;
import com.norsarel.paf.movecf.R07Record;
import com.norsarel.paf.movecf.R99Record;
import com.norsarel.paf.movecf.RBasicData;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jpos.JposConst;
import jpos.JposException;
import jpos.events.ErrorEvent;
import jpos.events.StatusUpdateEvent;
import jpos.loader.JposServiceInstance;
import jpos.services.FiscalPrinterService17;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.PropertyConfigurator;

/** TestFiscalPrinter posService */
public class FiscalPrinter extends FiscalPrinterBasic implements JposServiceInstance, FiscalPrinterService17, JposConst, NCRFiscalPrinterConst {
    protected final String VERSION_JPOS = "1.0.36 (23/09/2017)";
    /**
     * Marks a header or trailer segment that is only queued for the duplicate receipt;
     * executePrintNormal strips the tag and returns right after queuing it.
     */
    private static final String DUPLICATE_ONLY_TAG = "<DUPLICATE_ONLY>";
    /**
     * A segment carrying this tag has the tag removed and is never queued for reprint.
     */
    private static final String NOT_ON_DUPLICATE_TAG = "<NOT_ON_DUPLICATE>"; 
    /**
     * Prefix of an embedded Base64 object; parseObject decodes the text between it and the next
     * END_TAG, and segments with this tag are never queued as plain text.
     */
    private static final String OBJECT_TAG = "<Base64Object:";
    /**
     * Prefix inside m_strAdditionalHeader that names the PDF file printDuplicateReceipt writes;
     * the name runs up to the next END_TAG.
     */
    private static final String PDF_TAG = "<PDF_DUPLICATE:";
    private static final String END_TAG = ">";

    /**
     * Used by initOpenParameters both as the header line count and as the new size of
     * m_stHeaderLines.
     */
    public static final int NUM_HEADER_LINES = 6;

    public static final int NUM_HEADER_LINE_LEN = 38;
    public static final int SERIAL_BOUNDS_RATE = 9600;
    public static final int MAX_DESCRIPTION_LEN = 30;
    public static final int MAX_MESSAGE_LEN = 24;

    /**
     * The identity values below are passed unchanged into getRBasicData and the record setters, so
     * every generated record carries the same device identity and counters.
     */
    public static final String ECF_SERIAL_NUMBER = "SERIAL_NUMBER_______";
    public static final String ECF_MODEL = "ECFMODEL____________";
    public static final int ECF_ORDER = 1;
    public static final String ECF_BRAND = "ECFBRAND____________";
    public static final String ECF_TYPE = "ECFTYPE";
    public static final String ECF_VERSION = "VERSION___";
    public static final Date ECF_DATE_INSTALATION = new Date();
    public static final String ECF_CNPJ = "11111111111111";
    public static final String ECF_IE = "22222222222222";
    /**
     * Instance field refreshed each time a record transaction starts, then reused as the final
     * time written into R06 records.
     */
    public Date ECF_TIME_LAST_DOCUMENT = new Date();
    public static final int ECF_COO = 111;
    public static final int ECF_CCF = 222;
    public static final int ECF_CDC = 333;
    public static final int ECF_GNF = 444;
    public static final int ECF_GRG = 555;
    public static final int ECF_GLOBAL_DISCOUNTS = 0;
    public static final String cnpjDevHouse = "33333333333333";
    public static final String stateNumberDevHouse = "44444444444444";
    public static final String cityNumberDevHouse = "55555555555555";
    public static final String nameDevHouse = "DEVNAME_________________________________";
    public static final String comercialName = "PAFECFNAME______________________________";
    public static final String version = "PAFVERSION";
    public static final String md5 = "MD5_____________________________";
    /**
     * Set only when generateRXX is true and null otherwise, which is why each MovEcf helper checks
     * generateRXX before touching it.
     */
    private MovEcfMgr movEcfMgr;
    /**
     * Tracks the current receipt's sold items, voids and discounts; it is reset by
     * beginFiscalReceipt and beginFixedOutput.
     */
    private ItemMgr itemMgr;
    /**
     * Sum of payments in the current receipt, used by MovEcfPrintTender to work out the change;
     * reset at each begin.
     */
    private int totalPayment = 0;
    boolean startOfDayNeeded = true;
    public static final int QUANTITY_DECIMAL_PLACES = 3;
    public static final int QUANTITY_LENGTH = 10;
    public static final int LOGO_CHECKSUM = 0x0001;
    /**
     * Returned by getData for sub-query 1001 unless the receipt type or a generic customer selects
     * m_nMaximunReceipt.
     */
    private int m_nMaximunInvoice = 1000000;
    public int m_nMaximunReceipt = 100000;
    protected boolean m_bPrinterBufferFilled = false;
    protected boolean m_bDisplayAlfanumeric = false;
    protected int m_nReceiptCounter = 0;
    protected int m_nOutputId = 0;
    protected boolean m_bFiscalReceiptCanceled = false;
    /**
     * Returned by getData for sub-query 1000.
     */
    protected int m_nNumTenders=4;
    /**
     * Boxed flag unboxed wherever it is tested, so a null value passed to the constructor fails at
     * the first test.
     */
    private final Boolean generateRXX ;
    private static final long ECF_ACRS_ISS = 0;
    private static final long ECF_VOID_COUNT_ICMS = 0;
    private static final long ECF_VOID_COUNT_ISS = 0;
    private static final long ECF_ACRS_ICMS = 0;
    private static final long ECF_DISC_ISS = 0;
    private static final long ECF_DISC_ICMS = 0;
    private static final long ECF_SN_TOTAL = 0;
    private static final long ECF_SI_TOTAL = 0;
    private static final long ECF_SF_TOTAL = 0;
    private static final long ECF_NN_TOTAL = 0;
    private static final long ECF_II_TOTAL = 0;
    private static final long ECF_FF_TOTAL = 0;
    private static final long ECF_TT_TOTAL = 12341234;
    private static final boolean ISSQN_ENABLED = false;
    private static final int ECF_CRO = 1;
    private static final int ECF_CRZ = 1234;
    private static final long ECF_GT = 12345678;
    /**
     * Created by beginFiscalReceipt and beginFixedOutput; printRecItem, printRecItemFuel and the
     * adjustment methods write into it, so they need one of those begin calls first.
     */
    private TransactionTotals transactionTotals;
    /**
     * Copy taken by directIO command 8 and put back by command 9; cleared at each begin so a later
     * receipt cannot restore an older one's totals.
     */
    private TransactionTotals transactionTotalsSaved;
    /**
     * Set by printRecTaxID and read when R04 records are finished; cleared at the end or void of a
     * receipt.
     */
    public Customer customer;
    /**
     * Relative name, so the events file is looked up in the process working directory on every
     * verifyEvents call.
     */
    private static final String FISCAL_EVENTS_FILE_NAME = "Fiscal-events.dat"; 
    private final boolean enableSocketServer;
    private final int socketServerPort;
    /**
     * Built by parseConvertionListToMap; the key -1 holds the fallback target used when a
     * receipt-type offset has no entry of its own.
     */
    private Map<Integer, Integer> m_nDNFTypes;
    private Boolean itemWeightPrice;
    /**
     * Static reference to the most recently constructed service, returned by getInstance.
     */
    static FiscalPrinter instance;
    private Boolean reportSerialNumber;
    /**
     * Commands recorded while printing a receipt and replayed in the same order by
     * printDuplicateReceipt; cleared by beginFiscalReceipt.
     */
    private List<IReprintCommand> reprintCommandList;    
    /**
     * The four DNF codes are compared against the mapped values in getR06Type; DNF_NAO_FISCAL is
     * also the offset subtracted from the receipt type in getDNFType.
     */
    private static final int DNF_NAO_FISCAL = 100;
    private static final int DNF_CONVERTION_LOAN = 101;
    private static final int DNF_CONVERTION_PICKUP = 102;    
    private static final int DNF_CCD = 103;
    
    /**
     * Stays null when no pdfOption is given or when its construction fails; printDuplicateReceipt
     * relies on it whenever the header carries a PDF tag.
     */
    private PDFPOSPrinter pdfPrinter;

    /** Creates a new instance of FiscalPrinter */
    public FiscalPrinter(Boolean enableSocketServer, Integer socketServerPort, Integer maximunReceipt,
    		Integer maximunInvoice, Integer maximunTenders, Boolean splitLines, Boolean generateRXX,
    		String dnfConvertion, Boolean itemWeightPrice, Boolean reportSerialNumber, Options pdfOption, Options receiptTxtOption) {
    	// The base class receives the line-splitting flag and receipt-text options before logging
    	// is configured.
    	super(splitLines, receiptTxtOption);
    	// The basic console setup is applied first, then log4j.properties is read from the working
    	// directory on top of it.
    	BasicConfigurator.configure();
    	PropertyConfigurator.configure("log4j.properties");

        logger.info("FiscalPrinter opened. Version: " + VERSION_JPOS);

        this.m_bCapSlpValidation = true;
        this.customer = null;
        this.generateRXX = generateRXX;

        // A null socket flag means the server is off and a null port means 0.
        this.enableSocketServer = (enableSocketServer != null) ? enableSocketServer.booleanValue() : false;
        this.socketServerPort = (socketServerPort != null) ? socketServerPort.intValue() : 0; 

        // These three values are unboxed directly, so null arguments throw NullPointerException
        // here.
        this.m_nMaximunInvoice = maximunInvoice;
        this.m_nMaximunReceipt = maximunReceipt;
        this.m_nNumTenders = maximunTenders;
        
        // For example "0:101" becomes a map holding 0 mapped to 101, with the same target also
        // stored under -1 as the default.
        this.m_nDNFTypes = parseConvertionListToMap(dnfConvertion);
        this.itemWeightPrice = itemWeightPrice;
        this.reportSerialNumber = reportSerialNumber;
        
    	logger.debug("enableSocketServer: " + this.enableSocketServer + " socketServerPort: " + this.socketServerPort);
        
        instance = this;

        // The shared MovEcfMgr singleton is taken only in record mode; otherwise movEcfMgr stays
        // null.
        if (generateRXX)
            movEcfMgr = MovEcfMgr.INSTANCE;

        itemMgr = new ItemMgr();

        reprintCommandList = new ArrayList<IReprintCommand>();
        
        // Any Exception or Error while building the PDF printer is logged and printed, leaving
        // pdfPrinter null instead of failing construction.
        try {
        	if (pdfOption != null) {
	        	pdfPrinter = new PDFPOSPrinter();
	        	pdfPrinter.setOptions(pdfOption);
        	}
		} catch (Exception e) {
			logger.error("Exception : " + e);
			e.printStackTrace();
		} catch (Error e) {
			logger.error("Error: " + e);
			e.printStackTrace();
		}
    }

    /**
     * Void the item with quantity and price correspond
     * @param code
     * @param quantity
     * @param unitPrice
     * @return true if find one item to void otherwise false
     * @throws JposException 
     */
    private boolean VoidExactlyItem(String code, int quantity, long unitPrice) throws JposException {
        // Outside record mode it always reports that nothing was voided, so the caller falls back
        // to its own list-based void.
        if (!generateRXX)
            return false;

    	// Absolute values let a negative void quantity or price match the positive values stored
    	// when the item was sold.
    	Item toVoid = itemMgr.getExactlyItemToVoid(code, Math.abs(quantity), Math.abs(unitPrice));
    	if (toVoid == null)
    		return false;

    	// The item is marked void in the tracker, then its R05 record, found by the item's order,
    	// is finalized as voided.
    	toVoid.voidItem();
    	MovEcfPrintRecItemAnular(toVoid.getOrder());

    	return true;
    }

    /**
     * Parses "from:to" pairs separated by ';' into a map; for example "0:101;5:103" gives 0 mapped
     * to 101, 5 mapped to 103, and -1 mapped to 101 because the first pair's target doubles as the
     * fallback.
     */
    private Map<Integer, Integer> parseConvertionListToMap(String convertion) {
    	Map<Integer, Integer> mapList = new HashMap<Integer, Integer>();
    	// A null list yields a null map, which getR06Type and getDNFType treat as no mapping at
    	// all.
    	if (convertion == null) {
    		return null;
    	}
    	
    	// A malformed pair ends parsing; pairs read before it stay in the returned map and the
    	// stack trace is printed.
    	try {
	    	String[] convertionList = convertion.split(";");
	    	
	    	for (int i=0; i<convertionList.length; i++) {
	    		String[] fields = convertionList[i].split(":");
	    		mapList.put( Integer.parseInt(fields[0].trim()), Integer.parseInt(fields[1].trim()) );
	    		
	    		if (i==0)
	    		    mapList.put(-1, Integer.parseInt(fields[1].trim()));
	    	}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	return mapList;
    }

    private void verifyStartOfDay() throws JposException {
        if(!generateRXX)
            return;
    }

    @Override
    public synchronized void claim(int timeout) throws JposException {
        // The base class performs the claim; the claimed flag it sets is what isPosPrinterState
        // checks before any header or trailer text is handled.
        super.claim(timeout);
        logger.info("claim(" + timeout + ")");
    }

    public static FiscalPrinter getInstance() {
    	return instance;
    }

    @Override
    public synchronized void release() throws JposException {
    }

    @Override
    public void close() throws JposException {
        logger.info("close()");
    }

    @Override
    protected void initOpenParameters() throws JposException {
        // The base defaults are set first, then overridden here with this device's capabilities.
        super.initOpenParameters();

        m_bCapCheckTotal = true;
        m_bCapSubtotal = true;
        m_nNumHeaderLines = NUM_HEADER_LINES;
        // The header line vector is resized to match the advertised line count.
        m_stHeaderLines.setSize(m_nNumHeaderLines);
        m_bCapDoubleWidth = false;
        m_bCapSetHeader = true;
        // The device starts in monitor state, in which printNormalMultiple handles no text.
        m_nPrinterState = FPTR_PS_MONITOR;
        m_bCapHasVatTable = true;
        m_nQuantityDecimalPlaces = QUANTITY_DECIMAL_PLACES;
        m_nQuantityLength = QUANTITY_LENGTH;
        m_strPredefinedPaymentLines = "";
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
        // Two amount decimals drive the percentage conversion in printRecVoidItem and the decimal
        // parts of the item total and change values.
        m_nAmountDecimalPlaces = 2;
        m_nFiscalReceiptType = FPTR_RT_SALES;

        // A socket server is started on each call when enabled, with this service as the target of
        // its commands.
        if (this.enableSocketServer) {
	    	new JposSocketServer(this.socketServerPort, this);
    	}
    }

     // ----------------- JavaPOS properties -----------------
    public boolean getCapAmountNotPaid() throws JposException {
        return false;
    }

    public boolean getCapCoverSensor() throws JposException {
        return false;
    }

    public boolean getCapDuplicateReceipt() throws JposException {
        return false; // Not supported
    }

    /**
     * Only printDuplicateReceipt reads this flag; getCapDuplicateReceipt and getDuplicateReceipt
     * still return false.
     */
    public void setDuplicateReceipt(boolean duplicateReceipt) throws JposException {
        logger.info("setDuplicateReceipt(" + duplicateReceipt + ")");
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
        return JPOS_PR_NONE;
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
        return m_nOutputId;
    }

    public int getPowerNotify() throws JposException {
        return JPOS_PN_DISABLED;
    }

    public void setPowerNotify(int powerNotify) throws JposException {
    }

    public int getPowerState() throws JposException {
        return 0;
    }

    // --------------------- JavaPOS Methods ---------------------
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
        return false; // Not supported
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
     * proccessEvent also writes this field from the message part of an ErrorEvent line.
     */
    public void setErrorString(String errorString){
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
        return "";
    }

    public void beginFiscalDocument(int documentAmount) throws JposException {
    	verifyStartOfDay();
        logger.info("beginFiscalDocument(" + documentAmount + ")");
        verifyEvents( "beginFiscalDocument" );

		// The receipt-text output is opened before any lines are printed into it.
		beginReceiptTxt();
    }

    public void beginFiscalReceipt(boolean printHeader) throws JposException {
    	verifyStartOfDay();
    	// Item tracker, reprint list and payment sum are reset so nothing carries over from the
    	// previous receipt.
    	itemMgr.init();
        reprintCommandList.clear();
    	totalPayment = 0;
        logger.info("beginFiscalReceipt(" + printHeader + ")");
        verifyEvents( "beginFiscalReceipt" );

		beginReceiptTxt();

        // Fresh totals for this receipt; dropping the saved copy stops directIO 9 from restoring
        // another receipt's totals.
        transactionTotals = new TransactionTotals();
        transactionTotalsSaved = null;

        // The state must be FISCAL_RECEIPT before the header is printed, because
        // printNormalMultiple handles text only in receipt or non-fiscal states.
        m_nPrinterState = FPTR_PS_FISCAL_RECEIPT;

        // The additional header is split on ';' and each segment may be queued for the duplicate
        // receipt.
        printNormalMultiple(FPTR_S_RECEIPT, m_strAdditionalHeader);

        // Opens the record transaction with its R04 record, which later item and payment calls
        // look up.
        MovEcfBeginFiscalReceipt();
    }

    private void MovEcfBeginFiscalReceipt() {
        if (!generateRXX)
            return;

    	// The same timestamp goes into the R04 start data and stays in place for any later R06
    	// final data.
    	ECF_TIME_LAST_DOCUMENT = new Date();
    	MovEcfMgr movEcfMgr = getMovEcfMgr();
		// The transaction is keyed by the fixed COO, and records are added to it until
		// endTransaction.
		movEcfMgr.startTransaction(ECF_COO);
	    R04Record record = new R04Record(getRBasicData(),
	                                        getFiscalBOD());
	    record.addInitialData(ECF_CCF, ECF_COO, ECF_TIME_LAST_DOCUMENT);
	    movEcfMgr.addRecord(record);
    }
    
    /**
     * Opens a transaction holding one R06 record whose type comes from getR06Type.
     */
    private void MovEcfBeginFixedOutPut() {
        if (!generateRXX)
            return;

        ECF_TIME_LAST_DOCUMENT = new Date();
        MovEcfMgr movEcfMgr = getMovEcfMgr();
        movEcfMgr.startTransaction(ECF_COO);
	    R06Record record = new R06Record(getRBasicData(), getFiscalBOD());
        record.setData(ECF_COO, ECF_GNF, ECF_GRG, ECF_CDC, getR06Type());
        movEcfMgr.addRecord(record);
    }
    
    /**
     * Maps the DNF type to an R06 type code: with no map the result is "CN"; with map 0 to 103 and
     * receipt type 100, index 0 gives 103 and so "CC"; any mapped value outside the four constants
     * gives "RG".
     */
    public String getR06Type() {
    	if (m_nDNFTypes == null) {
    		return "CN";
    	}
    	
    	int dnf = getDNFType();
    	switch(dnf) {
	    	case DNF_NAO_FISCAL:
	    	case DNF_CONVERTION_LOAN:
	    	case DNF_CONVERTION_PICKUP:
	    		return "CN";
	    	case DNF_CCD:
	    		return "CC";
	    	default:
	    		return "RG";
    	}
    }

    public void beginFixedOutput(int station, int documentType) throws JposException {
    	verifyStartOfDay();
    	// Same reset as a fiscal receipt except that the reprint list is kept.
    	itemMgr.init();
    	totalPayment = 0;
        logger.info("beginFixedOutput(" + station + ", " + documentType + ")");
        verifyEvents( "beginFixedOutput" );

		beginReceiptTxt();

        m_nPrinterState = FPTR_PS_FISCAL_RECEIPT;
        transactionTotals = new TransactionTotals();
        transactionTotalsSaved = null;

        // Receipt type 112 makes getDNFType look up offset 12 in the conversion map, and makes
        // getData sub-query 1001 report the invoice maximum, because the type is no longer
        // FPTR_RT_SALES.
        m_nFiscalReceiptType = 112;

        MovEcfBeginFixedOutPut();
    }

    public void beginInsertion(int timeout) throws JposException {
        logger.info("beginInsertion(" + timeout + ")");
        verifyEvents( "beginInsertion" );
    	// The slip is reported as present from the start of insertion; beginRemoval sets it back
    	// to empty.
    	m_bSlpEmpty = false;
    }

    public void beginItemList(int vatID) throws JposException {
        logger.info("beginItemList(" + vatID + ")");
        verifyEvents( "beginItemList" );
    }

    /**
     * Builds a new identity object on each call from the fixed constants, passing the 'N' flag
     * through as given.
     */
    public RBasicData getRBasicData() {
        return new RBasicData(ECF_SERIAL_NUMBER, 'N',
                                    ECF_MODEL, ECF_ORDER,
                                    ECF_BRAND, ECF_TYPE,
                                    ECF_VERSION,
                                    ECF_DATE_INSTALATION, ECF_CNPJ, ECF_IE);
    }

    /**
     * Returns the current time in milliseconds, so each record gets the moment it was created
     * rather than a stored start of day.
     */
    public long getFiscalBOD() {
        return new Date().getTime();
    }

	public MovEcfMgr getMovEcfMgr() {
		return movEcfMgr;
	}
	
    /**
     * Opens a transaction with one R06 record in the same way as a fixed output.
     */
    private void MovEcfBeginNonFiscal() {
        if (!generateRXX)
            return;

        ECF_TIME_LAST_DOCUMENT = new Date();
        MovEcfMgr movEcfMgr = getMovEcfMgr();
        movEcfMgr.startTransaction(ECF_COO);
	    R06Record record = new R06Record(getRBasicData(), getFiscalBOD());
        record.setData(ECF_COO, ECF_GNF, ECF_GRG, ECF_CDC, getR06Type());
        movEcfMgr.addRecord(record);
    }

    public void beginNonFiscal() throws JposException {
        logger.info("beginNonFiscal()");
        verifyEvents( "beginNonFiscal" );

		beginReceiptTxt();

        // In NONFISCAL state executePrintNormal queues nothing for reprint.
        m_nPrinterState = FPTR_PS_NONFISCAL;

        MovEcfBeginNonFiscal();
    }

    public void beginRemoval(int timeout) throws JposException {
        logger.info("beginRemoval(" + timeout + ")");
        verifyEvents( "beginRemoval" );
    	m_bSlpEmpty = true;
    }

    public void beginTraining() throws JposException {
        logger.info("beginTraining()");
        verifyEvents( "beginTraining" );
    }

    public void clearError() throws JposException {
        logger.info("clearError()");
        verifyEvents( "clearError" );
    }

    public void clearOutput() throws JposException {
        logger.info("clearOutput()");
        verifyEvents( "clearOutput" );
    }

    public void endFiscalDocument() throws JposException {
        logger.info("endFiscalDocument()");
        verifyEvents( "endFiscalDocument" );

        // The state goes back to monitor before the records are closed and the receipt text ends.
        m_nPrinterState = FPTR_PS_MONITOR;

        MovEcfEndFiscalDoc();

		endReceiptTxt();
    }

    private int getSubtotalDiscounts() {
       return 0;
    }

    /**
     * Net total is items minus subtotal discount minus voided items; for example items 1500 and
     * voids 300 give 1200, since the subtotal discount is always 0 here. It reads movEcfMgr
     * directly, so it only runs in record mode.
     */
    private int getNetTotal() {
        int subtotal = movEcfMgr.getTotalItems();
        int subtotalDiscount = getSubtotalDiscounts();
        int voidTotal = (int) itemMgr.getTotalVoidItems();
        return subtotal - subtotalDiscount - voidTotal;
    }

    /**
     * Finishes whichever record opened the transaction: an R04 gets its totals and customer and is
     * saved, otherwise an R06 gets its final time.
     */
    private void MovEcfEndFiscalDoc() {
        if (!generateRXX)
            return;

    	MovEcfMgr movEcfMgr = getMovEcfMgr();
	    R04Record record = (R04Record) movEcfMgr.getRecord("R04");
        if (record != null) {
            // Without a customer, empty name and document strings are written.
            String customerName = "";
            String documentCustomer = "";
            if (customer != null) {
                customerName = customer.getName();
                documentCustomer = customer.getDocumentNumber();
            }
            int subTotalDiscount = getSubtotalDiscounts();
            int subTotal = movEcfMgr.getTotalItems();
            int netTotal = getNetTotal();

            // The false flag marks the document as completed, unlike the cancel path, which passes
            // true.
            record.addFinalData(subTotal, subTotalDiscount,
                    "V", 0, "V",
                    netTotal, false,
                    0, "D",
                    customerName, documentCustomer);

            movEcfMgr.saveRecords();
        } else {
            try {
                R06Record record06 = (R06Record) movEcfMgr.getRecord("R06");
                if (record06 != null) {
                    record06.setFinalData(ECF_TIME_LAST_DOCUMENT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

		// The transaction is ended and committed whether an R04, an R06 or neither was found.
		movEcfMgr.endTransaction();
        movEcfMgr.commitPreviousTransaction();
    }

    public void endFiscalReceipt(boolean printTrailer) throws JposException {
        logger.info("endFiscalReceipt(" + printTrailer + ")");
        
        // The trailer is printed while the state is still FISCAL_RECEIPT; after the switch to
        // monitor below, printNormalMultiple would drop it.
        printNormalMultiple(FPTR_S_RECEIPT, m_strAdditionalTrailer);
            
        verifyEvents( "endFiscalReceipt" );

        m_nPrinterState = FPTR_PS_MONITOR;

        MovEcfEndFiscalDoc();    

    	// Cleared so the next receipt does not inherit this receipt's tax ID.
    	customer = null;

		endReceiptTxt();
    }

    public void endFixedOutput() throws JposException {
        logger.info("endFixedOutput()");
        verifyEvents( "endFixedOutput" );
        // Closes the R06 transaction opened by beginFixedOutput through the same path as a fiscal
        // receipt.
        MovEcfEndFiscalDoc();
    	customer = null;

		endReceiptTxt();
    }

	public void endInsertion() throws JposException {
        logger.info("endInsertion()");
        verifyEvents( "endInsertion" );
    }

    public void endItemList() throws JposException {
        logger.info("endItemList()");
        verifyEvents( "endItemList" );
    }
    
	private void MovEcfEndNonFiscal() {
        if (!generateRXX)
            return;

        MovEcfMgr movEcfMgr = getMovEcfMgr();
        // Records are closed only when an R06 is present; an exception while setting final data or
        // saving is printed, and the transaction is still ended and committed.
        R06Record record = (R06Record) movEcfMgr.getRecord("R06");
        if (record != null) {
            try {
                record.setFinalData(ECF_TIME_LAST_DOCUMENT);
                movEcfMgr.saveRecords();
            } catch (Exception e) {
                e.printStackTrace();
            }
            movEcfMgr.endTransaction();
            movEcfMgr.commitPreviousTransaction();
        }
    }

    public void endNonFiscal() throws JposException {
        logger.info("endNonFiscal()");
        verifyEvents( "endNonFiscal" );

        m_nPrinterState = FPTR_PS_MONITOR;

        MovEcfEndNonFiscal();

    	endReceiptTxt();
    }

    public void endRemoval() throws JposException {
        logger.info("endRemoval()");
        verifyEvents( "endRemoval" );
    }
    public void endTraining() throws JposException {
        logger.info("endTraining()");
        verifyEvents( "endTraining" );
    }

    public void getData(int dataItem, int[] optArgs, String[] data) throws JposException {
        try {

            // The log line lists each optional argument, or ",null" when there are none.
            String commandDescription = "getData(" + dataItem;
            if ((optArgs != null) && (optArgs.length > 0)) {
                for (int index = 0; index < optArgs.length; index++) {
                    commandDescription += "," + optArgs[index];
                 }            
            } else {
                commandDescription += ",null";
            }
            commandDescription += ")";
            logger.info(commandDescription);

        switch (dataItem) {
            case FPTR_GD_CURRENT_TOTAL: {
                // Fixed value, independent of the items printed.
                data[0] = "37265";
                break;
            }
            case FPTR_GD_RECEIPT_NUMBER: {
                data[0] = "0";
                break;
            }
            case FPTR_GD_PRINTER_ID: {
                // The flag is unboxed here; when false, data[0] is left unchanged.
                if (reportSerialNumber) {
                    data[0] = ECF_SERIAL_NUMBER;
                }
                break;
            }
            case FPTR_GD_TENDER: {
                // Sub-query selected by the first optional argument
                switch (optArgs[0]) {
                    case 1000:
                        data[0] = String.valueOf(m_nNumTenders);
                        break;
                    // For example a sales receipt reports m_nMaximunReceipt even for a named
                    // customer, while receipt type 112 with a non-generic customer reports
                    // m_nMaximunInvoice.
                    case 1001:
                    	// if the fiscal receipt is type 4
                    	// OR customer id is generic use MaximunReceipt 
                    	// otherwise set to m_nMaximunInvoice
                    	if (	m_nFiscalReceiptType	== 	FPTR_RT_SALES	|| 
                    			(customer != null	&&	customer.isGeneric()	)	) {
                    		
                    		data[0] = (new Integer(m_nMaximunReceipt)).toString();
                    	} else {
                    		data[0] = (new Integer(m_nMaximunInvoice)).toString();
                    	}
                        break;
                    case 1003:
                        // Totals are created on demand so the helper never reads a null value
                        // before a receipt begins.
                        if (transactionTotals == null) {
                            transactionTotals = new TransactionTotals();
                        }

                        data[0] = new FiscalTransactionTotalsHelper()
                                .getTransactionTotals(this);
                        break;
                    case 1004:
                        if (transactionTotals == null) {
                            transactionTotals = new TransactionTotals();
                        }

                        data[0] = new FiscalTransactionTotalsHelper().getZTotals();
                        break;
                    case 1006:
                    case 1008:
                        data[0] = "1";
                        break;
                    // Reports 0 when no receipt has started.
                    case 1009: {
                        int rounding = 0;

                        if (transactionTotals != null) {
                            rounding = transactionTotals.getFiscalRounding();
                        }

                        data[0] ="" + rounding;
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            /**
             * Format is ddmmyyyy (no sep)
             */
            case 1010: {
                // Formats the instant one millisecond after the epoch in the default time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy");
                data[0] = sdf.format(new Date(1));
                break;
            }
            default:
                break;
           }
        } catch (Exception e)
        {
          
            // Exceptions are swallowed and logged at info level with the full stack trace, so the
            // caller gets no error and data may be left unset.
            StackTraceElement[] st = e.getStackTrace();
            String str="StackTrace: " + e.toString()+"\n";
            for (int i=0; i<st.length; i++)
                str+= st[i].toString()+"\n";
            logger.info(str);
        }
    }

    public void getDate(String[] Date) throws JposException {
        logger.info("getDate()");
    }
    public void getTotalizer(int vatID, int optArgs, String[] data) throws JposException {
        logger.info("getTotalizer(" + vatID + ", " + optArgs + ")");
    }
    public void getVatEntry(int vatID, int optArgs, int[] vatRate) throws JposException {
        logger.info("getVatEntry(" + vatID + ", " + optArgs + ")");
    }
    public void printDuplicateReceipt() throws JposException {
        logger.info("printDuplicateReceipt()");

        // Nothing is replayed unless setDuplicateReceipt(true) was called; the header is cleared
        // in either case.
        if (m_bDuplicateReceipt) {
	        boolean pdfTag = m_strAdditionalHeader.contains(PDF_TAG);
	        if(pdfTag) {
	        	// For a header such as "x<PDF_DUPLICATE:copy.pdf>y", the start lands after the tag
	        	// and the end at the next '>', giving "copy.pdf".
	        	int start = m_strAdditionalHeader.indexOf(PDF_TAG) + PDF_TAG.length();
	        	int end = m_strAdditionalHeader.indexOf(END_TAG, start);
	        	String pdfName = m_strAdditionalHeader.substring(start, end);
	        	// Needs pdfPrinter, which exists only when the constructor received pdfOption.
	        	pdfPrinter.open(pdfName);
	        	m_nPrinterState = FPTR_PS_NONFISCAL;
	
	        	try {
	        		// Replays every queued header, trailer and barcode command in the order it was
	        		// recorded.
	        		for (int i=0; i < reprintCommandList.size(); i++) {
	        			reprintCommandList.get(i).sendCommand(pdfPrinter);
	        		}
	        	} finally {
	        		// The PDF is closed even when a replayed command throws.
	        		pdfPrinter.close();
	        	}
	        }
	        
        	m_nPrinterState = FPTR_PS_MONITOR;
        	// The header is cleared so the next duplicate does not reuse this PDF name.
        	m_strAdditionalHeader = "";
        }
        verifyEvents( "printDuplicateReceipt" );
    }
    public void printFiscalDocumentLine(String documentLine) throws JposException {
        logger.info("printFiscalDocumentLine(" + splitLines( documentLine ) + ")");
        verifyEvents( "printFiscalDocumentLine" );
    }
    public void printFixedOutput(int documentType, int lineNumber, String data) throws JposException {
        logger.info("printFixedOutput(" + documentType + ", " + lineNumber + ", " + data + ")");
        verifyEvents( "printFixedOutput" );
    }
    public void printNormal(int station, String data) throws JposException {
        logger.info("printNormal(" + station + ", " + splitLines( data ) + ")");
        verifyEvents( "printNormal" );

        // The same split text that was logged is written to the receipt text output.
        printReceiptTxt( station, splitLines( data ));
    }
    public void printPeriodicTotalsReport(String date1, String date2) throws JposException {
        logger.info("printPeriodicTotalsReport(" + date1 + ", " + date2 + ")");
        verifyEvents( "printPeriodicTotalsReport" );
    }
    public void printPowerLossReport() throws JposException {
        logger.info("printPowerLossReport()");
        verifyEvents( "printPowerLossReport" );
    }

    public void printRecItem(String description, long price, int quantity, int vatInfo, long unitPrice, String unitName) throws JposException {
        logger.info("printRecItem(" + description + ", " + price + ", " + quantity + ", " + vatInfo + ", " + unitPrice + ", " + unitName + ")");
    	// A negative quantity marks the line as type 1 in the totals and a non-negative one as
    	// type 0.
    	int itemType = (( quantity >= 0 ) ? 0 : 1 );
    	// Only price, quantity and VAT feed the totals; description, unit price and unit name are
    	// logged and not used further.
    	transactionTotals.addItem( itemType, price, m_nAmountDecimalPlaces, quantity, m_nQuantityDecimalPlaces, 0, vatInfo, 0, this );
    	// Any pending pre- and post-lines are printed and cleared before events are checked.
    	printPrePostLine();
        verifyEvents( "printRecItem" );
    }

    public void printRecItemAdjustment(int adjustmentType, String description, long amount, int vatInfo) throws JposException {
        logger.info("printRecItemAdjustment(" + adjustmentType + ", " + description + ", " + amount + ", " + vatInfo + ")");
        // Only adjustment type 100 changes the totals, adding the amount as a perception; other
        // types are only logged and checked for events.
        if ( adjustmentType == 100 ) {
            transactionTotals.addPerception( amount );
        }
        verifyEvents( "printRecItemAdjustment" );
    }
    public void printRecMessage(String message) throws JposException {
        logger.info("printRecMessage(" + message + ")");
        verifyEvents( "printRecMessage" );
    }
    public void printRecNotPaid(String description, long amount) throws JposException {
        logger.info("printRecNotPaid(" + description + ", " + amount + ")");
        verifyEvents( "printRecNotPaid" );
    }
    public void printRecRefund(String description, long amount, int vatInfo) throws JposException {
        logger.info("printRecRefund(" + description + ", " + amount + ", " + vatInfo + ")");
        verifyEvents( "printRecRefund" );
    }

    /**
     * Finds the R05 record by item order, adds the discount and finalizes it as not voided; a
     * missing record is ignored.
     */
    private void MovEcfPrintDiscounts(int order, int discount) {
        if (!generateRXX)
            return;

        MovEcfMgr movEcfMgr = getMovEcfMgr();
        R05Record record05 = (R05Record) movEcfMgr.getRecord("R05", order);
        if (record05 != null) {
            record05.addDiscount(discount);
            record05.addFinalData(false);
            movEcfMgr.saveRecords();
        }
    }

    /**
     * Sums the discount values as the item tracker stores them, for example -100 and -50 give
     * -150.
     */
    public int getTotalDiscount(){
        int total_discount = 0;
        List<ItemDiscount> itemsDiscounts = itemMgr.getItemDiscountList();
        ItemDiscount discount;
        for (int index = 0; index < itemsDiscounts.size(); index++) {
            discount = itemsDiscounts.get(index);
            total_discount += discount.getDiscount();
        }
        return total_discount;
    }

    /**
     * Pushes each item discount recorded so far into the R05 record of its item.
     */
    public void MovEcfPrintDiscounts() {
        if (generateRXX) {
            List<ItemDiscount> itemsDiscounts = itemMgr.getItemDiscountList();
            ItemDiscount discount;
            for (int index = 0; index < itemsDiscounts.size(); index++) {
                discount = itemsDiscounts.get(index);
                MovEcfPrintDiscounts(discount.getOrder(), discount.getDiscount());
            }
        }
    }

    public void printRecSubtotal(long amount) throws JposException {
        logger.info("printRecSubtotal(" + amount + ")");
    	printPrePostLine();
        verifyEvents( "printRecSubtotal" );
        // Discounts are pushed into the records at subtotal time, so a discount added later is
        // pushed only by another subtotal or by a void.
        MovEcfPrintDiscounts();
    }

    public void printRecSubtotalAdjustment(int adjustmentType, String description, long amount) throws JposException {
        logger.info("printRecSubtotalAdjustment(" + adjustmentType + ", " + description + ", " + amount + ")");
        // The totals object applies the adjustment and receives this service as context.
        transactionTotals.addTotalAdjustment( adjustmentType, description, amount, this );
        verifyEvents( "printRecSubtotalAdjustment" );
    }

	private void MovEcfPrintTender(long total, long payment,
			String description) {
        if (!generateRXX)
            return;

		// Only the text before the first ';' of the description is stored as the tender name.
		String[] params = description.split(";");
		String tenderDescription = params[0];

        // Payments build up across calls; for a total of 1000, payments of 600 and then 500 give
        // an amount due of 0 on the first record and 100 on the second.
        totalPayment += payment;
        int amountDue = 0;

        if (totalPayment > total)
            amountDue = totalPayment - (int) total;

        MovEcfMgr movEcfMgr = getMovEcfMgr();
        R07Record record = new R07Record(getRBasicData(), getFiscalBOD());

        int coo = 0;
        int ccf = 0;
        int gnf = 0;
        // COO and counter come from the R04 when there is one, otherwise GNF comes from the R06;
        // the fields not found stay 0.
        R04Record record04 = (R04Record) movEcfMgr.getRecord("R04");
        if (record04 != null) {
			coo = record04.getCoo();
			ccf = record04.getCounter();
        } else {
	        R06Record record06 = (R06Record) movEcfMgr.getRecord("R06");
	        if (record06 != null) {
				gnf = record06.getGnf();
	        }
        }
        // The payment is narrowed to int when stored.
        record.setData(coo, ccf, gnf, tenderDescription, (int) payment, false, amountDue);
        movEcfMgr.addRecord(record);
	}

    public void printRecTotal(long total, long payment, String description) throws JposException {
        logger.info("printRecTotal(" + total + ", " + payment + ", " + description + ")");
    	printPrePostLine();
        verifyEvents( "printRecTotal" );
        // Tender records are written only in FISCAL_RECEIPT state, which beginFiscalReceipt and
        // beginFixedOutput both set.
        if (m_nPrinterState == FPTR_PS_FISCAL_RECEIPT)
        	MovEcfPrintTender(total, payment, description);
    }

    private void MovEcfCancelDocument() {
        if (!generateRXX)
            return;

		// The manager's transaction is recovered before the R04 and R06 lookups below.
		this.movEcfMgr.recoverTransaction();

        MovEcfMgr movEcfMgr = getMovEcfMgr();

        R04Record record = (R04Record) movEcfMgr.getRecord("R04");
        if (record != null) {
            String customerName = "";
            String documentCustomer = "";
            if (customer != null) {
                customerName = customer.getName();
                documentCustomer = customer.getDocumentNumber();
            }

            // Unlike getNetTotal, the net here subtracts the tracker's global discount and not the
            // voided items.
            int subTotalDiscount = itemMgr.getGlobalDiscount();
            int subTotal = movEcfMgr.getTotalItems();
            int netTotal = subTotal - subTotalDiscount;

            // The true flag marks the R04 as cancelled.
            record.addFinalData(subTotal, subTotalDiscount,
                    "V", 0, "V",
                    netTotal, true,
                    0, "D", customerName,
                    documentCustomer);

            movEcfMgr.saveRecords();
            movEcfMgr.endTransaction();
        } else {
            // Without an R04, the R06 gets its final time and is saved; an exception there is
            // printed and endTransaction is skipped.
            R06Record record06 = (R06Record) movEcfMgr.getRecord("R06");
            if (record06 != null) {
                try {
                    record06.setFinalData(ECF_TIME_LAST_DOCUMENT);
                    movEcfMgr.saveRecords();
                    movEcfMgr.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Commit runs whether an R04, an R06 or neither was found.
        movEcfMgr.commitPreviousTransaction();
    }
    public void printRecVoid(String description) throws JposException {
        logger.info("printRecVoid(" + description + ")");
        // The state drops to monitor first, so no later header or trailer text is printed for this
        // receipt.
        m_nPrinterState = FPTR_PS_MONITOR;
        verifyEvents( "printRecVoid" );
    	// Pending item discounts are written into their R05 records before the document is
    	// cancelled.
    	MovEcfPrintDiscounts();
        MovEcfCancelDocument();
    	customer = null;
    }
    private void printRecVoidItem( String description, long amount, int quantity, int adjustmentType, long adjustment, int vatInfo, long internalTax, String specialTaxName ) throws JposException {
    	// Discount adjustments are stored as item type 2 and every other adjustment type as 3.
    	int itemType = (( adjustmentType == FPTR_AT_AMOUNT_DISCOUNT || adjustmentType == FPTR_AT_PERCENTAGE_DISCOUNT ) ? 2 : 3 );

    	if ( adjustmentType == FPTR_AT_PERCENTAGE_SURCHARGE || adjustmentType == FPTR_AT_PERCENTAGE_DISCOUNT ) { //We need to convert the value before calling addItem
    		double factor = Math.pow(10, m_nAmountDecimalPlaces);
    		// For amount 2500 with two decimals and a 10 percent adjustment, 25.0 times 0.10 times
    		// 100 gives 250.
    		adjustment = Math.round( ( amount / factor ) * ( adjustment / 100.0 ) * 100 ); // percentage converted to an amount
    	}

    	transactionTotals.addItem( itemType, adjustment, m_nAmountDecimalPlaces, quantity, m_nQuantityDecimalPlaces, internalTax, vatInfo, getInternaltaxType( specialTaxName ), this );

        //description;code;order
        String [] params = description.split(";");
        // The description has the form "desc;code;order"; the code is empty when there is no ';'.
        String code = params.length > 1 ? params[1] : "";
        String desc = params[0];

        if (generateRXX) {
            int order = -1;

            //order is set
            if (params.length == 3) {
            	// An explicit order in the third field is used; otherwise the last item added is
            	// targeted, one less than the tracker's next order.
            	order = Integer.parseInt(params[2].trim());
            }
            else {
            	order = itemMgr.getOrder() - 1;
            }

	        // A negative adjustment records a new discount on the item, and a zero or positive one
	        // removes the matching discount.
	        if (adjustment < 0)
	            itemMgr.addDiscount(desc, code, (int) adjustment, order);
	        else
	            itemMgr.deleteDiscount(desc, code, (int) adjustment, order);
         } else {
	        // Outside record mode the discount is recorded with no order and regardless of sign.
	        itemMgr.addDiscount(desc, code, (int) adjustment);
	    }
    }

    public void printRecVoidItem(String description, long amount, int quantity, int adjustmentType, long adjustment, int vatInfo) throws JposException {
        logger.info("printRecVoidItem(" + description + ", " + amount + ", " + quantity + ", " + adjustmentType + ", " + adjustment + ", " + vatInfo + ")");
    	// No internal tax and no tax name are passed, so the internal tax type resolves to 0.
    	printRecVoidItem( description, amount, quantity, adjustmentType, adjustment, vatInfo, 0, null );
        verifyEvents( "printRecVoidItem" );
    }
    public void printReport(int reportType, String startNum, String endNum) throws JposException {
        logger.info("printReport(" + reportType + ", " + startNum + ", " + endNum + ")");
        verifyEvents( "printReport" );
    }
    public void printXReport() throws JposException {
        logger.info("printXReport()");
        verifyEvents( "printXReport" );
    }
    public void printZReport() throws JposException {
        logger.info("printZReport()");
        verifyEvents( "printZReport" );

        // The Z records use the current time as fiscal start of day.
        generateZRecords(getFiscalBOD());
    }

    private void generateZRecords(long fiscalBOD) throws JposException {
        if (!generateRXX)
            return;

        // Any transaction still pending is committed before the Z records open a new one.
        movEcfMgr.commitPreviousTransaction();

        RBasicData rBasicData = getRBasicData();
        int crz = ECF_CRZ;
        int coo = ECF_COO;
        int cro = ECF_CRO;

        Date dateMov = new Date(System.currentTimeMillis());
        Date dateCommand = new Date(System.currentTimeMillis());

        R02Record record02 = new R02Record(rBasicData, fiscalBOD);
        record02.setData(crz, coo, cro, dateMov, dateCommand, ECF_GT, ISSQN_ENABLED);
        // R02 goes into its own transaction keyed by the fixed COO.
        movEcfMgr.startTransaction(coo);
        movEcfMgr.addRecord(record02);

        // 00T0840
        R03Record record03 = new R03Record( rBasicData, fiscalBOD );
        record03.addData(crz, "00T0840", ECF_TT_TOTAL);
        movEcfMgr.addRecord( record03 );

        // F1
        record03 = new R03Record( rBasicData, fiscalBOD );
        record03.addData(crz, "F1", ECF_FF_TOTAL);
        movEcfMgr.addRecord( record03 );

        // I1
        record03 = new R03Record( rBasicData, fiscalBOD );
        record03.addData(crz, "I1", ECF_II_TOTAL);
        movEcfMgr.addRecord( record03 );

        // N1
        record03 = new R03Record( rBasicData, fiscalBOD );
        record03.addData( crz, "N1", ECF_NN_TOTAL );
        movEcfMgr.addRecord( record03 );

        // FS1
        record03 = new R03Record( rBasicData, fiscalBOD );
        record03.addData( crz, "FS1", ECF_SF_TOTAL );
        movEcfMgr.addRecord( record03 );

        // IS1
        record03 = new R03Record( rBasicData, fiscalBOD );
        record03.addData( crz, "IS1", ECF_SI_TOTAL );
        movEcfMgr.addRecord( record03 );

        // NS1
        record03 = new R03Record( rBasicData, fiscalBOD );
        record03.addData( crz, "NS1", ECF_SN_TOTAL );
        movEcfMgr.addRecord( record03 );

        // OPNF
        record03 = new R03Record( rBasicData, fiscalBOD );;
        record03.addData( crz, "OPNF", ECF_DISC_ICMS );
        movEcfMgr.addRecord( record03 );

        // DT
        record03 = new R03Record( rBasicData, fiscalBOD );;
        record03.addData( crz, "DT", ECF_DISC_ICMS );
        movEcfMgr.addRecord( record03 );

        // DS
        record03 = new R03Record( rBasicData, fiscalBOD );;
        record03.addData( crz, "DS", ECF_DISC_ISS );
        movEcfMgr.addRecord( record03 );

        // AT
        record03 = new R03Record( rBasicData, fiscalBOD );;
        record03.addData(crz, "AT", ECF_ACRS_ICMS );
        movEcfMgr.addRecord( record03 );

        // AS
        record03 = new R03Record( rBasicData, fiscalBOD );;
        record03.addData(crz, "AS", ECF_ACRS_ISS);
        movEcfMgr.addRecord( record03 );

        // Can-T
        record03 = new R03Record( rBasicData, fiscalBOD );;
        record03.addData(crz, "Can-T", ECF_VOID_COUNT_ICMS );
        movEcfMgr.addRecord( record03 );

        // Can-S
        record03 = new R03Record( rBasicData, fiscalBOD );;
        record03.addData(crz, "Can-S", ECF_VOID_COUNT_ISS );
        movEcfMgr.addRecord( record03 );

        // The R99 record is added last, after all R03 records, and closes the set.
        R99Record record99 = new R99Record(rBasicData, fiscalBOD);
        movEcfMgr.addRecord(record99);

        // The Z transaction is ended and committed immediately.
        movEcfMgr.endTransaction();
        movEcfMgr.commitPreviousTransaction();
    }

    public void resetPrinter() throws JposException {
        logger.info("resetPrinter()");
        verifyEvents( "resetPrinter" );
    }
    public void setDate(String date) throws JposException {
        logger.info("setDate(" + date + ")");
        verifyEvents( "setDate" );
    }
    public void setHeaderLine(int lineNumber, String text, boolean doubleWidth) throws JposException {
        logger.info("setHeaderLine(" + lineNumber + ", " + text + ", " + doubleWidth + ")");
        verifyEvents( "setHeaderLine" );
    }

    // --------------------------- JavaPOS specific methods ---------------------
    protected void closeDay() throws JposException
    {
        logger.info( "closeDay()" );
    };

    protected void getDeviceError() throws JposException
    {
        // Delegates with null data to the overload, which does nothing.
        getDeviceError(null);
    };

    protected void getDeviceError(String _strData) throws JposException
    {  
    };

    @Override
    public int getState() throws JposException
    {
        // Always reports idle, whatever has happened.
        return JPOS_S_IDLE;
    };

    /**
     * Check if paper is present (to overide super class)
     */
    protected void checkPaper() throws JposException
    {
    };

    @Override
    public int getPrinterState() throws JposException
    {
        return super.getPrinterState();
    }

    protected void openDay() throws JposException
    {
    }

	public void setPOSID(String POSID, String cashierID) throws JposException {
        logger.info("setPOSID(" + POSID + ", " + cashierID + ")");
        verifyEvents( "setPOSID" );
	}

	@Override
	public void setFiscalReceiptStation(int fiscalReceiptStation) throws JposException {
        logger.info("setFiscalReceiptStation(" + fiscalReceiptStation + ")");
        verifyEvents( "setFiscalReceiptStation" );
	}

	public void setStoreFiscalID(String ID) throws JposException {
        logger.info("setStoreFiscalID(" + ID + ")");
        verifyEvents( "setStoreFiscalID" );
	}

	public void setTrailerLine(int lineNumber, String text, boolean doubleWidth) throws JposException {
        logger.info("setTrailerLine(" + lineNumber + ", " + text + ", " + doubleWidth + ")");
        verifyEvents( "setTrailerLine" );

        // The trailer text is written to the receipt output directly, without being split on ';'.
        printReceiptTxt(FPTR_S_RECEIPT, text);
	}

	public void setVatTable() throws JposException {
        logger.info("setVatTable()");
        verifyEvents( "setVatTable" );
	}

	public void setVatValue(int vatID, String vatValue) throws JposException {
        logger.info("setVatValue(" + vatID + ", " + vatValue + ")");
        verifyEvents( "setVatValue" );
	}

	public void verifyItem(String itemName, int vatID) throws JposException {
        logger.info("verifyItem(" + itemName + ", " + vatID + ")");
        verifyEvents( "verifyItem" );
	}

    // ----------------------- Pending JavaPOS methods (Not Implemented)
    // ---------------------
	public void setCurrency(int newCurrency) throws JposException {
        logger.info("setCurrency(" + newCurrency + ")");
        verifyEvents( "setCurrency" );
	}
    public void printRecCash(long amount) throws JposException {
        logger.info("printRecCash(" + amount + ")");
        verifyEvents( "printRecCash" );
    }

    /**
     * Finalizes the R05 record for the given item order as voided; a missing record is ignored.
     */
    private void MovEcfPrintRecItemAnular(int order) {
        if (!generateRXX)
            return;

        R05Record record05 = (R05Record) movEcfMgr.getRecord("R05", order);
        if (record05 != null) {
            record05.addFinalData(true);
            movEcfMgr.saveRecords();
        }
    }

    /**
     * Divides by 10 to the power a plus (a minus e); with 3 actual and 2 expected places the
     * divisor is 10000, so 7485000 becomes 748.
     */
    private long truncateValue(long value, int atualDecimalplaces, int expectedDecimalplaces) {
    	long places = (long) Math.pow(10, atualDecimalplaces + (atualDecimalplaces - expectedDecimalplaces));
    	return value / places ;
    }
    
    /**
     * Checks that price equals unit price times quantity, truncated; for unit price 499 and
     * quantity 1500 with three decimals, 4990 times 1500 is 7485000, which truncates to 748, so
     * only a price of 748 passes.
     */
    private boolean checkPriceIsOk(long price, long unitPrice, long quantity, long quantityDecimalPlaces) {
    	final int DECIMAL_PLACES = 3;
    	Long longUnitPrice = (long) ( unitPrice * Math.pow(10, 1) );
    	Long longQuantity = (long) ( quantity * Math.pow(10, DECIMAL_PLACES - quantityDecimalPlaces) );
    	
    	// A quantity of exactly one unit, 1000 after scaling, is accepted without comparing
    	// prices.
    	if (longQuantity == Math.pow(10, DECIMAL_PLACES))
    		return true;
    	
    	long ecfPrice = truncateValue( ( longUnitPrice * longQuantity ),
    		DECIMAL_PLACES,
    		2
    		);
    	
    	if (ecfPrice == price) {
    		return true;
    	}
    
    	return false;
    }

    /**
     * Offsets the receipt type by DNF_NAO_FISCAL, so type 112 looks up key 12; a missing key falls
     * back to the entry under -1.
     */
    private int getDNFType() {
    	if (m_nDNFTypes == null) {
    		return DNF_NAO_FISCAL;
    	}
    	
    	int index = m_nFiscalReceiptType - DNF_NAO_FISCAL;
    	
    	Integer ret = m_nDNFTypes.get(index);
    	if (ret == null)
    		ret = m_nDNFTypes.get(-1);
    	
    	return ret;
    }

    private void MovEcfPrintRecItemVender(int order, String code, String desc,
    		int price, int priceDecimalPlaces,
    		int quantity, int quantityDecimalPlaces,
    		String unitName,
    		int unitPrice, String taxType,
    		boolean additionalFields, String ncm, int exTipi, String internalCode, int cfop, int cst, int pisAmount,
    		int cofinsAmount, int taxRate, int cstPis, int taxRatePis, int cstCofins, int taxRateCofins, int pisFixedTaxAmount, int cofinsFixedTaxAmount) {
        if (!generateRXX)
            return;

    	int total = 0;

    	// With weight pricing on and a price that does not match, the item is rewritten as one
    	// unit at the line price, with the original quantity and unit price appended to the
    	// description.
    	if (itemWeightPrice && !checkPriceIsOk(price, unitPrice, quantity, quantityDecimalPlaces)) {
	    	// For quantity 1500, unit "KG" and unit price 499, this yields "(1.500KG x 4.990)",
	    	// using the default locale's decimal separator.
	    	String str = String.format(
	    			"(%.3f%s x %.3f)",
	    			quantity / Math.pow(10, quantityDecimalPlaces),
	    			unitName,
	    			unitPrice / Math.pow(10, priceDecimalPlaces));

    		desc = desc + " " + str;
	    	unitName = "UN";

	    	unitPrice = price;
	    	// One unit is 10 to the power of the quantity decimals, 1000 with three decimals.
	    	quantity = (int) Math.pow(10, quantityDecimalPlaces);
    	}

    	// The total assumes three quantity decimals; 499 times 1500 divided by 1000 is 748.5,
    	// which the int cast truncates to 748.
    	total = (int) ((long) unitPrice * quantity / 1000.0);

    	MovEcfMgr movEcfMgr = getMovEcfMgr();
        R04Record record04 = (R04Record) movEcfMgr.getRecord("R04");
        // Item records are added only while an R04 exists, so fixed outputs and non-fiscal
        // documents produce no R05 records.
        if (record04 != null) {
        	R05Record record = new R05Record(getRBasicData(), getFiscalBOD());

	    	int counter = record04.getCounter();
	    	int coo = record04.getCoo();

        	record.addInitialData(counter, coo,
        			order, code, desc, quantity,
        			unitName, unitPrice, "A", "P", getTotalizer(taxType, taxRate), total);

        	if (additionalFields) {
	        	record.addAdditionalData(ncm, exTipi,
	        			internalCode,
	        			cfop, cst,
	        			pisAmount, cofinsAmount,
	        			cstPis, taxRatePis,
	        			cstCofins, taxRateCofins,
	        			pisFixedTaxAmount, cofinsFixedTaxAmount);
        	}

        	movEcfMgr.addRecord(record);
        }
	}

	/**
	 * Picks a totalizer code from the tax type: a '1' first character selects the first set,
	 * anything else the second set, which has no 'T' case. For example "1F" gives "F1" and "2N"
	 * gives "NS1".
	 */
	private String getTotalizer(String taxType, int taxRate) {
    	// A null type, or one shorter than two characters, yields an empty code.
    	if (taxType == null || taxType.length() <= 1)
    		return "";
    	
    	if (taxType.charAt(0) == '1') {
        	switch(taxType.charAt(1)) {
	    		case 'F':
	    			return "F1";
	    		case 'I':
	    			return "I1";
	    		case 'N':
	    			return "N1";
	    		case 'S':
	    			// Rate-based codes append the rate formatted with the "0000" mask after the
	    			// prefix.
	    			return "00S" + Mask.applyNumericMask(taxRate, "0000");
	    		case 'T':
	    			return "00T" + Mask.applyNumericMask(taxRate, "0000");
	    			
	    	}
    	}
    	else {
        	switch(taxType.charAt(1)) {
	    		case 'F':
	    			return "FS1";
	    		case 'I':
	    			return "IS1";
	    		case 'N':
	    			return "NS1";
	    		case 'S':
	    			return "00S" + Mask.applyNumericMask(taxRate, "0000");
	    	}
    	}

    	// Any second character that is not listed also gives an empty code.
    	return "";
	}

    /**
     * Joins with glue and trims the trailing glue, so "," over a and b gives "a,b"; an empty array
     * gives "".
     */
    static String join(String glue, String[] array) {
        String line="";
        for(String s : array) {
        	line+=s+glue;
        }
        return array.length == 0 ? line:line.substring(0, line.length()-glue.length());
    }
	
    /**
     * Any parse failure, including null or blank text, yields 0, so optional description fields
     * default to zero.
     */
    public Integer myParseInt (String strInt) {
    	try {
    		return Integer.parseInt(strInt);
    	} catch (Exception e) {
    		return 0;
    	}
    }

    public void printRecItemFuel(String description, long price, int quantity, int vatInfo, long unitPrice, String unitName, long specialTax, String specialTaxName) throws JposException {

        logger.info("printRecItemFuel(" + description + ", " + price + ", " + quantity + ", " + vatInfo + ", " + unitPrice + ", " + unitName + ", " + specialTax + ", " + specialTaxName + ")");
        // Pending pre- and post-lines are printed before the item is processed.
        printPrePostLine();

        // A variable tax given as a rate is converted to a per-unit amount before it reaches the
        // totals.
        long specialTaxUnit = computeSpecialTax( specialTax, specialTaxName, unitPrice, vatInfo );

        // When unitName = "VOID:<adjustmentType>", the item adjustment is voided
        if (unitName.indexOf("VOID:") == 0) {
        	// The number after "VOID:" is the adjustment type, and the price is passed as both
        	// amount and adjustment.
        	int adjustmentType = Integer.parseInt(unitName.substring(5));
            printRecVoidItem(description, price, quantity, adjustmentType, price, vatInfo, specialTaxUnit, specialTaxName);
        } else {
            // A negative quantity makes this a void of earlier sales rather than a sale.
            int itemType = (( quantity >= 0 ) ? 0 : 1 );
        	transactionTotals.addItem( itemType, price, m_nAmountDecimalPlaces, quantity, m_nQuantityDecimalPlaces, specialTaxUnit, vatInfo, getInternaltaxType( specialTaxName ), this );

            if (generateRXX) {
		        // Description fields: 0 is the text, 1 the code, 4 to 10 the extra tax fields, 11
		        // to 14 the PIS and COFINS settings, 15 and 16 the fixed tax amounts.
		        String [] params = description.trim().split(";");
				String code = params.length > 1? params[1] : "";
				String desc = params[0];

				boolean additionalFields = false;
				String ncm = "";
				int exTipi = 0;
				String internalCode = "";
				int cfop = 0;
				int cst = 0;
				int pisAmount = 0;
				int cofinsAmount = 0;
				int cstPis = 0;
				int taxRatePis = 0;
				int cstCofins = 0;
				int taxRateCofins = 0;
				int pisFixedTaxAmount = 0;
				int cofinsFixedTaxAmount = 0;
				
				// Each group is read only when the split yields enough fields to hold its last
				// index; missing fields keep their zero or empty defaults.
				if (params.length > 10) {
					additionalFields = true;
					ncm = params[4];
					exTipi = myParseInt(params[5]);
					internalCode = params[6];
					cfop = myParseInt(params[7]);
					cst = myParseInt(params[8]);
					pisAmount = myParseInt(params[9]);
					cofinsAmount = myParseInt(params[10]);
				}
				
				if (params.length > 14) {
					cstPis = myParseInt(params[11]);
					taxRatePis = myParseInt(params[12]);
					cstCofins = myParseInt(params[13]);
					taxRateCofins = myParseInt(params[14]);
				}

				if (params.length > 16) {
					pisFixedTaxAmount = myParseInt(params[15]);
					cofinsFixedTaxAmount = myParseInt(params[16]);
				}
				
                if (itemType == 0) {
                    // The order is read before addItem registers the item, so the R05 record and
                    // the tracked item use the same order value.
                    MovEcfPrintRecItemVender(itemMgr.getOrder(), code, desc,
                    	(int) price,
                    	m_nAmountDecimalPlaces,
                    	quantity,
                    	m_nQuantityDecimalPlaces,
                    	unitName,
                    	(int) unitPrice,
                    	specialTaxName,
                    	additionalFields,
                    	ncm,
                    	exTipi,
                    	internalCode,
                    	cfop,
                    	cst,
                    	pisAmount,
                    	cofinsAmount,
            			(int) specialTax,
            			cstPis, taxRatePis, cstCofins, taxRateCofins, pisFixedTaxAmount, cofinsFixedTaxAmount
                    	);

                    itemMgr.addItem(code, quantity, unitPrice, price);
                } else if (itemType == 1) {
                    // An item matching both quantity and unit price is voided first; only when
                    // none matches is a set of items gathered to cover the quantity.
                    boolean canceled = VoidExactlyItem(code, Math.abs(quantity), Math.abs(unitPrice));
                    if (!canceled) {
	                	List<Item> toVoid = itemMgr.getItemListToVoid(code, Math.abs(quantity), unitPrice);
						int totalVoided = 0;
	                    for (int index = 0; index < toVoid.size(); index++) {
	                        Item item = toVoid.get(index);
	
	                        // The full quantities of the voided items are summed, which can exceed
	                        // the requested quantity.
	                        totalVoided += item.getQuantity();
	
	                        item.voidItem();
	                        MovEcfPrintRecItemAnular(item.getOrder());
	                    }
	
	                    // Re-sell the quantity voided beyond the requested amount
	                    int quantityToSale = totalVoided - Math.abs(quantity);
	                    if (quantityToSale > 0) {
							// The re-sale amount is unit price times quantity over 10 to the
							// quantity decimals, rounded: 499 times 2500 over 1000 is 1247.5,
							// giving 1248.
							long amount = Math.round( ( unitPrice * quantityToSale ) / Math.pow( 10, m_nQuantityDecimalPlaces ) );

	                        MovEcfPrintRecItemVender(itemMgr.getOrder(), code, desc,
	                        		(int) amount,
	                        		m_nAmountDecimalPlaces,
	                        		quantityToSale,
	                        		m_nQuantityDecimalPlaces,
	                        		unitName,
	                        		(int) unitPrice,
	                        		specialTaxName,
	                        		additionalFields,
	                        		ncm,
	                        		exTipi,
	                        		internalCode,
	                        		cfop,
	                        		cst,
	                        		pisAmount,
	                        		cofinsAmount,
	                				(int) specialTax,
	                				cstPis, taxRatePis, cstCofins, taxRateCofins, pisFixedTaxAmount, cofinsFixedTaxAmount
	                        		);

	                        // The re-sold part is tracked as a new item, so later voids can match
	                        // it.
	                        itemMgr.addItem(code, quantityToSale, unitPrice, amount);
	                    }

	                }
                }
            }
        }

        // Events are checked only after the records are written, so a scripted exception leaves
        // this item recorded.
        verifyEvents( "printRecItemFuel" );
    }

    /**
     * Converts a variable tax rate to an amount: with unit price 1300, VAT 2000 and special tax
     * 1000, the base is 1300 divided by 1.3, which is 1000, and 10 percent of that gives 100.
     */
    private long computeSpecialTax(long specialTax, String specialTaxName, long unitPrice, int vatInfo) {
        if ( isSpecialTaxVariable( specialTaxName ) && ( specialTax != 0 ) ) { //Need to convert from % to amount
        	return Math.round( (unitPrice / (1 + ( ( vatInfo + specialTax ) / 10000.0)) ) * ( specialTax / 10000.0 ) ) ;
        }

        return specialTax;
    }

    /**
     * Returns the digit in the second character of the tax name, so "V3" gives 3; anything else
     * gives 0.
     */
    private int getInternaltaxType( String specialTaxName ) {
        if ( specialTaxName != null && specialTaxName.length() > 1 ){
            char digit = specialTaxName.charAt(1);
            if ( digit >= '0' && digit <= '9' ) {
                return digit - '0';
            }
        }

        return 0;
    }

    private boolean isSpecialTaxVariable( String specialTaxName ) {
        // The tax is variable when the name starts with 'V' in either case.
        if ( specialTaxName != null && specialTaxName.length() > 0 && specialTaxName.toUpperCase().charAt(0) == 'V' ) {
            return true;
        }

        return false;
    }

    public void printRecItemFuelVoid(String description, long price, int vatInfo, long specialTax) throws JposException {
        logger.info("printRecItemFuelVoid(" + description + ", " + price + ", " + vatInfo + ", " + specialTax + ")");
        verifyEvents( "printRecItemFuelVoid" );
    }
    public void printRecPackageAdjustment(int adjustmentType, String description, String vatAdjustment) throws JposException {
        logger.info("printRecPackageAdjustment(" + adjustmentType + ", " + description + ", " + vatAdjustment + ")");
        verifyEvents( "printRecPackageAdjustment" );
    }
    public void printRecPackageAdjustVoid(int adjustmentType, String vatAdjustment) throws JposException {
        logger.info("printRecPackageAdjustVoid(" + adjustmentType + ", " + vatAdjustment + ")");
        verifyEvents( "printRecPackageAdjustVoid" );
    }
    public void printRecRefundVoid(String description, long amount, int vatInfo) throws JposException {
        logger.info("printRecRefundVoid(" + description + ", " + amount + ", " + vatInfo + ")");
        verifyEvents( "printRecRefundVoid" );
    }
    public void printRecSubtotalAdjustVoid(int adjustmentType, long amount) throws JposException {
        logger.info("printRecSubtotalAdjustVoid(" + adjustmentType + ", " + amount + ")");
        verifyEvents( "printRecSubtotalAdjustVoid" );
    }
    public void printRecTaxID(String taxID) throws JposException {
        logger.info("printRecTaxID(" + taxID + ")");
        // Each call replaces any earlier customer with one parsed from the tax ID text.
        customer = new Customer();
        customer.setFields(taxID);
        verifyEvents( "printRecTaxID" );
    }

    @Override
    public void directIO(int command, int[] data, Object object) throws JposException {
        // The log line lists every data element and the object's text, with ",null" for missing
        // parts.
        String commandDescription = "directIO(" + command;
        if ((data != null) && (data.length > 0)) {
            for (int index = 0; index < data.length; index++) {
                commandDescription += "," + data[index];
            }            
        } else {
            commandDescription += ",null";
        }    
        if(object == null) {
            commandDescription += ",null";        
        } else {
            commandDescription += "," + object.toString();        
        }
        commandDescription += ")";        
        logger.info(commandDescription);

        // The object must be a Boolean; only true saves the totals, and only when a receipt has
        // created them.
        if (command == 8)
        {
            // Save the totals so a payment can be resumed later
            Boolean temporal = (Boolean) object;
            if ((temporal.booleanValue()) && (transactionTotals != null))
            {
                // A copy is stored so items added afterwards do not change the saved totals.
                transactionTotalsSaved = transactionTotals.copy();
            }
        }
        else if (command == 9)
        {
            if (transactionTotalsSaved != null)
            {
                // The saved object itself becomes current, so later changes also alter the saved
                // copy and a second restore returns them.
                transactionTotals = transactionTotalsSaved;
            }
        }
        else if (command == 5)
        {
        	// Clearing the pre-line stops the next printPrePostLine from printing it.
        	m_strPreLine = "";
        }
        verifyEvents( "directIO" );
    }

    /**
     * @return current transaction totals
     */
    public TransactionTotals getTransactionTotals()
    {
        return transactionTotals;
    }

    /**
     * Re-reads the events file on every call and handles, in file order, each line Grep returns
     * for the context; a missing file means no events.
     */
    private void verifyEvents( String context ) throws JposException {
        try {
            Grep grep = new Grep(context);
            File file = new File(FISCAL_EVENTS_FILE_NAME);
            if(file.exists()) {
                Vector<?> lines = grep.grep(file);
                if (lines != null && lines.size() > 0) 
                    for (int index = 0; index < lines.size(); index++) {
                        proccessEvent( (String) lines.elementAt( index ) );
                    }
            }
        } catch (IOException e) {
            // Read errors are printed and ignored, while a JposException raised by proccessEvent
            // reaches the caller.
            e.printStackTrace();        
        }
    }

    private void proccessEvent( String event ) throws JposException {
        // A line such as "printRecTotal StatusUpdateEvent> 24" fires status 24; since the marker
        // must come after position 0, a line that starts with it is ignored.
        if ( event.indexOf( "StatusUpdateEvent>" ) > 0 ) {
            int code = Integer.parseInt( event.split(">")[1].trim() );
            getEventCallbacks().fireStatusUpdateEvent( new StatusUpdateEvent( this, code ) );
        } else if ( event.indexOf( "JposException>" ) > 0 ) {
            // The exception ends processing, so event lines after this one are not handled for
            // this call.
            int code = Integer.parseInt( event.split(">")[1].trim() );
            throw new JposException( code );
        } else if ( event.indexOf( "ErrorEvent>" ) > 0 ) {
            final int code = Integer.parseInt( event.split(">")[1].trim() );
            // The text after the second '>' becomes the error string; a line without it throws
            // ArrayIndexOutOfBoundsException.
            m_strErrorString = event.split(">")[2];

            // The error event is fired on a new thread, so the JavaPOS call returns before
            // listeners run.
            Thread thread = new Thread( new Runnable() {
                public void run() {
                    getEventCallbacks().fireErrorEvent( new ErrorEvent(this, JPOS_E_EXTENDED, code, JPOS_EL_OUTPUT, JPOS_ER_RETRY ) );
                }
            });

            thread.start();
        }
    }

    public Customer getCustomer() {
        return customer;
    }
    
    private void printNormalMultiple(int station, String data) throws JposException {
    	// By default every segment may be queued for the duplicate receipt.
    	printNormalMultiple(station, data, true);
    }

    private void printNormalMultiple(int station, String data, boolean addToReprint) throws JposException {    	
    	// Text is handled only when the device is claimed, in a receipt, non-fiscal or
    	// receipt-total state, and the data is not empty; "A;B" gives two segments.
    	if ((isPosPrinterState(FPTR_PS_FISCAL_RECEIPT, false) || isPosPrinterState(FPTR_PS_NONFISCAL, false) || isPosPrinterState(FPTR_PS_FISCAL_RECEIPT_TOTAL, false)) && data.length()>0) {
            String lines[] = data.split(";");
            for (int i = 0; i < lines.length; i++) {
            	executePrintNormal(station, lines[i], addToReprint);
            }
        }
    }

    /**
     * Takes one segment, strips its tags, decides whether to queue it for reprint and decodes any
     * embedded object; plain text is not printed here.
     */
    private void executePrintNormal(int station, String text, boolean addToReprint) throws JposException {
    	// Tag validation
    	boolean isDuplicateOnly = text.contains(DUPLICATE_ONLY_TAG);
    	boolean notOnDuplicate = text.contains(NOT_ON_DUPLICATE_TAG);
    	boolean objectTag = text.contains(OBJECT_TAG);

    	// Remove Tag from some text
    	if (isDuplicateOnly)
    		text = text.replace(DUPLICATE_ONLY_TAG, "");

    	if (notOnDuplicate) {
    		text = text.replace(NOT_ON_DUPLICATE_TAG, "");
    		// A NOT_ON_DUPLICATE segment is never queued, whatever the caller asked.
    		addToReprint = false;
    	}
    	
    	if (objectTag) {
    		// Object segments are not queued as text; a decoded barcode is queued separately by
    		// printBarCode.
    		addToReprint = false;
    	}
    	
    	// Nothing is queued in NONFISCAL state, which also covers the replay inside
    	// printDuplicateReceipt.
    	if (addToReprint && m_nPrinterState != FPTR_PS_NONFISCAL) {
    		reprintCommandList.add(new ReprintPrintNormal(station, text)); 

    		// A duplicate-only segment stops once it is queued; in NONFISCAL state it continues to
    		// the object check instead.
    		if (isDuplicateOnly) 
    			return;
    	}
    	
    	if (objectTag) {
			// Object printer
			parseObject(text);
    		return;
    	}
    }

    private void printBarCode(BarCodeParam barCode) throws JposException {
		// Barcodes are only queued here, to be replayed into the PDF by printDuplicateReceipt.
		reprintCommandList.add(new ReprintBarCode(barCode));
    }

	private void parseObject(String text) throws JposException {
		// The Base64 text runs from the end of the tag to the next '>'.
		int start = text.indexOf(OBJECT_TAG) + OBJECT_TAG.length();
		int end = text.indexOf(END_TAG, start);
		String objectString = text.substring(start, end);
		
		try {
			// Decoded objects other than BarCodeParam are ignored, and decode failures are logged
			// without interrupting printing.
			Object object = Base64Helper.toObject(objectString);
			if (object instanceof BarCodeParam) {
				printBarCode((BarCodeParam) object);
			}
		} catch (Exception e) {
			logger.error(e.toString(), e);
		}
	}

    public boolean isPosPrinterState(long printerState, boolean throwsNonEqual) throws JposException {
    	// The state counts only while the device is claimed, so an unclaimed device never matches.
    	if (m_bClaimed && (m_nPrinterState == printerState)) {
    		return true;
    	}

    	return false;
    }

    void printPrePostLine() throws JposException {
		// The pre-line goes before the post-line, and each is cleared after use so it is printed
		// at most once.
		printPreLine();
		printPostLine();
    }

	void printPreLine() throws JposException {
		printNormalMultiple(FPTR_S_RECEIPT, m_strPreLine);
		// Cleared even when the current state lets nothing be printed, so a pending pre-line is
		// dropped outside receipt states.
		m_strPreLine = "";
	}

	void printPostLine() throws JposException {
		printNormalMultiple(FPTR_S_RECEIPT, m_strPostLine);
		// Cleared in the same way as the pre-line, whether or not it was printed.
		m_strPostLine = "";
	}
}
