package com.norsarel.jposservice.bridgefiscaltoprinter;

import java.util.ArrayList;
import java.util.List;

import jpos.FiscalPrinterConst;
import jpos.JposConst;
import jpos.JposException;
import jpos.services.EventCallbacks;

/**
 * class FiscalPrinterBasic - superclass for the service that includes the
 * javaPOS API of the service (methods, properties...) and the properties and
 * methods needed to be implemented.
 * 
 * @see JposConst.
 * @see FiscalPrinterConst.
 */
public abstract class FiscalPrinterBasic implements JposConst, FiscalPrinterConst {
    // Constants
    public static final int DEFAULT_WAIT_TIME = 10;
    /**
     * Java charset name for ISO-8859-1, where each char from 0 to 255 maps to exactly one byte.
     */
    public static final String DEFAULT_LOCALE = "ISO8859_1";

    // Device control properties
    protected boolean m_bAutoDisable = false; // Automatically disable a device
                                              // prior to when
    // information is sent up to the application

    protected int m_nCapPowerReporting = JPOS_PR_NONE; // Power reporting is supported by
                                            // the Service : PR_NONE
    protected String m_strCheckHealthText = new String(""); // Device health
                                                            // text string
    protected boolean m_bClaimed = false; // Claimed the device
    protected int m_nDataCount = 0; // Number of queued data events
    protected boolean m_bDataEventEnabled = false; // Enable data events
    /**
     * This starts true, but open() clears it through initOpenParameters. After a successful open
     * the device stays disabled until setDeviceEnabled(true) is called.
     */
    protected boolean m_bDeviceEnabled = true; // Enable the device
    protected String m_strDeviceServiceDescription = new String("javaPOS FiscalPrinterFP950 version 1.4-1"); // Device
                                                                                                             // service
                                                                                                             // description
                                                                                                             // text
                                                                                                             // string
    protected int m_nDeviceServicelVersion = 1007001; // Device service version
    /**
     * Both open() and close() reset this to false.
     */
    protected boolean m_bFreezeEvents = false; // Freeze events
    protected int m_nOutputID = 0; // Output ID number of the associated output

    protected int m_nPowerNotify = JPOS_PN_DISABLED; // Power notification is disabled
    protected int m_nPowerState = JPOS_PS_UNKNOWN; // Power state
    protected String m_strPhysicalDeviceDescription = new String("A javaPOS service of a fiscal printer UPOS FP950+"); // Physical
                                                                                                                       // device
                                                                                                                       // description
                                                                                                                       // text
                                                                                                                       // string
    protected String m_strPhysicalDeviceName = new String("FiscalPrinterFP950"); // Physical
                                                                                 // device
                                                                                 // name
                                                                                 // text
                                                                                 // string
    protected int m_nState = JPOS_S_CLOSED; // JPOS_S_CLOSED: state of the device

    // Capabilities properties

    protected boolean m_bCapAdditionalLines = false; // Additional description
                                                     // lines can be
    // printed per item
    protected boolean m_bCapAmountAdjustment = false; // Amount adjustment can
                                                      // be applied
    protected boolean m_bCapAmountNotPaid = false; // Amount not paid can
                                                   // printed on the receipt
    protected boolean m_bCapCheckTotal = false; // CheckTotal property is
                                                // implemented
    protected boolean m_bCapCoverSensor = false; // Cover open sensor is
                                                 // attached
    protected boolean m_bCapDoubleWidth = false; // Double width fonts are
                                                 // supported
    protected boolean m_bCapDuplicateReceipt = false; // Receipts can be
                                                      // duplicated
    protected boolean m_bCapFixedOutput = false; // State exchange occurs via
                                                 // Outputs
    protected boolean m_bCapHasVatTable = false; // Table of VAT values is set
                                                 // with VAT rates table
    protected boolean m_bCapIndependentHeader = false; // Independent header
                                                       // messages can be
    // printed
    protected boolean m_bCapItemList = false; // GetData method can be used to
                                              // return information
    // about an item currently being entered
    protected boolean m_bCapJrnEmptySensor = false; // Journal paper low
                                                    // sensor is supported
    protected boolean m_bCapJrnNearEndSensor = false; // Journal paper near-end
                                                      // sensor is supported
    protected boolean m_bCapJrnPresent = false; // Journal print capability
    protected boolean m_bCapNonFiscalMode = false; // Non-fiscal mode is
                                                   // supported
    protected boolean m_bCapOrderAdjustmentFirst = false; // Adjustment
                                                          // prior to item sale
    protected boolean m_bCapPercentAdjustment = false; // Percentage adjustment
                                                       // can be applied
    protected boolean m_bCapPositiveAdjustment = false; // Discounts and
                                                        // surcharges can be
    // reported as positive values
    protected boolean m_bCapPowerLossReport = false; // Power loss during
                                                     // receipt can be reported
    protected boolean m_bCapPredefinedPaymentLines = false; // Automatic
                                                            // insertion of
    // predefined payment lines on
    // the receipt
    protected boolean m_bCapReceiptNotPaid = false; // Amount not paid for the
                                                    // Receipt can be
    // printed on the receipt
    protected boolean m_bCapRecEmptySensor = false; // Receipt paper low sensor
                                                    // is supported
    protected boolean m_bCapRecNearEndSensor = false; // Receipt paper near-end
                                                      // sensor is supported
    protected boolean m_bCapRecPresent = false; // Receipt print capability
    protected boolean m_bCapRemainingFiscalMemory = false; // Remaining fiscal
                                                           // memory can be
    // obtained from the device
    protected boolean m_bCapReservedWord = false; // Store and print the
                                                  // fiscally reserved word in
    // the specified field
    protected boolean m_bCapSetHeader = false; // Ability to change the header
                                               // fields
    protected boolean m_bCapSetPOSID = false; // Cashier and Waiter ID can be
                                              // transmitted to a printer
    protected boolean m_bCapSetStoreFiscalID = false; // Ability to change the
                                                      // twelve digit number
    // used as identification to the
    // local tax authorities
    protected boolean m_bCapSetTrailer = false; // Ability to change the
                                                // trailer fields
    protected boolean m_bCapSetVatTable = false; // Ability to change the VAT
                                                 // table via service
    protected boolean m_bCapSlpEmptySensor = false; // Slip paper low sensor is
                                                    // supported
    protected boolean m_bCapSlpFiscalDocument = false; // Ability to create
                                                       // fiscal slips
    protected boolean m_bCapSlpFullSlip = false; // Ability to create full
                                                 // length slips
    protected boolean m_bCapSlpNearEndSensor = false; // Slip paper near-end
                                                      // sensor is supported
    protected boolean m_bCapSlpPresent = false; // Ability to print slips
    protected boolean m_bCapSlpValidation = false; // Ability to validate the
                                                   // slip
    protected boolean m_bCapSubAmountAdjustment = false; // Ability to make an
                                                         // amount adjustment
    // to the current subtotal
    protected boolean m_bCapSubPercentAdjustment = false; // Ability to make
                                                          // percent
    // adjustment to the current
    // subtotal
    protected boolean m_bCapSubtotal = false; // Subtotal response is printed
    protected boolean m_bCapTrainingMode = false; // Fiscal printer can be
                                                  // operated in training mode
    protected boolean m_bCapValidateJournal = false; // Ability to validate the
                                                     // journal
    protected boolean m_bCapXReport = false; // Ability to print fiscal reports

    // Open properties
    protected int m_nAmountDecimalPlaces = 0; // Decimal places in all amount
                                              // values for property
    // Printer properties
    protected boolean m_bAsyncMode = false; // Allow asynchronous output for
                                            // various operations on the
    // device
    protected boolean m_bCheckTotal = false; // Checking the total after
                                             // payment has been entered
    protected int m_nCountryCode = 0; // Printer's mode country code
    protected boolean m_bCoverOpen = false; // Is the cover open
    /**
     * Reset to false on every open(), whatever it was before.
     */
    protected boolean m_bDayOpened = false; // Is the fiscal day opened

    protected int m_nDescriptionLength = 0; // 0..n Lenght of an item
                                            // description text for
    // adding item & voiding item
    protected boolean m_bDuplicateReceipt = false; // Duplicating the receipt
                                                   // just printed
    protected int m_nErrorLevel = 0; // Error level property
    protected int m_nErrorOutID = 0; // Values that caused a OutputError event
    // 0..n
    protected int m_nErrorState = 0; // State of fiscal printer when
                                     // error occurred
    protected int m_nErrorStation = 0; // Mask of printer
                                       // stations that caused an error
    protected String m_strErrorString = ""; // Text in local language to
                                            // describe the error
    protected boolean m_bFlagWhenIdle = false; // Scheduling FlagWhenIdle method
    // for execution

    protected boolean m_bJrnEmpty = false; // Journal paper is empty
    protected boolean m_bJrnNearEnd = false; // Journal paper near-end sensor
    // indicator
    protected int m_nMessageLength = 0; // Number of characters per line when
                                        // printing
    // AdditionalLines text
    protected int m_nNumHeaderLines = 0; // Number of fiscal receipt header
                                         // lines
    protected int m_nNumTrailerLines = 0; // Number of fiscal receipt trailer
                                          // lines
    protected int m_nNumVatRates = 0; // Number of VAT rates supported by the
                                      // device

    protected String m_strPredefinedPaymentLines = ""; // information about the
                                                       // predefined
    // payment lines

    protected int m_nPrinterState = 0; // Status of the
                                       // printer
    protected int m_nQuantityDecimalPlaces = 0; // the number of digits after
                                                // the decimal point in
    // quantities
    protected int m_nQuantityLength = 0; // the maximum number of digits
                                         // allowed before any decimal
    // point
    protected boolean m_bRecEmpty = false; // Receipt paper is empty
    protected boolean m_bRecNearEnd = false; // Receipt paper near-end sensor
    // indicator
    protected int m_nRemainingFiscalMemory = 0; // Number of characters
                                                // remaining in the fiscal
    // memory
    protected String m_strReservedWord = ""; // Reserved word with a length
    // specified
    protected boolean m_bSlpEmpty = false; // Slip paper is empty
    protected boolean m_bSlpNearEnd = false; // Slip paper near-end sensor
    // indicator
    protected int m_nSlipSelection = 0; // Slip station selection mask
    protected boolean m_bTrainingModeActive = false; // Training mode is active

    /**
     * Capability defaults for newer properties. Unlike the earlier capability flags, which all
     * start false, several of these start true: additional header and trailer, empty receipt
     * voidable, fiscal receipt station and type, and pre/post lines.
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
    /**
     * Default station value. setFiscalReceiptStation replaces it with whatever it is given.
     */
    protected int m_nFiscalReceiptStation = 2;
    protected int m_nMessageType = 0;
    protected int m_nTotalizerType = 0;

    /**
     * Null until open() stores the callbacks, and close() sets it back to null. Outside an open
     * session getEventCallbacks therefore returns null.
     */
    protected EventCallbacks m_stCallbacks; // Implemented interface
                                            // reference

    protected int m_nTimeout; // Timeout for Execution Method
    /**
     * Only the constructor assigns this in this class, so it is never null once the object exists.
     */
    protected StringBuffer m_stData; // Output Data reference
    /**
     * Starts empty. Its size is kept apart from m_nNumHeaderLines, which nothing in this class
     * updates.
     */
    protected List<String> m_stHeaderLines; // List of header lines (Strings)

    /**
     * Cleared to 0 on every open() by initOpenParameters.
     */
    protected long m_lPaymentTotal = 0; // Payment total of the fiscal receipt

    /**
     * Only allocates the output buffer and the header list. All device state keeps its field
     * defaults until open() runs initOpenParameters.
     */
    public FiscalPrinterBasic() {
	m_stData = new StringBuffer(); // Output Data reference
	m_stHeaderLines = new ArrayList<String>(); // List of header lines
                                                       // (Strings)
    }

    public void deleteInstance() throws JposException {
    }

    /**
     * Returns a new String on each call, so callers never hold the stored instance itself.
     */
    public String getCheckHealthText() throws JposException {
	return new String(m_strCheckHealthText);
    }

    /**
     * Set by claim(). Cleared by release(), close() and open().
     */
    public boolean getClaimed() throws JposException {
	return this.m_bClaimed;
    }

    public boolean getDeviceEnabled() throws JposException {
	return this.m_bDeviceEnabled;
    }

    /**
     * Only records the flag. No device I/O and no state change happen here.
     */
    public void setDeviceEnabled(boolean deviceEnabled) throws JposException {
	this.m_bDeviceEnabled = deviceEnabled;
    }

    public String getDeviceServiceDescription() throws JposException {
	return new String(this.m_strDeviceServiceDescription);
    }

    public int getDeviceServiceVersion() throws JposException {
	return this.m_nDeviceServicelVersion;
    }

    public boolean getFreezeEvents() throws JposException {
	return this.m_bFreezeEvents;
    }

    /**
     * Only records the flag. Both open() and close() set it back to false.
     */
    public void setFreezeEvents(boolean freezeEvents) throws JposException {
	this.m_bFreezeEvents = freezeEvents;
    }

    public String getPhysicalDeviceDescription() throws JposException {
	return new String(this.m_strPhysicalDeviceDescription);
    }

    public String getPhysicalDeviceName() throws JposException {
	return new String(this.m_strPhysicalDeviceName);
    }

    /**
     * JPOS_S_CLOSED before the first open() and after close(); JPOS_S_IDLE after open().
     */
    public int getState() throws JposException {
	return this.m_nState;
    }

    /**
     * If the device is already claimed, this waits on this object's monitor until release()
     * notifies or the timeout in milliseconds runs out; a device still claimed then gives
     * JPOS_E_TIMEOUT. A timeout of 0 does not wait, and JPOS_FOREVER waits until notified.
     */
    public synchronized void claim(int timeout) throws JposException {
	if (m_bClaimed && timeout != 0)
	    try {
		// The method holds this object's lock; wait gives it up for the duration, so release() can
		// enter and call notify().
		this.wait(timeout == JPOS_FOREVER ? 0 : timeout);
	    } catch (InterruptedException ie) {
		// An interrupt during the wait is reported as JPOS_E_TIMEOUT.
		throw new JposException(JPOS_E_TIMEOUT, "Device has already claimed.");
	    }
	if (m_bClaimed)
	    throw new JposException(JPOS_E_TIMEOUT, "Device has already claimed.");
	m_bClaimed = true;
    }

    /**
     * Unlike release(), this is not synchronized and never calls notify(). A claim() already
     * waiting keeps waiting until its timeout or a later release().
     */
    public void close() throws JposException {
	m_bFreezeEvents = false;
	m_bClaimed = false;
	m_bDeviceEnabled = false;
	m_nState = JPOS_S_CLOSED;
	// From here on getEventCallbacks returns null until the next open().
	m_stCallbacks = null;
    }

    public void checkHealth(int level) throws JposException {
    }

    public void directIO(int command, int[] data, Object object) throws JposException {
    }

    /**
     * Protected so that subclasses can extend the reset. open() calls it after storing the
     * callbacks, so an override can already reach them through getEventCallbacks().
     */
    protected void initOpenParameters() throws JposException {
	m_bDayOpened = false;
	m_bAutoDisable = false;
	m_bClaimed = false;
	m_bDeviceEnabled = false;
	m_bFreezeEvents = false;
	// After open() the device is idle, unclaimed and disabled.
	m_nState = JPOS_S_IDLE;

	// Fixed on every open(), overwriting any value set before.
	m_nCountryCode = 16;
	m_lPaymentTotal = 0;
    }

    /**
     * A JposException from initOpenParameters passes through unchanged. Any other exception,
     * including an unchecked one from an override, becomes JPOS_E_NOSERVICE with the original as
     * cause.
     */
    public void open(String logicalName, EventCallbacks cb) throws JposException {
	try {
	    // Stays set even if initOpenParameters then throws.
	    m_stCallbacks = cb;
	    initOpenParameters();
	} catch (JposException e) {
	    throw e;
	} catch (Exception e) {
	    throw new JposException(JPOS_E_NOSERVICE, "Device not opened", e);
	}
    }

    /**
     * Synchronized because notify() requires this object's monitor.
     */
    public synchronized void release() throws JposException {
	m_bClaimed = false;
	// notify(), not notifyAll(): when several threads wait in claim(), only one of them is woken.
	this.notify();
    }

    public EventCallbacks getEventCallbacks() {
	return m_stCallbacks;
    }

    public boolean getCapSetHeader() throws JposException {
	return this.m_bCapSetHeader;
    }

    public boolean getCapDoubleWidth() throws JposException {
	return this.m_bCapDoubleWidth;
    }

    public boolean getAsyncMode() throws JposException {
	return this.m_bAsyncMode;
    }

    public void setAsyncMode(boolean asyncMode) throws JposException {
	this.m_bAsyncMode = asyncMode;
    }

    public boolean getCapHasVatTable() throws JposException {
	return this.m_bCapHasVatTable;
    }

    /**
     * open() does not reset this; it keeps whatever value it had before.
     */
    public int getPrinterState() throws JposException {
	return this.m_nPrinterState;
    }

    public int getNumHeaderLines() throws JposException {
	return this.m_nNumHeaderLines;
    }

    public boolean getCapSetVatTable() throws JposException {
	return this.m_bCapSetVatTable;
    }

    /**
     * False right after every open().
     */
    public boolean getDayOpened() throws JposException {
	return this.m_bDayOpened;
    }

    public boolean getCapPredefinedPaymentLines() throws JposException {
	return this.m_bCapPredefinedPaymentLines;
    }

    public String getPredefinedPaymentLines() throws JposException {
	return this.m_strPredefinedPaymentLines;
    }

    public boolean getCapOrderAdjustmentFirst() throws JposException {
	return this.m_bCapOrderAdjustmentFirst;
    }

    public boolean getCapAmountAdjustment() throws JposException {
	return this.m_bCapAmountAdjustment;
    }

    public boolean getCapPercentAdjustment() throws JposException {
	return this.m_bCapPercentAdjustment;
    }

    public boolean getCapAdditionalLines() throws JposException {
	return this.m_bCapAdditionalLines;
    }

    public int getMessageLength() throws JposException {
	return this.m_nMessageLength;
    }

    public boolean getSlpEmpty() throws JposException {
	return this.m_bSlpEmpty;
    }

    public boolean getSlpNearEnd() throws JposException {
	return this.m_bSlpNearEnd;
    }

    public int getSlipSelection() throws JposException {
	return this.m_nSlipSelection;
    }

    /**
     * The mask is stored as given, with no check against the slip capability flags.
     */
    public void setSlipSelection(int slipSelection) throws JposException {
	this.m_nSlipSelection = slipSelection;
    }

    public boolean getTrainingModeActive() throws JposException {
	return this.m_bTrainingModeActive;
    }

    public boolean getCapRecEmptySensor() throws JposException {
	return this.m_bCapRecEmptySensor;
    }

    public boolean getCapRecNearEndSensor() throws JposException {
	return this.m_bCapRecNearEndSensor;
    }

    public boolean getCapRecPresent() throws JposException {
	return this.m_bCapRecPresent;
    }

    public boolean getRecEmpty() throws JposException {
	return this.m_bRecEmpty;
    }

    public boolean getRecNearEnd() throws JposException {
	return this.m_bRecNearEnd;
    }

    public int getQuantityDecimalPlaces() throws JposException {
	return this.m_nQuantityDecimalPlaces;
    }

    public int getQuantityLength() throws JposException {
	return this.m_nQuantityLength;
    }

    public boolean getJrnEmpty() throws JposException {
	return this.m_bJrnEmpty;
    }

    public boolean getJrnNearEnd() throws JposException {
	return this.m_bJrnNearEnd;
    }

    /**
     * 0 before the first open(); after that, the value initOpenParameters sets.
     */
    public int getCountryCode() throws JposException {
	return this.m_nCountryCode;
    }

    /**
     * Always 0; no field backs this property.
     */
    public int getActualCurrency() throws JposException {
	return 0;
    }

    public String getAdditionalHeader() throws JposException {
	return this.m_strAdditionalHeader;
    }

    /**
     * Stored as given. A null is kept and handed back unchanged by getAdditionalHeader.
     */
    public void setAdditionalHeader(String additionalHeader) throws JposException {
	this.m_strAdditionalHeader = additionalHeader;
    }

    public String getAdditionalTrailer() throws JposException {
	return this.m_strAdditionalTrailer;
    }

    public void setAdditionalTrailer(String additionalTrailer) throws JposException {
	this.m_strAdditionalTrailer = additionalTrailer;
    }

    public String getChangeDue() throws JposException {
	return this.m_strChangeDue;
    }

    /**
     * Stored as given, null included; nothing here checks m_bCapChangeDue first.
     */
    public void setChangeDue(String changeDue) throws JposException {
	this.m_strChangeDue = changeDue;
    }

    public int getContractorId() throws JposException {
	return this.m_nContractorId;
    }

    public void setContractorId(int contractorId) throws JposException {
	this.m_nContractorId = contractorId;
    }

    public int getDateType() throws JposException {
	return this.m_nDateType;
    }

    public void setDateType(int dateType) throws JposException {
	this.m_nDateType = dateType;
    }

    public int getFiscalReceiptStation() throws JposException {
	return this.m_nFiscalReceiptStation;
    }

    public void setFiscalReceiptStation(int fiscalReceiptStation) throws JposException {
	this.m_nFiscalReceiptStation = fiscalReceiptStation;
    }

    public int getFiscalReceiptType() throws JposException {
	return this.m_nFiscalReceiptType;
    }

    public void setFiscalReceiptType(int fiscalReceiptType) throws JposException {
	this.m_nFiscalReceiptType = fiscalReceiptType;
    }

    public int getMessageType() throws JposException {
	return this.m_nMessageType;
    }

    public void setMessageType(int messageType) throws JposException {
	this.m_nMessageType = messageType;
    }

    public String getPostLine() throws JposException {
	return this.m_strPostLine;
    }

    /**
     * Stored as given, null included; m_bCapPostPreLine is not consulted.
     */
    public void setPostLine(String postLine) throws JposException {
	this.m_strPostLine = postLine;
    }

    public String getPreLine() throws JposException {
	return this.m_strPreLine;
    }

    public void setPreLine(String preLine) throws JposException {
	this.m_strPreLine = preLine;
    }

    public int getTotalizerType() throws JposException {
	return this.m_nTotalizerType;
    }

    public void setTotalizerType(int totalizerType) throws JposException {
	this.m_nTotalizerType = totalizerType;
    }

    public int getAmountDecimalPlaces() throws JposException {
	return this.m_nAmountDecimalPlaces;
    }

    public boolean getCapSlpEmptySensor() throws JposException {
	return this.m_bCapSlpEmptySensor;
    }

    public boolean getCapSlpFiscalDocument() throws JposException {
	return this.m_bCapSlpFiscalDocument;
    }

    public boolean getCapSlpFullSlip() throws JposException {
	return this.m_bCapSlpFullSlip;
    }

    public boolean getCapSlpNearEndSensor() throws JposException {
	return this.m_bCapSlpNearEndSensor;
    }

    public boolean getCapSlpPresent() throws JposException {
	return this.m_bCapSlpPresent;
    }

    public boolean getCapSlpValidation() throws JposException {
	return this.m_bCapSlpValidation;
    }

    public boolean getCapSubAmountAdjustment() throws JposException {
	return this.m_bCapSubAmountAdjustment;
    }

    public boolean getCapSubPercentAdjustment() throws JposException {
	return this.m_bCapSubPercentAdjustment;
    }

    public boolean getCapJrnEmptySensor() throws JposException {
	return this.m_bCapJrnEmptySensor;
    }

    public boolean getCapJrnNearEndSensor() throws JposException {
	return this.m_bCapJrnNearEndSensor;
    }

    public boolean getCapJrnPresent() throws JposException {
	return this.m_bCapJrnPresent;
    }

    public boolean getCapSubtotal() throws JposException {
	return this.m_bCapSubtotal;
    }

    public boolean getCapCheckTotal() throws JposException {
	return this.m_bCapCheckTotal;
    }

    public boolean getCapAdditionalHeader() throws JposException {
	return this.m_bCapAdditionalHeader;
    }

    public boolean getCapAdditionalTrailer() throws JposException {
	return this.m_bCapAdditionalTrailer;
    }

    public boolean getCapChangeDue() throws JposException {
	return this.m_bCapChangeDue;
    }

    public boolean getCapEmptyReceiptIsVoidable() throws JposException {
	return this.m_bCapEmptyReceiptIsVoidable;
    }

    public boolean getCapFiscalReceiptStation() throws JposException {
	return this.m_bCapFiscalReceiptStation;
    }

    public boolean getCapFiscalReceiptType() throws JposException {
	return this.m_bCapFiscalReceiptType;
    }

    public boolean getCapMultiContractor() throws JposException {
	return this.m_bCapMultiContractor;
    }

    public boolean getCapOnlyVoidLastItem() throws JposException {
	return this.m_bCapOnlyVoidLastItem;
    }

    public boolean getCapPackageAdjustment() throws JposException {
	return this.m_bCapPackageAdjustment;
    }

    public boolean getCapPostPreLine() throws JposException {
	return this.m_bCapPostPreLine;
    }

    public boolean getCapSetCurrency() throws JposException {
	return this.m_bCapSetCurrency;
    }

    public boolean getCapTotalizerType() throws JposException {
	return this.m_bCapTotalizerType;
    }

}
