/*
 * Holds the JavaPOS fiscal printer properties as plain fields, answers their getters straight from
 * those fields and stores setter values, leaving device work to subclasses. open keeps the event
 * callbacks and resets the session fields through initOpenParameters, close clears them again, and
 * claim and release pass exclusive use between threads on this object's monitor. Setting the
 * additional header or trailer, pre line or post line runs the text through splitLines, which can
 * turn semicolons into CRLF breaks and rewrites tagged Base64 bar code objects, and echoes it to
 * an optional ReceiptTxt copy. Those setters still store the raw text, so their getters return it
 * unchanged.
 */
package com.norsarel.jposservice.testfiscalprinter;

import com.norsarel.jposservice.utils.BarCodeAndTextParam;
import com.norsarel.jposservice.utils.BarCodeParam;
import com.norsarel.jposservice.utils.Base64Helper;
import com.norsarel.jposservice.utils.ReceiptTxt;
import com.norsarel.jutils.Options;

import java.util.Vector;

import jpos.FiscalPrinterConst;
import jpos.JposConst;
import jpos.JposException;
import jpos.services.EventCallbacks;

import org.apache.log4j.Logger;

/**
 * Base class of the fiscal printer device service.
 */
public abstract class FiscalPrinterBasic implements JposConst, FiscalPrinterConst {

    public static final int DEFAULT_WAIT_TIME = 10;

    public static final String DEFAULT_LOCALE = "ISO8859_1";
    /**
     * Separator that splitLines turns into CRLF when line splitting is on; replaceAll reads it as
     * a regular expression, and a lone semicolon matches itself literally.
     */
    private static final String SPLIT_CHAR = ";";
    /**
     * Static, so every instance and subclass logs to one logger, named after FiscalPrinter's class
     * rather than this one.
     */
    protected static Logger logger = Logger.getLogger(FiscalPrinter.class.getName());

    protected boolean m_bAutoDisable = false;
    protected int m_nCapPowerReporting = 0;
    protected String m_strCheckHealthText = new String("");
    protected boolean m_bClaimed = false; 		// If device claimed
    protected int m_nDataCount = 0;
    protected boolean m_bDataEventEnabled = false;
    protected boolean m_bDeviceEnabled = true;
    protected String m_strDeviceServiceDescription = new String("javaPOS FiscalPrinterFP950 version 1.4-1");
    protected int m_nDeviceServicelVersion = 1007001;			// 1007001 means Version 1.7.1
    protected boolean m_bFreezeEvents = false;
    protected int m_nOutputID = 0;
    protected int m_nPowerNotify = JPOS_PN_DISABLED;            // PN_DISABLED
    protected int m_nPowerState = JPOS_PS_UNKNOWN;              // PS_UNKNOWN
    protected String m_strPhysicalDeviceDescription = new String("A javaPOS service of a fiscal printer UPOS FP950+");
    protected String m_strPhysicalDeviceName = new String("FiscalPrinterFP950");
    /**
     * This class itself sets the state only to closed, in close, or to idle, in
     * initOpenParameters.
     */
    protected int m_nState = JPOS_S_CLOSED;                     // S_CLOSED
    /**
     * Null when the constructor got no Options; the receipt text helpers at the end of the class
     * then return without doing anything.
     */
    private final ReceiptTxt receiptTxt;

    protected boolean m_bCapAdditionalLines = false;
    protected boolean m_bCapAmountAdjustment = false;
    protected boolean m_bCapAmountNotPaid = false;
    protected boolean m_bCapCheckTotal = false;
    protected boolean m_bCapCoverSensor = false;
    protected boolean m_bCapDoubleWidth = false;
    protected boolean m_bCapDuplicateReceipt = false;
    protected boolean m_bCapFixedOutput = false;
    protected boolean m_bCapHasVatTable = false;
    protected boolean m_bCapIndependentHeader = false;
    protected boolean m_bCapItemList = false;
    protected boolean m_bCapJrnEmptySensor = false;
    protected boolean m_bCapJrnNearEndSensor = false;
    protected boolean m_bCapJrnPresent = false;
    protected boolean m_bCapNonFiscalMode = false;
    protected boolean m_bCapOrderAdjustmentFirst = false;
    protected boolean m_bCapPercentAdjustment = false;
    protected boolean m_bCapPositiveAdjustment = false;
    protected boolean m_bCapPowerLossReport = false;
    protected boolean m_bCapPredefinedPaymentLines = false;
    protected boolean m_bCapReceiptNotPaid = false;
    protected boolean m_bCapRecEmptySensor = false;			// not supported
    protected boolean m_bCapRecNearEndSensor = false;			// not supported
    protected boolean m_bCapRecPresent = false;
    protected boolean m_bCapRemainingFiscalMemory = false;
    protected boolean m_bCapReservedWord = false;
    protected boolean m_bCapSetHeader = false;
    protected boolean m_bCapSetPOSID = false;
    protected boolean m_bCapSetStoreFiscalID = false;
    protected boolean m_bCapSetTrailer = false;
    protected boolean m_bCapSetVatTable = false;
    protected boolean m_bCapSlpEmptySensor = false;
    protected boolean m_bCapSlpFiscalDocument = false;
    protected boolean m_bCapSlpFullSlip = false;
    protected boolean m_bCapSlpNearEndSensor = false;
    protected boolean m_bCapSlpPresent = false;
    protected boolean m_bCapSlpValidation = false;
    protected boolean m_bCapSubAmountAdjustment = false;
    protected boolean m_bCapSubPercentAdjustment = false;
    protected boolean m_bCapSubtotal = false;
    protected boolean m_bCapTrainingMode = false;
    protected boolean m_bCapValidateJournal = false;
    protected boolean m_bCapXReport = false;
    protected int m_nAmountDecimalPlaces = 0;
    protected boolean m_bAsyncMode = false;
    protected boolean m_bCheckTotal = false;
    protected int m_nCountryCode = 0;
    protected boolean m_bCoverOpen = false;
    protected boolean m_bDayOpened = false;
    protected int m_nDescriptionLength = 0; 				// line width
    protected boolean m_bDuplicateReceipt = false;				// always false, not supported
    protected int m_nErrorLevel = 0;
    protected int m_nErrorOutID = 0;
    protected int m_nErrorState = 0;
    protected int m_nErrorStation = 0;
    protected String m_strErrorString = "";
    protected boolean m_bFlagWhenIdle = false;
    protected boolean m_bJrnEmpty = false;
    protected boolean m_bJrnNearEnd = false; 			// not supported
    protected int m_nMessageLength = 0; 				//line text length
    protected int m_nNumHeaderLines = 0;
    protected int m_nNumTrailerLines = 0;
    protected int m_nNumVatRates = 0;
    protected String m_strPredefinedPaymentLines = "";
    protected int m_nPrinterState = 0;
    protected int m_nQuantityDecimalPlaces = 0;
    protected int m_nQuantityLength = 0;
    protected boolean m_bRecEmpty = false;
    protected boolean m_bRecNearEnd = false; 			// not supported
    protected int m_nRemainingFiscalMemory = 0;			// always 0, not supported
    protected String m_strReservedWord = "";
    protected boolean m_bSlpEmpty = false;				// not yet supported
    protected boolean m_bSlpNearEnd = false; 			// not yet supported
    protected int m_nSlipSelection = 0;
    protected boolean m_bTrainingModeActive = false;

    /**
     * These capabilities start true and the others false; no code in this class changes any Cap
     * field, so any other value comes from a subclass.
     */
    protected boolean m_bCapAdditionalHeader = true;
    protected String m_strAdditionalHeader = "";
    protected boolean m_bCapAdditionalTrailer = true;
    protected String m_strAdditionalTrailer = "";
    protected boolean m_bCapChangeDue = false;
    protected String m_strChangeDue = "";
    protected boolean m_bCapEmptyReceiptIsVoidable = true;
    protected boolean m_bCapFiscalReceiptStation = true;
    protected boolean m_bCapFiscalReceiptType = true;
    /**
     * This and the other int properties set below are stored exactly as the setters receive them,
     * with no range check against the FPTR constants.
     */
    protected int m_nFiscalReceiptType = 0;
    protected boolean m_bCapMultiContractor = false;
    protected int m_nContractorId = 0;
    protected boolean m_bCapOnlyVoidLastItem = false;
    protected boolean m_bCapPackageAdjustment = false;
    protected boolean m_bCapPostPreLine = true;
    protected String m_strPreLine = "";
    protected String m_strPostLine = "";
    protected boolean m_bCapSetCurrency = false;
    protected boolean m_bCapTotalizerType = false;
    protected int m_nDateType = 0;
    protected int m_nFiscalReceiptStation = 0;
    protected int m_nMessageType = 0;
    protected int m_nTotalizerType = 0;

    protected EventCallbacks m_stCallbacks;					// Event callbacks registered by the application in open
    protected int m_nTimeout;
    protected StringBuffer m_stData;
    protected Vector<String> m_stHeaderLines;
    /**
     * Set back to 0 by initOpenParameters on every open.
     */
    protected long m_lPaymentTotal = 0 ;
    /**
     * Must not be null: splitLines unboxes it on every call, so a null here makes each header,
     * trailer, pre and post line setter throw NullPointerException.
     */
    private final Boolean splitLines;
    /**
     * parseBase64 reads the text between this tag and the next END_TAG on the same line as a
     * Base64 string.
     */
    private static final String OBJECT_TAG = "<Base64Object:";
    private static final String END_TAG = ">";

    /**
     * Constructor.
     */
    public FiscalPrinterBasic(Boolean splitLines, Options receiptTxtOption) {
        // The flag is only stored here; it is first read when a header, trailer, pre or post line
        // is set.
        this.splitLines = splitLines;
        m_stData = new StringBuffer();
        m_stHeaderLines = new Vector<String>();

        if  (receiptTxtOption != null)
            this.receiptTxt = new ReceiptTxt(receiptTxtOption);
        else
            this.receiptTxt = null;
    }

    /**
     * Releases a logical device after is has been closed. Nothing needs to be released here.
     *
     * @throws JposException.
     */
    public void deleteInstance() throws JposException {
    }

    /**
     * Returns a vendor-supplied character string indicating the results of the last <code>checkHealth</code> method call.
     * <p>
     * <code>getCheckHealthText</code> contains only the text describing the current state.
     *
     * @return The <code>checkHealth</code> text.
     * @throws JposException
     */
    public String getCheckHealthText() throws JposException {
        return new String(m_strCheckHealthText);
    }

    /**
     * Indicates whether the connection between the device service and physical device has been successfully established.
     *
     * @return true if the connection has been established, otherwise false.
     * @throws JposException
     */
    public boolean getClaimed() throws JposException {
        return m_bClaimed;
    }

    /**
     * Indicates whether the device service has been enabled.
	 *
     * @return DeviceEnabled flag.
     * @throws JposException
     */
    public boolean getDeviceEnabled() throws JposException {
        return m_bDeviceEnabled;
    }

    /**
     * Sets whether device is enabled.
     *
     * @param deviceEnabled - true to enable the device, otherwise false to disable the device.
     * @throws JposException
     */
    public void setDeviceEnabled(boolean deviceEnabled) throws JposException {
        // Only records the flag; there is no claim check or power handling here.
        m_bDeviceEnabled = deviceEnabled;
    }

    /**
     * Returns the device service description string.
     *
     * @return javaPOS device service description string.
     * @throws JposException
     */
    public String getDeviceServiceDescription() throws JposException {
        return new String(m_strDeviceServiceDescription);
    }

    /**
     * Returns the revision level of the service that instantiates this javaPOS device.
     * <p>
     * The version number follows the following convention:<br>
     *  1007001 means Version 1.7.1
     *
     * @return Device service version number.
     * @throws JposException
     */
    public int getDeviceServiceVersion() throws JposException {
        return m_nDeviceServicelVersion;
    }


    /**
     * Returns FreezeEvents.
     *
     * @return FreezeEvents
     * @throws JposException
     */
    public boolean getFreezeEvents() throws JposException {
        return m_bFreezeEvents;
    }

    /**
     * Sets FreezeEvents.
     *
     * @param freezeEvents if true set, otherwise unset.
     * @throws JposException
     */
    public void setFreezeEvents(boolean freezeEvents) throws JposException {
        m_bFreezeEvents = freezeEvents;
    }

    /**
     * Returns a vendor-supplied description for the physical device. This description contains information such as
     * hardware model, and manufacturer.
     *
     * @return Device description string.
     */
    public String getPhysicalDeviceDescription() throws JposException {
        return new String(m_strPhysicalDeviceDescription);
    }

    /**
     * Returns a vendor-supplied physical device name. This property is device-dependent.
     *
     * @return Physical device name string.
     */
    public String getPhysicalDeviceName() throws JposException {
        return new String(m_strPhysicalDeviceName);
    }

    /**
     * Returns the state of the Fiscal Printer devcie.
     *
     * @return A constant that indicates the current state of the device as listed in below:
     *
     *         JPOS_S_BUSY    <br>
     *         JPOS_S_CLOSED  <br>
     *         JPOS_S_ERROR   <br>
     *         JPOS_S_IDLE    <br>
     */
    public int getState() throws JposException {
        return m_nState;
    }

    /**
     * Synchronized claiming of the device for exclusive-use by this Jpos Control Object.
     * If the device is already claimed, waits up to the timeout for it to be released.
     *
     * @param timeout Timeout in milliseconds to wait for the device to be released.
     * @throws JposException if interrupted while waiting.
     */
    public synchronized void claim(int timeout) throws JposException {
        // The monitor held by this synchronized method is what wait needs; release, also
        // synchronized, calls notify to wake a waiting claimer.
        if (m_bClaimed) {
            try {
                // Waits at most timeout milliseconds, with 0 meaning until notified, and a
                // negative value makes wait throw IllegalArgumentException. Whether woken by
                // notify or by the timeout, execution falls through to claiming, so the timeout
                // alone raises no error.
                wait(timeout);
            } catch (InterruptedException e) {
                // Only an interrupt during the wait is reported, and it is reported as
                // JPOS_E_TIMEOUT.
                throw new JposException(JPOS_E_TIMEOUT, "Device has already claimed.");
            }
        }
        m_bClaimed = true;
    }

    /**
     * Closes the service connection to the hardware.
     *
     * @throws JposException
     */
    public void close() throws JposException {
        // Resets only the session flags; header text, capabilities and other properties keep their
        // values, and no notify is sent, so a thread waiting in claim waits on until its timeout
        // or a release.
        m_bFreezeEvents = false;
        m_bClaimed = false;
        m_bDeviceEnabled = false;
		m_nState = JPOS_S_CLOSED;
        // getEventCallbacks returns null from here until the next open stores new callbacks.
        m_stCallbacks = null;
    }

    /**
     * Tests the device. No test is performed by this service.
     *
     * @param level Level of testing for the Fiscal Printer device.
     * @throws JposException
     */
    public void checkHealth(int level) throws JposException{

    }

    /**
     * Device-specific I/O. Not used by this service.
     *
     * @param command Command to be processed
     * @param data Data to be processed (int datatype)
     * @param object Data to be processed (Object datatype)
     *
     * @throws JposException
     */
    public void directIO(int command, int[] data, Object object) throws JposException{

    }

    /**
     * Initialize the open parameters.
	 *
     * @throws JposException.
     */
    protected void initOpenParameters() throws JposException {
        // open calls this right after storing the callbacks, and it is the only place the session
        // fields are reset on open, so an override that skips these lines leaves the values from
        // the previous session.
        m_bDayOpened = false;
        m_bAutoDisable = false;
        m_bClaimed = false;
        // Disabled after every open even though the field starts true, so the application has to
        // call setDeviceEnabled(true) before use.
        m_bDeviceEnabled = false;
        m_bFreezeEvents = false;
        m_nState = JPOS_S_IDLE;
        // getCountryCode therefore answers 16 after open and 0 before the first open.
        m_nCountryCode = 16;
        m_lPaymentTotal = 0;
    }

    /**
     * Opens a service connection to the device. Puts you in a state for enabling the device for use.
     * 
     * 
     * @throws JposException
     */
    public void open(String logicalName, EventCallbacks cb) throws JposException {
        // A JposException from initOpenParameters passes through unchanged; any other exception,
        // for example a runtime error from an overriding initOpenParameters, is wrapped as
        // JPOS_E_NOSERVICE with the cause kept.
        try{
            // Init EventCallbacs
            m_stCallbacks = cb;

            // Init Open parameters
            initOpenParameters();

        }catch (JposException e) {
            throw e;
        }catch (Exception e) {
            throw new JposException(JPOS_E_NOSERVICE, "Device not opened", e);
        }
    }

    /**
     * Releases the device and its resources.
     *
     * @throws JposException
     */
    public synchronized void release() throws JposException {
        // notify wakes at most one thread waiting in claim, which then sets the claim again; any
        // other waiters return only when their own timeout ends.
        m_bClaimed = false;
        notify();
    }

    public EventCallbacks getEventCallbacks() {
        return m_stCallbacks;
    }

    public boolean getCapSetHeader() throws JposException {
        return m_bCapSetHeader;
    }

    public boolean getCapDoubleWidth() throws JposException {
        return m_bCapDoubleWidth;
    }

    public boolean getAsyncMode() throws JposException {
        return m_bAsyncMode;
    }

    public void setAsyncMode(boolean asyncMode) throws JposException {
        logger.info("setAsyncMode(" + asyncMode + ")");
        m_bAsyncMode = asyncMode;
    }

    public boolean getCapHasVatTable() throws JposException {
        return m_bCapHasVatTable;
    }

    /**
     * Stays 0 unless a subclass sets m_nPrinterState; no code in this class changes it.
     */
    public int getPrinterState() throws JposException {
        return m_nPrinterState;
    }

    public int getNumHeaderLines() throws JposException {
        return m_nNumHeaderLines;
    }

    public boolean getCapSetVatTable() throws JposException {
        return m_bCapSetVatTable;
    }

    public boolean getDayOpened() throws JposException {
        // False after every open, because initOpenParameters resets it.
        return m_bDayOpened;
    }

    public boolean getCapPredefinedPaymentLines() throws JposException {
        return m_bCapPredefinedPaymentLines;
    }

    public String getPredefinedPaymentLines() throws JposException {
        return m_strPredefinedPaymentLines;
    }

    public boolean getCapOrderAdjustmentFirst() throws JposException {
        return m_bCapOrderAdjustmentFirst;
    }

    public boolean getCapAmountAdjustment() throws JposException {
        return m_bCapAmountAdjustment;
    }

    public boolean getCapPercentAdjustment() throws JposException {
        return m_bCapPercentAdjustment;
    }

    public boolean getCapAdditionalLines() throws JposException {
        return m_bCapAdditionalLines;
    }

    public int getMessageLength() throws JposException {
        return m_nMessageLength;
    }

    public boolean getSlpEmpty() throws JposException {
        return m_bSlpEmpty;
    }

    public boolean getSlpNearEnd() throws JposException {
        return m_bSlpNearEnd;
    }

    public int getSlipSelection() throws JposException {
        return m_nSlipSelection;
    }

    public void setSlipSelection(int slipSelection) throws JposException {
        logger.info("setSlipSelection(" + slipSelection + ")");
        m_nSlipSelection = slipSelection;
    }

    public boolean getTrainingModeActive() throws JposException {
        return m_bTrainingModeActive;
    }

    public boolean getCapRecEmptySensor() throws JposException {
        return m_bCapRecEmptySensor;
    }

    public boolean getCapRecNearEndSensor() throws JposException {
        return m_bCapRecNearEndSensor;
    }

    public boolean getCapRecPresent() throws JposException {
        return m_bCapRecPresent;
    }

    public boolean getRecEmpty() throws JposException {
        return m_bRecEmpty;
    }

    public boolean getRecNearEnd() throws JposException {
        return m_bRecNearEnd;
    }

    public int getQuantityDecimalPlaces() throws JposException {
        return m_nQuantityDecimalPlaces;
    }

    public int getQuantityLength() throws JposException {
        return m_nQuantityLength;
    }

    public boolean getJrnEmpty() throws JposException {
        return m_bJrnEmpty;
    }

    public boolean getJrnNearEnd() throws JposException {
        return m_bJrnNearEnd;
    }

    public int getCountryCode() throws JposException {
        return m_nCountryCode;
    }

    public int getActualCurrency() throws JposException {
        return 0;
    }           // Hardcode to 0, not supported

    public String getAdditionalHeader() throws JposException {
        return m_strAdditionalHeader;
    }

    public void setAdditionalHeader(String additionalHeader) throws JposException {
        String result;
        logger.info("setAdditionalHeader(" + (result = splitLines(additionalHeader)) + ")");
        // The text goes to the receipt copy at the moment the property is set, not when a receipt
        // is printed.
        printReceiptTxt(FPTR_S_RECEIPT, splitLines(result));
        // The raw text is kept, semicolons and Base64 tags included, so getAdditionalHeader
        // returns exactly what was set.
        m_strAdditionalHeader = additionalHeader;
    }

    public String getAdditionalTrailer() throws JposException {
        return m_strAdditionalTrailer;
    }

    public void setAdditionalTrailer(String additionalTrailer) throws JposException {
        // splitLines runs twice on the same input, once for the log and once for the receipt copy,
        // so parseBase64 decodes each tagged object both times.
        logger.info("setAdditionalTrailer(" + splitLines(additionalTrailer) + ")");
        printReceiptTxt(FPTR_S_RECEIPT, splitLines(additionalTrailer));
        m_strAdditionalTrailer = additionalTrailer;
    }

    public String getChangeDue() throws JposException {
        return m_strChangeDue;
    }

    public void setChangeDue(String changeDue) throws JposException {
        // Unlike the header, trailer, pre and post lines, the change due text is only stored: it
        // is not split and not sent to the receipt copy.
        logger.info("setChangeDue(" + changeDue + ")");
        m_strChangeDue = changeDue;
    }

    public int getContractorId() throws JposException {
        return m_nContractorId;
    }

    public void setContractorId(int nContractorId) throws JposException {
        logger.info("setContractorId(" + nContractorId + ")");
        m_nContractorId = nContractorId;
    }

    public int getDateType() throws JposException {
        return m_nDateType;
    }

    public void setDateType(int nDateType) throws JposException {
        logger.info("setDateType(" + nDateType + ")");
        m_nDateType = nDateType;
    }

    public int getFiscalReceiptStation() throws JposException {
        return m_nFiscalReceiptStation;
    }

    public void setFiscalReceiptStation(int nFiscalReceiptStation) throws JposException {
        logger.info("setFiscalReceiptStation(" + nFiscalReceiptStation + ")");
        m_nFiscalReceiptStation = nFiscalReceiptStation;
    }

    public int getFiscalReceiptType() throws JposException {
        return m_nFiscalReceiptType;
    }

    public void setFiscalReceiptType(int nFiscalReceiptType) throws JposException {
        logger.info("setFiscalReceiptType(" + nFiscalReceiptType + ")");
        m_nFiscalReceiptType = nFiscalReceiptType;
    }

    public int getMessageType() throws JposException {
        return m_nMessageType;
    }

    public void setMessageType(int nMessageType) throws JposException {
        logger.info("setMessageType(" + nMessageType + ")");
        m_nMessageType = nMessageType;
    }

    public String getPostLine() throws JposException {
        return m_strPostLine;
    }

    public void setPostLine(String postLine) throws JposException {
        String result;
        logger.info("setPostLine(" + (result = splitLines(postLine)) + ")");
        // The transformed text is printed right away and the raw text stored after it, so
        // getPostLine returns the text with its semicolons.
        printReceiptTxt(FPTR_S_RECEIPT, result);
        m_strPostLine = postLine;
    }

    public String getPreLine() throws JposException {
        return m_strPreLine;
    }

    public void setPreLine(String preLine) throws JposException {
        String result;
        logger.info("setPreLine(" + (result = splitLines(preLine)) + ")");
        // Same order as setPostLine: log the transformed text, echo it to the receipt copy, then
        // store the raw value.
        printReceiptTxt(FPTR_S_RECEIPT, result);
        m_strPreLine = preLine;
    }

    public int getTotalizerType() throws JposException {
        return m_nTotalizerType;
    }

    public void setTotalizerType(int totalizerType) throws JposException {
        logger.info("setTotalizerType(" + totalizerType + ")");
        m_nTotalizerType = totalizerType;
    }

    public int getAmountDecimalPlaces() throws JposException {
        return m_nAmountDecimalPlaces;
    }

    public boolean getCapSlpEmptySensor() throws JposException {
        return m_bCapSlpEmptySensor;
    }

    public boolean getCapSlpFiscalDocument() throws JposException {
        return m_bCapSlpFiscalDocument;
    }

    public boolean getCapSlpFullSlip() throws JposException {
        return m_bCapSlpFullSlip;
    }

    public boolean getCapSlpNearEndSensor() throws JposException {
        return m_bCapSlpNearEndSensor;
    }

    public boolean getCapSlpPresent() throws JposException {
        return m_bCapSlpPresent;
    }

    public boolean getCapSlpValidation() throws JposException {
        return m_bCapSlpValidation;
    }

    public boolean getCapSubAmountAdjustment() throws JposException {
        return m_bCapSubAmountAdjustment;
    }

    public boolean getCapSubPercentAdjustment() throws JposException {
        return m_bCapSubPercentAdjustment;
    }

    public boolean getCapJrnEmptySensor() throws JposException {
        return m_bCapJrnEmptySensor;
    }

    public boolean getCapJrnNearEndSensor() throws JposException {
        return m_bCapJrnNearEndSensor;
    }

    public boolean getCapJrnPresent() throws JposException {
        return m_bCapJrnPresent;
    }

    public boolean getCapSubtotal() throws JposException {
        return m_bCapSubtotal;
    }

    public boolean getCapCheckTotal() throws JposException {
        return m_bCapCheckTotal;
    }

    public boolean getCapAdditionalHeader() throws JposException {
        return m_bCapAdditionalHeader;
    }

    public boolean getCapAdditionalTrailer() throws JposException {
        return m_bCapAdditionalTrailer;
    }

    public boolean getCapChangeDue() throws JposException {
        return m_bCapChangeDue;
    }

    public boolean getCapEmptyReceiptIsVoidable() throws JposException {
        return m_bCapEmptyReceiptIsVoidable;
    }

    public boolean getCapFiscalReceiptStation() throws JposException {
        return m_bCapFiscalReceiptStation;
    }

    public boolean getCapFiscalReceiptType() throws JposException {
        return m_bCapFiscalReceiptType;
    }

    public boolean getCapMultiContractor() throws JposException {
        return m_bCapMultiContractor;
    }

    public boolean getCapOnlyVoidLastItem() throws JposException {
        return m_bCapOnlyVoidLastItem;
    }

    public boolean getCapPackageAdjustment() throws JposException {
        return m_bCapPackageAdjustment;
    }

    public boolean getCapPostPreLine() throws JposException {
        return m_bCapPostPreLine;
    }

    public boolean getCapSetCurrency() throws JposException {
        return m_bCapSetCurrency;
    }

    public boolean getCapTotalizerType() throws JposException {
        return m_bCapTotalizerType;
    }
    
    /**
     * Prepares header, trailer, pre and post line text for logging and the receipt copy. With
     * splitting on, every semicolon becomes CRLF, so "TIENDA;RUC 123" becomes "TIENDA\r\nRUC 123",
     * and parseBase64 then rewrites any tagged objects. A null documentLine throws
     * NullPointerException from the String calls.
     */
    String splitLines(String documentLine) {
        String result;
        // With splitting off, the semicolons stay, and only CRLFs already in the text separate
        // lines for parseBase64.
        if (splitLines) {
            result = documentLine.replaceAll(SPLIT_CHAR, "\r\n");
        } else {
            result = documentLine;
        }

        // Runs after splitting so that each part that was separated by a semicolon is its own line
        // when parseBase64 looks for tags.
        result = parseBase64(result);

        return result;
    }

    /**
     * Replaces lines holding a Base64 encoded bar code and text object by a tagged text block;
     * all other lines are kept as they are.
     */
    private String parseBase64(String text) {
        // Text with no tag comes back untouched; only when a tag is present is the text rebuilt
        // line by line, with CRLF after every line, the last one included.
        if (!text.contains(OBJECT_TAG)) {
            return text;
        }

        StringBuilder sb = new StringBuilder();
        // split drops trailing empty strings, so "A\r\nB\r\n" gives two lines and comes back as
        // "A\r\nB\r\n", while "A\r\n\r\nB" keeps its blank line and becomes "A\r\n\r\nB\r\n".
        String[] lines = text.split("\\r\\n");
        for (String s : lines) {
            if (s.contains(OBJECT_TAG)) {
                // Only the first tag on a line is read, and when the line is replaced, any text
                // before the tag or after its END_TAG is dropped with it.
                int start = s.indexOf(OBJECT_TAG) + OBJECT_TAG.length();
                // END_TAG must follow the tag on the same line: without it end is -1, and
                // substring throws StringIndexOutOfBoundsException, which is outside the try
                // below.
                int end = s.indexOf(END_TAG, start);
                String objectString = s.substring(start, end);

                try {
                    Object object = Base64Helper.toObject(objectString);
                    // Only a BarCodeAndTextParam that is not also a BarCodeParam is expanded; any
                    // other decoded object leaves the line as it was.
                    if (!(object instanceof BarCodeParam) && object instanceof BarCodeAndTextParam) {
                        BarCodeAndTextParam barCode = (BarCodeAndTextParam) object;

                        // For example, a line "<Base64Object:...>" holding such an object becomes
                        // three lines: "<Base64Object>", the object's toString text and
                        // "</Base64Object>", each ended by CRLF.
                        sb.append("<Base64Object>\r\n");

                        sb.append(barCode.toString() + "\r\n");

                        sb.append("</Base64Object>\r\n");
                        // Skips the append below, so the tagged line itself is not copied as well.
                        continue;
                    }
                } catch (Exception e) {
                    // A decoding failure is logged, and the original line, tag included, is kept
                    // because control falls through to the append.
                    logger.error(e.toString(), e);
                }
            }
            sb.append(s + "\r\n");
        }

        return sb.toString();
    }
    
    /**
     * Returns without doing anything when there is no ReceiptTxt, as endReceiptTxt and
     * printReceiptTxt do; otherwise each call is passed straight on.
     */
    protected void beginReceiptTxt() {
        if (receiptTxt == null) {
            return;
        }
        receiptTxt.begin();
    }
    
    protected void endReceiptTxt() {
        if (receiptTxt == null) {
            return;
        }
        receiptTxt.end();
    }
    
    /**
     * station is passed on unchanged; every setter in this class passes FPTR_S_RECEIPT.
     */
    protected void printReceiptTxt(int station, String data) {
        if (receiptTxt == null) {
            return;
        }
        receiptTxt.print(station, data);
    }
}
