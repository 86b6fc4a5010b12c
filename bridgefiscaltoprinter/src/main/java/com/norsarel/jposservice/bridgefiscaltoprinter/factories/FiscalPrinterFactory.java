/*
 * Turns one logical device's configuration into a printer service object. Each call of
 * createInstance first reloads the shared static JSON configuration while the file exists. It then
 * requires the service class and printer name keys, and resolves the optional settings one after
 * another, through hasJsonConfig for all of them except the PDF. properties. Failed reads of
 * optional settings are caught and logged. A failure on the two required keys, in class loading or
 * in construction ends in a JposException with JPOS_E_NOSERVICE. The resolved values are passed by
 * position to the service constructor through reflection.
 */
package com.norsarel.jposservice.bridgefiscaltoprinter.factories;

import com.norsarel.jposservice.utils.JposConfigHelper;
import com.norsarel.jutils.Log;
import com.norsarel.jutils.Options;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.Iterator;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.config.simple.SimpleEntry;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceInstanceFactory;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Builds the printer service instance for a logical device. Each setting comes from the JSON file
 * when that file has the key, else from the JposEntry, else from a built-in default. The class
 * named by serviceClass is then created by reflection with all settings as constructor arguments.
 */
public final class FiscalPrinterFactory implements JposServiceInstanceFactory 
{    
	/**
	 * This is a relative name, resolved against the process working directory.
	 */
	public static final String JPOS_CONFIG_FILE = "P_REGJPOS.BridgeFiscalToPrinter.JSON";
	/**
	 * Key names, looked up unchanged in both the JSON file and the JposEntry.
	 */
	public static String DEVICE_HANDLE_NAME = new String("POSPrinter name");
	/**
	 * Unlike the ReceiptTxt keys and those after them, the names from DEVICE_HANDLE_NAME to
	 * DEVICE_BITMAP_FILE are not final. An assignment anywhere in the program changes which key
	 * every later createInstance call looks up, in both the JSON file and the JposEntry.
	 */
	public static String DEVICE_TYPE_NAME = new String("serviceClass");	
	public static String DEVICE_LF_END_DOCUMENT = new String("LF End Document");	
	public static String DEVICE_GROUP_LINES = new String("Group Lines");	
	public static String DEVICE_ASYNCHRONOUS_MODE = new String("Asynchronous Mode");	
	public static String DEVICE_LINE_SPACING = new String("Line Spacing");	
	public static String DEVICE_FLIP_COMMAND = new String("FlipCommand");	
	public static String DEVICE_BEFORE_FLIP_COMMAND = new String("BeforeFlipCommand");	
	public static String DEVICE_ROTATE_NORMAL_COMMAND = new String("RotateCommand");	
	public static String DEVICE_REC_LINE_CHARS = new String("RecLineChars");
	public static String DEVICE_FORMAT_TO_WIDTH = new String("FormatToWidth");	
	public static String DEVICE_COPY_TICKET_TO_JOURNAL = new String("CopyTicketToJournal");	
	public static String DEVICE_CONVERT_CODE128 = new String("ConvertCode128ToParsed");	
	/**
	 * errorCode is read and passed on as one String, and nothing here splits or parses it.
	 */
	public static String DEVICE_ERROR_CODE_LIST = new String("errorCode");	
	public static String DEVICE_PRINT_Z_REPORT = new String("PrintZReport");
	public static String DEVICE_TRANSACTION_ENABLE = new String("TransactionPrint");
	public static String DEVICE_CANCEL_ON_ERROR = new String("CancelOnError");
	public static String DEVICE_CLEAN_TICKET = new String("CleanTicket");
	public static String DEVICE_CODE_PAGE = new String("CodePage");
	public static String DEVICE_CHARSET = new String("CharSet");
	public static String DEVICE_DNF_IGNORE = new String("dnf ignore");
	public static String DEVICE_LANGUAGE = new String("Language");
	public static String DEVICE_PRINT_BUFFER = new String("Print Buffer");
	public static String DEVICE_SET_BITMAP = new String("Set Bitmap");
	public static String DEVICE_BITMAP_FILE = new String("Bitmap File");
	public static final String DEVICE_RECEIPT_TXT = new String("ReceiptTxt");
	public static final String DEVICE_RECEIPT_TXT_FILE = new String("ReceiptTxtFile");
	public static final String DEVICE_RECEIPT_TXT_PATH = new String("ReceiptTxtPath");
	public static final String DEVICE_RECEIPT_TXT_PURGE = new String("ReceiptTxtPurge");
	public static final String DEVICE_IGNORE_BARCODE_SYMBOLOGIES = new String("IgnoreBarcodeSymbologies");
	public static final String DEVICE_HEADER_LAYOUT = new String("HeaderLayout");
	public static final String DEVICE_FOOTER_LAYOUT = new String("FooterLayout");
	public static final String DEVICE_RECEIPT_TXT_NON_FISCAL = new String("IncludeHeaderInNonFiscal");
	public static final String DEVICE_RECEIPT_LINE_REVERSE_FEED = new String("LineReverseFeed");
	public static final String DEVICE_RESET_STATE_AFTER_CLEAR_COMMAND = new String("ResetStateAfterClearCommand");
	
	/**
	 * Most absent-key and failed-read messages go to this log4j logger at INFO level. The JSON
	 * load failure and both BeforeFlipCommand messages go to standard error instead, and stack
	 * traces are printed directly.
	 */
	protected static Logger logger = Logger.getLogger(FiscalPrinterFactory.class.getName()); 
	/**
	 * This field is static, so one loaded configuration is shared by all factory instances and all
	 * calls. It is replaced only when the file exists and loads. Otherwise the value from an
	 * earlier call, or null, stays in use.
	 */
	private static JposConfigHelper jposConfig = null;
	
    /**
    * Creates service instance based on the device entry from the registry
    * @param logicalName the device name
    * @param entry the device entry
    * @return the service object
    */
   	public JposServiceInstance createInstance(String logicalName, JposEntry entry) throws JposException 
    {
	   	// Both stay null only until the required reads below, and a null read from a source is not
	   	// rejected there. A null serviceClass makes Class.forName throw NullPointerException,
	   	// which the final catch reports as JPOS_E_NOSERVICE.
	   	String strDeviceType = null;
	   	String strDeviceHandle = null;
	   	
	   	// -1 means "not yet resolved". The absent-key checks below replace it with a default (7, 1
	   	// or 34), and the later reads run only while the value is still negative. So -1 reaches
	   	// the constructor only when the key exists but cannot be read or parsed: "abc" leaves -1,
	   	// while "5" gives 5.
	   	Integer nLFEndDocument = new Integer(-1);
	   	Integer nGroupLines = new Integer(-1);
	   	Boolean bAsyncMode = new Boolean(true);
	   	Integer nLineSpacing = new Integer(-1);
	   	// null plays the same "not yet resolved" role for the three command strings, and an absent
	   	// key turns it into "".
	   	String strFlipCommand = null;
	   	String strBeforeFlipCommand = null;
	   	String strRotateCommand = null;
	   	// RecLineChars gets no default, so -1 is passed on when the key is in neither source.
	   	Integer nRecLineChars = new Integer(-1);
		// The values from here on are the final defaults. Each later block overwrites one only
		// when its key is found and the read succeeds, so CodePage absent from both sources
		// reaches the constructor as 0, and CleanTicket as true.
		Boolean bFormatToWidth = new Boolean(false);
		Boolean bCopyTicketToJournal = new Boolean(false);
		Boolean bConvertCode128 = new Boolean(false);
		String strErrorCode = null;
		Boolean bPrintReportZ = new Boolean(true);
		// Language starts as "es" and is replaced only by a successful read from either source.
		// Any string is accepted without a check.
		String strLanguage = new String("es");	 
		Boolean bTransactionPrintEnable = new Boolean(false);
		Boolean bCancelOnError = new Boolean(false);
		Boolean bCleanTicket = new Boolean(true);
		// CodePage and CharSet both default to 0 and are read by the same pattern, but they end up
		// far apart in the constructor call, at indexes 16 and 23.
		Integer nCodePage = new Integer(0);	
		Integer nCharSet = new Integer(0);
		// sDNFIgnore starts empty rather than null, so the service receives "" when the key is
		// missing from both sources.
		String sDNFIgnore = new String();
		Boolean bPrintBuffer = new Boolean(false);
		Boolean bSetBitmap = new Boolean(false);
		// sBitmapFile stays null, and reaches the constructor as null at index 21, unless a Bitmap
		// File read succeeds.
		String sBitmapFile = null;
		Boolean bReceiptTxt = false;
		// The three ReceiptTxt sub-settings are consulted only when ReceiptTxt resolves to true.
		// They are not passed on one by one but folded into a single Options text.
		String sReceiptTxtPath = null;
		String sReceiptTxtFile = null;
		// Purge defaults to 0. With ReceiptTxt true and no purge key in either source, no purge
		// pair is written at all, so "purge=0 " appears only when the key is present and its read
		// fails or gives 0.
		Integer nReceiptTxtPurge = new Integer(0);
		// The symbology and layout strings start empty and are passed on unchanged. Nothing here
		// parses their content.
		String sIgnoreSymbologies = "";
		String sHeaderLayout = "";
		String sFooterLayout = "";
		// The last three flags default to false, true and true, and they fill indexes 29 to 31,
		// the end of the constructor's argument list.
		Boolean bIncludeNonFiscal = new Boolean(false);
		Boolean bLineReverseFeed = new Boolean(true);
		Boolean bResetStatusAfterClearCommand = new Boolean(true);
	   	
		// A load failure is only logged. Creation then goes on with the JposEntry values and
		// whatever jposConfig already held.
		if(new File(JPOS_CONFIG_FILE).exists())
		{	try 
			{
				// The file is re-read on every call while it exists, so an edit takes effect for
				// the next device created. The new helper replaces the shared one for all later
				// calls.
				jposConfig = new JposConfigHelper(JPOS_CONFIG_FILE);
			}
			catch(Exception e)
			{
				System.err.println("Failure reading "+JPOS_CONFIG_FILE);
				Log.stackTrace(Level.ERROR, this.getClass(), e);				
			}
		}
		
		// Check for mandatory entries
		if(!entry.hasPropertyWithName(DEVICE_TYPE_NAME) && !this.hasJsonConfig(DEVICE_TYPE_NAME))
	     throw new JposException(JposConst.JPOS_E_NOSERVICE, "The JposEntry does not contain the 'serviceClass' property "+DEVICE_TYPE_NAME);
	   
	   	// The printer name is required in the same way as the service class: it must be present in
	   	// at least one source, or creation stops before any optional setting is read. Both checks
	   	// throw the same error code, and only the appended key name differs between the two
	   	// messages.
	   	if(!entry.hasPropertyWithName(DEVICE_HANDLE_NAME) && !this.hasJsonConfig(DEVICE_HANDLE_NAME))
	     throw new JposException(JposConst.JPOS_E_NOSERVICE, "The JposEntry does not contain the 'serviceClass' property "+DEVICE_HANDLE_NAME);

		// Presence was checked above, but the read can still fail, for example when the value is
		// not a String and the cast throws ClassCastException. Unlike a failure on the optional
		// settings below, this one is fatal.
		try 
		{
			// A key in the JSON file takes precedence over the same key in the JposEntry, and the
			// same rule holds for every setting below.
			if (hasJsonConfig(DEVICE_HANDLE_NAME))
				strDeviceHandle  = (String) jposConfig.getConfigValue(DEVICE_HANDLE_NAME);
			else
				strDeviceHandle  = (String)entry.getPropertyValue(DEVICE_HANDLE_NAME);
		}
		catch(Exception _e) 
		{
			throw new JposException(JposConst.JPOS_E_NOSERVICE, "Could not get parameter from Entry! parameter_name="+DEVICE_HANDLE_NAME, _e);           
		}
		// strDeviceType must hold a fully qualified class name. It is not checked here, and its
		// only use is Class.forName at the end.
		try 
		{
			if (hasJsonConfig(DEVICE_TYPE_NAME))
				strDeviceType  = (String) jposConfig.getConfigValue(DEVICE_TYPE_NAME);
			else
				strDeviceType  = (String)entry.getPropertyValue(DEVICE_TYPE_NAME);
		}
		catch(Exception _e) 
		{
			throw new JposException(JposConst.JPOS_E_NOSERVICE, "Could not get parameter from Entry! parameter_name="+DEVICE_TYPE_NAME, _e);
		}
		// Check optional entries		
	   	if(!entry.hasPropertyWithName(DEVICE_LF_END_DOCUMENT) && !this.hasJsonConfig(DEVICE_LF_END_DOCUMENT))	     
	   	{	nLFEndDocument = new Integer(7); // LineFeed at the end of document default value
	   		logger.info("The JposEntry does not contain the 'serviceClass' property \""+DEVICE_LF_END_DOCUMENT+"\" .Assume: "+nLFEndDocument);
	   	}
	   	if(!entry.hasPropertyWithName(DEVICE_GROUP_LINES) && !this.hasJsonConfig(DEVICE_GROUP_LINES))
		{	nGroupLines = new Integer(1);
			logger.info("The JposEntry does not contain the 'serviceClass' property \""+DEVICE_GROUP_LINES+"\" .Assume: "+nGroupLines);
		}
	   	if(!entry.hasPropertyWithName(DEVICE_LINE_SPACING) && !this.hasJsonConfig(DEVICE_LINE_SPACING))
		{	nLineSpacing = new Integer(34);
			logger.info("The JposEntry does not contain the 'serviceClass' property \""+DEVICE_LINE_SPACING+"\" .Assume: "+nLineSpacing);
		}
	   	if(!entry.hasPropertyWithName(DEVICE_FLIP_COMMAND) && !this.hasJsonConfig(DEVICE_FLIP_COMMAND))
		{	strFlipCommand = "";
			logger.info("The JposEntry does not contain the 'serviceClass' property \""+DEVICE_FLIP_COMMAND+"\" .Assume empty");
		} 
	   	if(!entry.hasPropertyWithName(DEVICE_BEFORE_FLIP_COMMAND) && !this.hasJsonConfig(DEVICE_BEFORE_FLIP_COMMAND))
		{	strBeforeFlipCommand = "";
			System.err.println("The JposEntry does not contain the 'serviceClass' property \""+DEVICE_BEFORE_FLIP_COMMAND+"\" .Assume empty");
		} 
		if(!entry.hasPropertyWithName(DEVICE_ROTATE_NORMAL_COMMAND) && !this.hasJsonConfig(DEVICE_ROTATE_NORMAL_COMMAND))
		{	strRotateCommand = "";
			logger.info("The JposEntry does not contain the 'serviceClass' property \""+DEVICE_ROTATE_NORMAL_COMMAND+"\" .Assume empty");
		}
		if(!entry.hasPropertyWithName(DEVICE_ERROR_CODE_LIST) && !this.hasJsonConfig(DEVICE_ERROR_CODE_LIST))
		{	strErrorCode = "";
			logger.info("The JposEntry does not contain the 'serviceClass' property\""+DEVICE_ERROR_CODE_LIST+"\" . Assume empty");
		}
		// For these three keys only a message is logged here. Their defaults come from the initial
		// values above.
		if(!entry.hasPropertyWithName(DEVICE_TRANSACTION_ENABLE) && !this.hasJsonConfig(DEVICE_TRANSACTION_ENABLE))
		{	logger.info("The JposEntry does not contain the 'serviceClass' property\""+DEVICE_TRANSACTION_ENABLE+"\" . Assume false");
		}
		if(!entry.hasPropertyWithName(DEVICE_CANCEL_ON_ERROR) && !this.hasJsonConfig(DEVICE_CANCEL_ON_ERROR))
		{	logger.info("The JposEntry does not contain the 'serviceClass' property\""+DEVICE_CANCEL_ON_ERROR+"\" . Assume false");
		}
		if(!entry.hasPropertyWithName(DEVICE_CLEAN_TICKET) && !this.hasJsonConfig(DEVICE_CLEAN_TICKET))
		{	logger.info("The JposEntry does not contain the 'serviceClass' property\""+DEVICE_CLEAN_TICKET+"\" . Assume true");
		}
		  
		// The printer name is read a second time with the same JSON-first order and the same fatal
		// error mapping, and the result overwrites the first read.
		try
		{
			if (hasJsonConfig(DEVICE_HANDLE_NAME))
				strDeviceHandle  = (String) jposConfig.getConfigValue(DEVICE_HANDLE_NAME);
			else
				strDeviceHandle  = (String)entry.getPropertyValue(DEVICE_HANDLE_NAME);
		}
		catch(Exception _e) 
		{
			throw new JposException(JposConst.JPOS_E_NOSERVICE, "Could not get parameter from Entry! parameter_name="+DEVICE_HANDLE_NAME, _e);           
		}
		try 
		{
			// A default from the absent-key check is positive, so this block runs only for a key
			// present in at least one source. The JSON value is cast, not parsed, so any object
			// that is not an Integer makes the cast throw and -1 stays. The entry value goes
			// through toString, so an Integer 7 and the string "7" both give 7, while " 7" with a
			// leading space makes Integer.valueOf throw.
			if (nLFEndDocument.intValue() < 0)
			{	
				if(hasJsonConfig(DEVICE_LF_END_DOCUMENT))
					nLFEndDocument = (Integer) jposConfig.getConfigValue(DEVICE_LF_END_DOCUMENT);				
				else
				{	String sLFEndDocument = entry.getPropertyValue(DEVICE_LF_END_DOCUMENT).toString();
					nLFEndDocument = Integer.valueOf(sLFEndDocument); 
				}
			}
		}
		catch(Exception _e) 
		{
			// The value logged is the one kept, which here is still -1 because the default was
			// skipped for a present key.
			logger.info("Could not get parameter from Entry! parameter_name="+DEVICE_LF_END_DOCUMENT+" Assume: "+nLFEndDocument);
		}
		try 
		{
			// The rule is the same as for LF End Document: Group Lines=3 in the entry gives 3, and
			// a present value that fails to read passes -1.
			if (nGroupLines.intValue() < 0)
			{	if(hasJsonConfig(DEVICE_GROUP_LINES))
					nGroupLines = (Integer) jposConfig.getConfigValue(DEVICE_GROUP_LINES);
				else
				{	String sGroupLines = entry.getPropertyValue(DEVICE_GROUP_LINES).toString();
					nGroupLines = Integer.valueOf(sGroupLines); 
				}
			}
		}
		catch(Exception _e) 
		{
			logger.info("Could not get parameter from Entry! parameter_name="+DEVICE_GROUP_LINES+" Assume: "+nGroupLines);
		}
		try 
		{
			// There is no presence check here. Any exception from the read leaves the default
			// true.
			if (hasJsonConfig(DEVICE_ASYNCHRONOUS_MODE))
				bAsyncMode = (Boolean) jposConfig.getConfigValue(DEVICE_ASYNCHRONOUS_MODE);
			else	
			{	String sAsyncMode = entry.getPropertyValue(DEVICE_ASYNCHRONOUS_MODE).toString();
				// Boolean.valueOf gives true only for "true" in any letter case, so "yes" or "1"
				// become false.
				bAsyncMode = Boolean.valueOf(sAsyncMode); 
			}
		}
		catch(Exception _e)
		{
			logger.info(_e.getMessage());
			logger.info("Could not get parameter from Entry! parameter_name="+DEVICE_ASYNCHRONOUS_MODE+" Assume: "+bAsyncMode);
		}
		try 
		{
			// Line Spacing follows the same pattern. A present value "34pt" fails to parse, so -1
			// is passed, not the default 34.
			if (nLineSpacing.intValue() < 0)
			{	
				if (hasJsonConfig(DEVICE_LINE_SPACING))
					nLineSpacing = (Integer) jposConfig.getConfigValue(DEVICE_LINE_SPACING);
				else 
				{
					String sLineSpacing = entry.getPropertyValue(DEVICE_LINE_SPACING).toString();
					nLineSpacing = Integer.valueOf(sLineSpacing); 
				}
			}
		}
		catch(Exception _e) 
		{
			logger.info("Could not get parameter from Entry! parameter_name="+DEVICE_LINE_SPACING+" Assume: "+nLineSpacing);
		}
		try 
		{
			// The value is still null here only when a source has the key. A JSON or entry value
			// that is not a String makes the cast throw, and then null, not "", goes on as
			// args[5].
			if (strFlipCommand == null) 
			{
				if (hasJsonConfig(DEVICE_FLIP_COMMAND))
					strFlipCommand = (String) jposConfig.getConfigValue(DEVICE_FLIP_COMMAND);
				else
					strFlipCommand = (String)entry.getPropertyValue(DEVICE_FLIP_COMMAND);
			}
		}
		catch(Exception _e) 
		{
			logger.info("Could not get parameter from Entry! parameter_name="+DEVICE_FLIP_COMMAND+" Assume empty");
		}
		try 
		{
			// The rule is the same as for FlipCommand: a present key whose value cannot be cast to
			// String leaves null for the constructor.
			if (strBeforeFlipCommand == null)
			{	if(hasJsonConfig(DEVICE_BEFORE_FLIP_COMMAND))
					strBeforeFlipCommand = (String) jposConfig.getConfigValue(DEVICE_BEFORE_FLIP_COMMAND);
				else
					strBeforeFlipCommand = (String)entry.getPropertyValue(DEVICE_BEFORE_FLIP_COMMAND);
			}
		}
		catch(Exception _e) 
		{
			System.err.println("Could not get parameter from Entry! parameter_name="+DEVICE_BEFORE_FLIP_COMMAND+" Assume empty");
		}
		try 
		{
			// RotateCommand is resolved the same way and ends up at index 6, right after
			// FlipCommand.
			if (strRotateCommand == null)
			{
				if (hasJsonConfig(DEVICE_ROTATE_NORMAL_COMMAND))
					strRotateCommand = (String) jposConfig.getConfigValue(DEVICE_ROTATE_NORMAL_COMMAND);
				else
					strRotateCommand = (String)entry.getPropertyValue(DEVICE_ROTATE_NORMAL_COMMAND);
			}
		}
		catch(Exception _e) 
		{
			logger.info("Could not get parameter from Entry! parameter_name="+DEVICE_ROTATE_NORMAL_COMMAND+" Assume empty");
		}
		// From here on the JposEntry never backs up a key that the JSON file has. If the JSON
		// value has the wrong type, the entry's value is ignored and the initial default stays.
		if (hasJsonConfig(DEVICE_REC_LINE_CHARS))
		{	try
			{   nRecLineChars = (Integer) jposConfig.getConfigValue(DEVICE_REC_LINE_CHARS);
			}
			catch(Exception e)
			{   logger.info("Could not get parameter from json entry! parameter_name="+DEVICE_REC_LINE_CHARS+" Assume empty");
			}
		}
		else if(entry.hasPropertyWithName(DEVICE_REC_LINE_CHARS)) 
		{		
			try
			{	String sRecLineChars = entry.getPropertyValue(DEVICE_REC_LINE_CHARS).toString();			
				// The entry value goes through toString and Integer.valueOf, so "42" gives 42,
				// while "42.0" throws and RecLineChars stays -1.
				nRecLineChars = Integer.valueOf(sRecLineChars); 			
			}
			catch(Exception _e) 
			{
				logger.info("Could not get parameter from Entry! parameter_name="+DEVICE_REC_LINE_CHARS+" Assume empty");
			}
		}
		
		
		if (hasJsonConfig(DEVICE_FORMAT_TO_WIDTH))
		{	try
			{   bFormatToWidth = (Boolean) jposConfig.getConfigValue(DEVICE_FORMAT_TO_WIDTH);
			}
			catch(Exception e)
			{   logger.info("Could not get parameter from json entry! parameter_name="+DEVICE_FORMAT_TO_WIDTH+" Assume empty");
			}
		}
		else if(entry.hasPropertyWithName(DEVICE_FORMAT_TO_WIDTH)) 
		{	try
			{	String sFormatToWidth = entry.getPropertyValue(DEVICE_FORMAT_TO_WIDTH).toString();			
				// The entry value becomes true only for "true" in any letter case. Since
				// bFormatToWidth starts false, a present value spelled differently, such as "on",
				// gives the same result as no key.
				bFormatToWidth = Boolean.valueOf(sFormatToWidth); 			
			}
			catch(Exception _e) 
			{
				logger.info("Could not get parameter from Entry! parameter_name="+DEVICE_FORMAT_TO_WIDTH+" Assume empty");
			}
		}
		
		
		// The rule is JSON first, entry second, with default false. A JSON value that is not a
		// Boolean object fails the cast, and false stays.
		if (hasJsonConfig(DEVICE_COPY_TICKET_TO_JOURNAL))
		{	try
			{   bCopyTicketToJournal = (Boolean) jposConfig.getConfigValue(DEVICE_COPY_TICKET_TO_JOURNAL);
			}
			catch(Exception e)
			{   logger.info("Could not get parameter from json entry! parameter_name="+DEVICE_COPY_TICKET_TO_JOURNAL+" Assume empty");
			}
		}
		else if(entry.hasPropertyWithName(DEVICE_COPY_TICKET_TO_JOURNAL)) 
		{	try
			{	String sCopytTicketToJournal = entry.getPropertyValue(DEVICE_COPY_TICKET_TO_JOURNAL).toString();			
				bCopyTicketToJournal = Boolean.valueOf(sCopytTicketToJournal); 			
			}
			catch(Exception _e) 
			{
				logger.info("Could not get parameter from Entry! parameter_name="+DEVICE_COPY_TICKET_TO_JOURNAL+" Assume empty");
			}
		}
		
		
		// ConvertCode128ToParsed uses the same pattern with default false and is passed at index
		// 10.
		if (hasJsonConfig(DEVICE_CONVERT_CODE128))
		{	try
			{   bConvertCode128 = (Boolean) jposConfig.getConfigValue(DEVICE_CONVERT_CODE128);
			}
			catch(Exception e)
			{   logger.info("Could not get parameter from json entry! parameter_name="+DEVICE_CONVERT_CODE128+" Assume empty");
			}
		}
		else if(entry.hasPropertyWithName(DEVICE_CONVERT_CODE128)) 
		{	try
			{	String sConvertCode128 = entry.getPropertyValue(DEVICE_CONVERT_CODE128).toString();			
				bConvertCode128 = Boolean.valueOf(sConvertCode128); 			
			}
			catch(Exception _e) 
			{
				logger.info("Could not get parameter from Entry! parameter_name="+DEVICE_CONVERT_CODE128+" Assume empty");
			}
		}
		
		
		// If the key is present but its value is not a String, strErrorCode stays null. Only a key
		// missing from both sources got "" above.
		if (hasJsonConfig(DEVICE_ERROR_CODE_LIST))
		{	try
			{   strErrorCode = (String) jposConfig.getConfigValue(DEVICE_ERROR_CODE_LIST);
			}
			catch(Exception e)
			{   logger.info("Could not get parameter from json entry! parameter_name="+DEVICE_ERROR_CODE_LIST+" Assume empty");
			}
		}
		else
		{	if(entry.hasPropertyWithName(DEVICE_ERROR_CODE_LIST)) 
			{	try
				{	strErrorCode = (String)entry.getPropertyValue(DEVICE_ERROR_CODE_LIST);		
				}
				catch(Exception _e) 
				{
					logger.info("Could not get parameter from Entry! parameter_name="+DEVICE_ERROR_CODE_LIST+" Assume empty");
				}
			}
		}	
		
		// PrintZReport defaults to true, so here a present entry value works as an off switch. Any
		// value other than "true" in some letter case, such as "1", sets the flag to false.
		if (hasJsonConfig(DEVICE_PRINT_Z_REPORT))
		{	try
			{   bPrintReportZ = (Boolean) jposConfig.getConfigValue(DEVICE_PRINT_Z_REPORT);
			}
			catch(Exception e)
			{   logger.info("Could not get parameter from json entry! parameter_name="+DEVICE_PRINT_Z_REPORT+" Assume "+bPrintReportZ);
			}
		}
		else
		{	if(entry.hasPropertyWithName(DEVICE_PRINT_Z_REPORT)) 
			{	try
				{	String sPrintReportZ = entry.getPropertyValue(DEVICE_PRINT_Z_REPORT).toString();
					bPrintReportZ = Boolean.valueOf(sPrintReportZ);				
				}
				catch(Exception _e) 
				{
					logger.info("Could not get parameter from Entry! parameter_name="+DEVICE_PRINT_Z_REPORT+" Assume "+bPrintReportZ);
				}
			}
		}
		// Language is resolved here and again further down by identical rules. The later read
		// overwrites this one, so its result is the one passed on.
		if (hasJsonConfig(DEVICE_LANGUAGE))
		{	try
			{   strLanguage = (String) jposConfig.getConfigValue(DEVICE_LANGUAGE);
			}
			catch(Exception e)
			{   logger.info("Could not get parameter from json entry! parameter_name="+DEVICE_LANGUAGE+" Assume "+strLanguage);
			}
		}
		else 
		{	if(entry.hasPropertyWithName(DEVICE_LANGUAGE))
			{	try
				{	strLanguage = entry.getPropertyValue(DEVICE_LANGUAGE).toString();				
				}
				catch(Exception _e) 
				{
					logger.info("Could not get parameter from Entry! parameter_name="+DEVICE_LANGUAGE+" Assume "+strLanguage);
				}
			}
		}
		// Print Buffer uses the same pattern with default false and is passed at index 19.
		if (hasJsonConfig(DEVICE_PRINT_BUFFER))
		{	try
			{   bPrintBuffer = (Boolean) jposConfig.getConfigValue(DEVICE_PRINT_BUFFER);
			}
			catch(Exception e)
			{   logger.info("Could not get parameter from jpon entry! parameter_name="+DEVICE_PRINT_BUFFER+" Assume "+bPrintBuffer);
			}
		}
		else
		{	if(entry.hasPropertyWithName(DEVICE_PRINT_BUFFER)) 
			{	try
				{	String sPrintBuffer = entry.getPropertyValue(DEVICE_PRINT_BUFFER).toString();
					bPrintBuffer = Boolean.valueOf(sPrintBuffer);				
				}
				catch(Exception _e) 
				{
					logger.info("Could not get parameter from Entry! parameter_name="+DEVICE_PRINT_BUFFER+" Assume "+bPrintBuffer);
				}
			}
		}
		// An explicit Set Bitmap false is not final: Set Bitmap=false with Bitmap File=logo.bmp
		// passes true, because the Bitmap File block below overrides it.
		if (hasJsonConfig(DEVICE_SET_BITMAP))
		{	try
			{   bSetBitmap = (Boolean) jposConfig.getConfigValue(DEVICE_SET_BITMAP);
			}
			catch(Exception e)
			{   logger.info("Could not get parameter from jpos entry! parameter_name="+DEVICE_SET_BITMAP+" Assume "+bSetBitmap);
			}
		}
		else
		{	if(entry.hasPropertyWithName(DEVICE_SET_BITMAP)) 
			{	try
				{	String sSetBitmap = entry.getPropertyValue(DEVICE_SET_BITMAP).toString();
					bSetBitmap = Boolean.valueOf(sSetBitmap);				
				}
				catch(Exception _e) 
				{
					logger.info("Could not get parameter from Entry! parameter_name="+DEVICE_SET_BITMAP+" Assume "+bSetBitmap);
				}
			}
		}
		// This must run after the Set Bitmap read, because a bitmap file found here forces
		// bSetBitmap to true whatever Set Bitmap said. In the JposEntry branch toString() never
		// yields null, so every successful read sets it.
		if (hasJsonConfig(DEVICE_BITMAP_FILE))
		{	try
			{   
				// A JSON null keeps sBitmapFile null and leaves bSetBitmap as read above. A value
				// that is not a String fails the cast and also leaves both unchanged.
				sBitmapFile = (String) jposConfig.getConfigValue(DEVICE_BITMAP_FILE);
				if(sBitmapFile != null)
					bSetBitmap = true;
			}
			catch(Exception e)
			{   logger.info("Could not get parameter from jpos entry! parameter_name="+DEVICE_SET_BITMAP+" Assume "+bSetBitmap);
			}
		}
		else
		{	if(entry.hasPropertyWithName(DEVICE_BITMAP_FILE)) 
			{	try
				{	sBitmapFile = entry.getPropertyValue(DEVICE_BITMAP_FILE).toString();
					// An empty entry value still counts: a present Bitmap File key with no text
					// sets bSetBitmap to true and passes "" as the file.
					if(sBitmapFile != null)
						bSetBitmap = true;
				}
				catch(Exception _e) 
				{
					logger.info("Could not get parameter from Entry! parameter_name="+DEVICE_SET_BITMAP+" Assume "+bSetBitmap);
				}
			}
		}
		
		// receiptTxtOptions is created only when ReceiptTxt is read successfully from either
		// source, and with ReceiptTxt true it gates the reads of the file, path and purge keys. So
		// receiptTxtOption stays null when ReceiptTxt is absent, unreadable or false.
		Options receiptTxtOption = null;
		StringBuffer receiptTxtOptions = null;
		
		if (hasJsonConfig(DEVICE_RECEIPT_TXT))
		{	try
			{   
				// The buffer is created only after the cast succeeds, so a JSON ReceiptTxt of the
				// wrong type leaves the flag false and the buffer null.
				bReceiptTxt = (Boolean) jposConfig.getConfigValue(DEVICE_RECEIPT_TXT);
				receiptTxtOptions = new StringBuffer();
				
			}
			catch(Exception e)
			{   
				logger.info("Could not get parameter from jpos entry! parameter_name="+DEVICE_RECEIPT_TXT+" Assume "+bReceiptTxt);
			}
		}
		else
		{	if(entry.hasPropertyWithName(DEVICE_RECEIPT_TXT)) 
			{	try
				{	
					// The entry value goes through toString and Boolean.valueOf, so "TRUE" turns
					// the text receipt on and "yes" turns it off, yet the buffer is created in
					// both cases and the gate below then checks the flag.
					bReceiptTxt = Boolean.valueOf(entry.getPropertyValue(DEVICE_RECEIPT_TXT).toString());								
					receiptTxtOptions = new StringBuffer();
					
				}
				catch(Exception _e) 
				{
					logger.info("Could not get parameter from Entry! parameter_name="+DEVICE_RECEIPT_TXT+" Assume "+bReceiptTxt);
				}
			}
		}
		
		if(receiptTxtOptions != null && bReceiptTxt)
		{			
			// Pairs are appended in the fixed order file, path, purge. Each is added only when its
			// key is in a source, so a missing key leaves its pair out and writes no default.
			if (hasJsonConfig(DEVICE_RECEIPT_TXT_FILE))
			{	try
				{   
					sReceiptTxtFile = (String) jposConfig.getConfigValue(DEVICE_RECEIPT_TXT_FILE);
				}
				catch(Exception _e)
				{   
					logger.info("Could not get parameter from jpos entry! parameter_name="+DEVICE_RECEIPT_TXT_FILE+" Assume "+sReceiptTxtFile);
				}
				// The pair is appended even when the read failed, and it then carries the previous
				// value, e.g. "fileName=null ".
				receiptTxtOptions.append("fileName=" + sReceiptTxtFile + " ");
			}
			else
			{	if(entry.hasPropertyWithName(DEVICE_RECEIPT_TXT_FILE)) 
				{	try
					{	
						// When the entry value is null, toString throws and sReceiptTxtFile stays
						// null, so the pair below then reads "fileName=null ".
						sReceiptTxtFile = entry.getPropertyValue(DEVICE_RECEIPT_TXT_FILE).toString();				
					}
					catch(Exception _e) 
					{
						logger.info("Could not get parameter from Entry! parameter_name="+DEVICE_RECEIPT_TXT_FILE+" Assume "+sReceiptTxtFile);
					}
					receiptTxtOptions.append("fileName=" + sReceiptTxtFile + " ");
				}
			}
			
			if (hasJsonConfig(DEVICE_RECEIPT_TXT_PATH))
			{	try
				{   
					// Path behaves like the file: a JSON value that is not a String is logged, and
					// "path=null " is still appended.
					sReceiptTxtPath = (String) jposConfig.getConfigValue(DEVICE_RECEIPT_TXT_PATH);
				}
				catch(Exception _e)
				{   
					logger.info("Could not get parameter from jpos entry! parameter_name="+DEVICE_RECEIPT_TXT_PATH+" Assume "+sReceiptTxtPath);
				}
				receiptTxtOptions.append("path=" + sReceiptTxtPath + " ");
			}
			else
			{	if(entry.hasPropertyWithName(DEVICE_RECEIPT_TXT_PATH)) 
				{	try
					{	
						sReceiptTxtPath = entry.getPropertyValue(DEVICE_RECEIPT_TXT_PATH).toString();				
					}
					catch(Exception _e) 
					{
						logger.info("Could not get parameter from Entry! parameter_name="+DEVICE_RECEIPT_TXT_PATH+" Assume "+sReceiptTxtPath);
					}
					receiptTxtOptions.append("path=" + sReceiptTxtPath + " ");
				}
			}
			
			if (hasJsonConfig(DEVICE_RECEIPT_TXT_PURGE))
			{	try
				{
					// A JSON purge value must be an Integer object. Otherwise the pair is written
					// with the default, "purge=0 ".
					nReceiptTxtPurge = (Integer) jposConfig.getConfigValue(DEVICE_RECEIPT_TXT_PURGE);
				}
				catch(Exception _e)
				{
					logger.info("Could not get parameter from jpos entry! parameter_name="+DEVICE_RECEIPT_TXT_PURGE+" Assume "+nReceiptTxtPurge);
				}
				receiptTxtOptions.append("purge=" + nReceiptTxtPurge + " ");
			}
			else
			{	if(entry.hasPropertyWithName(DEVICE_RECEIPT_TXT_PURGE)) 
				{	try
					{
						// From the entry, "3" gives "purge=3 ", while "3 days" fails to parse and
						// gives "purge=0 ".
						nReceiptTxtPurge = Integer.valueOf(entry.getPropertyValue(DEVICE_RECEIPT_TXT_PURGE).toString());
					}
					catch(Exception _e) 
					{
						logger.info("Could not get parameter from Entry! parameter_name="+DEVICE_RECEIPT_TXT_PURGE+" Assume "+nReceiptTxtPurge);
					}
					receiptTxtOptions.append("purge=" +  nReceiptTxtPurge + " ");
				}
			}
			
			// The text is space-separated key=value pairs. For file rcpt.txt, path logs and purge
			// 3 it is "fileName=rcpt.txt path=logs purge=3 ". With ReceiptTxt present but none of
			// the three keys set, the text is empty and an Options is still built from it.
			receiptTxtOption = new Options(receiptTxtOptions.toString());
		}
		
		// TransactionPrint, CancelOnError and CleanTicket were only logged as absent earlier.
		// Their values are set here, and each keeps its default when the read fails.
		if (hasJsonConfig(DEVICE_TRANSACTION_ENABLE))
		{	try
			{   bTransactionPrintEnable = (Boolean) jposConfig.getConfigValue(DEVICE_TRANSACTION_ENABLE);
			}
			catch(Exception e)
			{   logger.info("Could not get parameter from jpos entry! parameter_name="+DEVICE_TRANSACTION_ENABLE+" Assume "+bTransactionPrintEnable);
			}
		}
		else
		{	if(entry.hasPropertyWithName(DEVICE_TRANSACTION_ENABLE)) 
			{	try
				{	String sTransactionPrintEnable = entry.getPropertyValue(DEVICE_TRANSACTION_ENABLE).toString();
					bTransactionPrintEnable = Boolean.valueOf(sTransactionPrintEnable);				
				}
				catch(Exception _e) 
				{
					logger.info("Could not get parameter from Entry! parameter_name="+DEVICE_TRANSACTION_ENABLE+" Assume "+bTransactionPrintEnable);
				}
			}
		}
		
		if (hasJsonConfig(DEVICE_CANCEL_ON_ERROR))
		{	try
			{   bCancelOnError = (Boolean) jposConfig.getConfigValue(DEVICE_CANCEL_ON_ERROR);
			}
			catch(Exception e)
			{   logger.info("Could not get parameter from jpos entry! parameter_name="+DEVICE_CANCEL_ON_ERROR+" Assume "+bCancelOnError);
			}
		}
		else
		{	if(entry.hasPropertyWithName(DEVICE_CANCEL_ON_ERROR)) 
			{	try
				{	String sCancelonError = entry.getPropertyValue(DEVICE_CANCEL_ON_ERROR).toString();
					bCancelOnError = Boolean.valueOf(sCancelonError);				
				}
				catch(Exception _e) 
				{
					logger.info("Could not get parameter from Entry! parameter_name="+DEVICE_CANCEL_ON_ERROR+" Assume "+bCancelOnError);
				}
			}
		}
		
		// CleanTicket defaults to true, so, as with PrintZReport, a present entry value other than
		// "true" turns it off.
		if (hasJsonConfig(DEVICE_CLEAN_TICKET))
		{	try
			{   bCleanTicket = (Boolean) jposConfig.getConfigValue(DEVICE_CLEAN_TICKET);
			}
			catch(Exception e)
			{   logger.info("Could not get parameter from jpos entry! parameter_name="+DEVICE_CLEAN_TICKET+" Assume "+bCleanTicket);
			}
		}
		else
		{	if(entry.hasPropertyWithName(DEVICE_CLEAN_TICKET)) 
			{	try
				{	String sCleanTicket = entry.getPropertyValue(DEVICE_CLEAN_TICKET).toString();
					bCleanTicket = Boolean.valueOf(sCleanTicket);				
				}
				catch(Exception _e) 
				{
					logger.info("Could not get parameter from Entry! parameter_name="+DEVICE_CLEAN_TICKET+" Assume "+bCleanTicket);
				}
			}
		}		
		// CodePage from the entry is parsed as a decimal integer: "850" gives 850, while "cp850"
		// fails and 0 is kept.
		if (hasJsonConfig(DEVICE_CODE_PAGE))
		{	try
			{   nCodePage = (Integer) jposConfig.getConfigValue(DEVICE_CODE_PAGE);
			}
			catch(Exception e)
			{   logger.info("Could not get parameter from jpos entry! parameter_name="+DEVICE_CODE_PAGE+" Assume "+nCodePage);
			}
		}
		else
		{	if(entry.hasPropertyWithName(DEVICE_CODE_PAGE)) 
			{	try
				{	String sCodePage = entry.getPropertyValue(DEVICE_CODE_PAGE).toString();
					nCodePage = Integer.valueOf(sCodePage);				
				}
				catch(Exception _e) 
				{
					logger.info("Could not get parameter from Entry! parameter_name="+DEVICE_CODE_PAGE+" Assume "+nCodePage);
				}
			}
		}
		// CharSet is parsed the same way as CodePage, with default 0, and is passed at index 23.
		if (hasJsonConfig(DEVICE_CHARSET))
		{	try
			{   nCharSet = (Integer) jposConfig.getConfigValue(DEVICE_CHARSET);
			}
			catch(Exception e)
			{   logger.info("Could not get parameter from jpos entry! parameter_name="+DEVICE_CHARSET+" Assume "+nCharSet);
			}
		}
		else
		{	if(entry.hasPropertyWithName(DEVICE_CHARSET)) 
			{	try
				{	String sCharSet = entry.getPropertyValue(DEVICE_CHARSET).toString();
					nCharSet = Integer.valueOf(sCharSet);				
				}
				catch(Exception _e) 
				{
					logger.info("Could not get parameter from Entry! parameter_name="+DEVICE_CHARSET+" Assume "+nCharSet);
				}
			}
		}
		// Among the blocks after the command strings, only this one logs an absent key, from its
		// own final else. The earlier absent-key checks do not include dnf ignore.
		if (hasJsonConfig(DEVICE_DNF_IGNORE))
		{	try
			{   sDNFIgnore = (String) jposConfig.getConfigValue(DEVICE_DNF_IGNORE);
			}
			catch(Exception e)
			{   logger.info("Could not get parameter from jpos entry! parameter_name="+DEVICE_DNF_IGNORE+" Assume "+sDNFIgnore);
			}
		}
		else
		{	if(entry.hasPropertyWithName(DEVICE_DNF_IGNORE)) 
			{	try
				{	sDNFIgnore = entry.getPropertyValue(DEVICE_DNF_IGNORE).toString();			
				}
				catch(Exception _e) 
				{
					logger.info("Could not get parameter from Entry! parameter_name="+DEVICE_DNF_IGNORE+" Assume "+sDNFIgnore);
				}
			}
			else
				logger.info("The JposEntry does not contain the 'serviceClass' property \""+DEVICE_DNF_IGNORE+"\" .Assume: "+sDNFIgnore);
		}
		
		// This is the second Language read, and its result is the one passed at index 18. A JSON
		// value that fails the cast here keeps the first read's result, which may differ from
		// "es".
		if (hasJsonConfig(DEVICE_LANGUAGE))
		{	try
			{   strLanguage = (String) jposConfig.getConfigValue(DEVICE_LANGUAGE);
			}
			catch(Exception e)
			{   logger.info("Could not get parameter from jpos entry! parameter_name="+DEVICE_LANGUAGE+" Assume "+strLanguage);
			}
		}
		else
		{	if(entry.hasPropertyWithName(DEVICE_LANGUAGE)) 
			{	try
				{	strLanguage = entry.getPropertyValue(DEVICE_LANGUAGE).toString();			
				}
				catch(Exception _e) 
				{
					logger.info("Could not get parameter from Entry! parameter_name="+DEVICE_LANGUAGE+" Assume "+strLanguage);
				}
			}
		}
		// IgnoreBarcodeSymbologies is passed as one String at index 26. A JSON null replaces the
		// empty default with null.
		if (hasJsonConfig(DEVICE_IGNORE_BARCODE_SYMBOLOGIES))
		{	
			try
			{   sIgnoreSymbologies = (String) jposConfig.getConfigValue(DEVICE_IGNORE_BARCODE_SYMBOLOGIES);
			}
			catch(Exception e)
			{   logger.info("Could not get parameter from jpos entry! parameter_name="+DEVICE_IGNORE_BARCODE_SYMBOLOGIES+" Assume "+sIgnoreSymbologies);
			}
		}
		else
		{	if(entry.hasPropertyWithName(DEVICE_IGNORE_BARCODE_SYMBOLOGIES)) 
			{	try
				{	
					sIgnoreSymbologies = entry.getPropertyValue(DEVICE_IGNORE_BARCODE_SYMBOLOGIES).toString();			
				}
				catch(Exception _e) 
				{
					logger.info("Could not get parameter from Entry! parameter_name="+DEVICE_IGNORE_BARCODE_SYMBOLOGIES+" Assume "+sIgnoreSymbologies);
				}
			}
		}
		// The header and footer layouts are plain strings read the same way, with default "", and
		// are passed at indexes 27 and 28.
		if (hasJsonConfig(DEVICE_HEADER_LAYOUT))
		{	
			try
			{   sHeaderLayout = (String) jposConfig.getConfigValue(DEVICE_HEADER_LAYOUT);
			}
			catch(Exception e)
			{   logger.info("Could not get parameter from jpos entry! parameter_name="+DEVICE_HEADER_LAYOUT+" Assume "+sHeaderLayout);
			}
		}
		else
		{	if(entry.hasPropertyWithName(DEVICE_HEADER_LAYOUT)) 
			{	try
				{
					sHeaderLayout = entry.getPropertyValue(DEVICE_HEADER_LAYOUT).toString();			
				}
				catch(Exception _e) 
				{
					logger.info("Could not get parameter from Entry! parameter_name="+DEVICE_HEADER_LAYOUT+" Assume "+sHeaderLayout);
				}
			}
		}
		if (hasJsonConfig(DEVICE_FOOTER_LAYOUT))
		{	
			try
			{   sFooterLayout = (String) jposConfig.getConfigValue(DEVICE_FOOTER_LAYOUT);
			}
			catch(Exception e)
			{   logger.info("Could not get parameter from jpos entry! parameter_name="+DEVICE_FOOTER_LAYOUT+" Assume "+sFooterLayout);
			}
		}
		else
		{	if(entry.hasPropertyWithName(DEVICE_FOOTER_LAYOUT)) 
			{	try
				{
					sFooterLayout = entry.getPropertyValue(DEVICE_FOOTER_LAYOUT).toString();			
				}
				catch(Exception _e) 
				{
					logger.info("Could not get parameter from Entry! parameter_name="+DEVICE_FOOTER_LAYOUT+" Assume "+sFooterLayout);
				}
			}
		}
		// IncludeHeaderInNonFiscal does not depend on the ReceiptTxt gate above: it is read and
		// passed even when ReceiptTxt is false or absent.
		if (hasJsonConfig(DEVICE_RECEIPT_TXT_NON_FISCAL))
		{	
			try
			{   bIncludeNonFiscal = (Boolean) jposConfig.getConfigValue(DEVICE_RECEIPT_TXT_NON_FISCAL);
			}
			catch(Exception e)
			{   logger.info("Could not get parameter from jpos entry! parameter_name="+DEVICE_RECEIPT_TXT_NON_FISCAL+" Assume "+sFooterLayout);
			}
		}
		else
		{	if(entry.hasPropertyWithName(DEVICE_RECEIPT_TXT_NON_FISCAL)) 
			{	try
				{
					String includeNonFiscal = entry.getPropertyValue(DEVICE_RECEIPT_TXT_NON_FISCAL).toString();			
					bIncludeNonFiscal = Boolean.valueOf(includeNonFiscal);
				}
				catch(Exception _e) 
				{
					logger.info("Could not get parameter from Entry! parameter_name="+DEVICE_RECEIPT_TXT_NON_FISCAL+" Assume "+sFooterLayout);
				}
			}
		}
		// LineReverseFeed defaults to true, so a present entry value that is not "true" turns it
		// off.
		if (hasJsonConfig(DEVICE_RECEIPT_LINE_REVERSE_FEED))
		{	
			try
			{   bLineReverseFeed = (Boolean) jposConfig.getConfigValue(DEVICE_RECEIPT_LINE_REVERSE_FEED);
			}
			catch(Exception e)
			{   logger.info("Could not get parameter from jpos entry! parameter_name="+DEVICE_RECEIPT_LINE_REVERSE_FEED+" Assume "+bLineReverseFeed);
			}
		}
		else
		{	if(entry.hasPropertyWithName(DEVICE_RECEIPT_LINE_REVERSE_FEED)) 
			{	try
				{
					String lrf = entry.getPropertyValue(DEVICE_RECEIPT_LINE_REVERSE_FEED).toString();			
					bLineReverseFeed = Boolean.valueOf(lrf);
				}
				catch(Exception _e) 
				{
					logger.info("Could not get parameter from Entry! parameter_name="+DEVICE_RECEIPT_LINE_REVERSE_FEED+" Assume "+bLineReverseFeed);
				}
			}
		}
		
		// ResetStateAfterClearCommand also defaults to true and closes the argument list at index
		// 31. From the entry, only "true" keeps it on.
		if (hasJsonConfig(DEVICE_RESET_STATE_AFTER_CLEAR_COMMAND))
		{	
			try
			{   bResetStatusAfterClearCommand = (Boolean) jposConfig.getConfigValue(DEVICE_RESET_STATE_AFTER_CLEAR_COMMAND);
			}
			catch(Exception e)
			{   logger.info("Could not get parameter from jpos entry! parameter_name="+DEVICE_RESET_STATE_AFTER_CLEAR_COMMAND+" Assume "+bLineReverseFeed);
			}
		}
		else
		{	if(entry.hasPropertyWithName(DEVICE_RESET_STATE_AFTER_CLEAR_COMMAND)) 
			{	try
				{
					String sResetStateAfterClearCommand = entry.getPropertyValue(DEVICE_RESET_STATE_AFTER_CLEAR_COMMAND).toString();			
					bResetStatusAfterClearCommand = Boolean.valueOf(sResetStateAfterClearCommand);
				}
				catch(Exception _e) 
				{
					logger.info("Could not get parameter from Entry! parameter_name="+DEVICE_RESET_STATE_AFTER_CLEAR_COMMAND+" Assume "+bResetStatusAfterClearCommand);
				}
			}
		}		
		
		// Every JposEntry property whose name starts with "PDF." is passed on with that
		// four-character prefix removed, so PDF.dir=out becomes "dir=out ". These come only from
		// the entry, never from the JSON file. pdfOption stays null when there are no such
		// properties or iterating fails, including when a property is not a SimpleEntry.Prop.
		Options pdfOption = null;	
		try 
		{		
			// Pairs are collected in the entry's iteration order, for example "dir=out scale=2 "
			// for PDF.dir=out and PDF.scale=2.
			StringBuffer options = new StringBuffer();			
			// The raw Iterator yields plain Objects, hence the cast below. One element of another
			// type ends the whole loop through the catch, and the pairs already collected are
			// dropped.
			for(Iterator entries = entry.getProps(); entries.hasNext(); ) 
			{
	        	SimpleEntry.Prop obj = (SimpleEntry.Prop)entries.next();
				// The prefix test is case-sensitive, so pdf.dir is not passed on. A property named
				// exactly "PDF." contributes "=value " with an empty name.
				if( obj.getName().startsWith("PDF.") )
	        		options.append(obj.getName().substring(4) + "=" + obj.getValueAsString() + " ");
			}
			if( options.length() > 0 )
				pdfOption = new Options(options.toString());			
		}
		catch(Exception _e) 
		{
			_e.printStackTrace();
		}	
		try
		{			
			// The class named by serviceClass is built through its public constructor whose 32
			// parameter types match params exactly and in this order. A missing or differently
			// typed constructor raises NoSuchMethodException and ends as JPOS_E_NOSERVICE below.
			// To add a setting, grow both arrays, fill the same index in each, and add the
			// parameter to every service class that can be named by serviceClass.
			Class serviceClass = Class.forName(strDeviceType);			
			// params[i] is the declared type of args[i]. The types are fixed here rather than
			// taken from the values, so null arguments such as sBitmapFile, pdfOption or
			// receiptTxtOption still match the constructor.
			Class[] params = new Class[32];
			Object[] args = new Object[32];
			
			
			params[0] = Class.forName("java.lang.String");
			// Boxed types are required. A constructor that declares int or boolean at a position
			// does not match Integer or Boolean here, so getConstructor fails.
			params[1] = Class.forName("java.lang.Integer");
			params[2] = Class.forName("java.lang.Integer");
			params[3] = Class.forName("java.lang.Boolean");
			params[4] = Class.forName("java.lang.Integer");		       
			params[5] = Class.forName("java.lang.String");
			params[6] = Class.forName("java.lang.String");
			params[7] = Class.forName("java.lang.Integer");
			params[8] = Class.forName("java.lang.Boolean");
			params[9] = Class.forName("java.lang.Boolean");
			params[10] = Class.forName("java.lang.Boolean");
			params[11] = Class.forName("java.lang.String");
			params[12] = Class.forName("java.lang.Boolean");
			params[13] = Class.forName("java.lang.Boolean");
			params[14] = Class.forName("java.lang.Boolean");
			params[15] = Class.forName("java.lang.Boolean");
			params[16] = Class.forName("java.lang.Integer");
			params[17] = Class.forName("java.lang.String");		
			params[18] = Class.forName("java.lang.String");
			params[19] = Class.forName("java.lang.Boolean");
			params[20] = Class.forName("java.lang.Boolean");
			params[21] = Class.forName("java.lang.String");
			// Options appears twice, at index 22 for the PDF pairs and at index 24 for the receipt
			// text pairs. Swapping those two arguments would still pass the type match.
			params[22] = Options.class;
			params[23] = Class.forName("java.lang.Integer");
			params[24] = Options.class;
			params[25] = Class.forName("java.lang.String");
			params[26] = Class.forName("java.lang.String");
			params[27] = Class.forName("java.lang.String");
			params[28] = Class.forName("java.lang.String");
			params[29] = Class.forName("java.lang.Boolean");
			params[30] = Class.forName("java.lang.Boolean");
			params[31] = Class.forName("java.lang.Boolean");
			
			// args[i] must fit params[i]. A value of the wrong type would still pass
			// getConstructor but would make newInstance throw IllegalArgumentException.
			args[0] = strDeviceHandle;
			// Indexes 1, 2 and 4 hold the Integer settings LF End Document, Group Lines and Line
			// Spacing, with the Boolean for Asynchronous Mode between them at index 3. Any of the
			// three can be -1 when its present key failed to read.
			args[1] = nLFEndDocument;
			args[2] = nGroupLines;
			args[3] = bAsyncMode;
			args[4] = nLineSpacing;
			args[5] = strFlipCommand;		
			args[6] = strRotateCommand;
			// Index 7 carries RecLineChars, which is -1 when neither source gave a usable value.
			args[7] = nRecLineChars;
			args[8] = bFormatToWidth;
			args[9] = bCopyTicketToJournal;
			args[10] = bConvertCode128;
			args[11] = strErrorCode;			
			args[12] = bPrintReportZ;
			args[13] = bTransactionPrintEnable;
			args[14] = bCancelOnError;
			args[15] = bCleanTicket;
			args[16] = nCodePage;
			args[17] = sDNFIgnore;
			args[18] = strLanguage;
			args[19] = bPrintBuffer;
			args[20] = bSetBitmap;
			args[21] = sBitmapFile;
			// Both Options arguments may be null: pdfOption when there are no PDF. properties, and
			// receiptTxtOption unless ReceiptTxt resolved to true.
			args[22] = pdfOption;
			args[23] = nCharSet;
			args[24] = receiptTxtOption;
			// BeforeFlipCommand sits at index 25, not beside FlipCommand at index 5, so the
			// service constructor's parameter order must stay exactly as listed.
			args[25] = strBeforeFlipCommand;
			args[26] = sIgnoreSymbologies;
			args[27] = sHeaderLayout;
			args[28] = sFooterLayout;
			args[29] = bIncludeNonFiscal;
			args[30] = bLineReverseFeed;
			args[31] = bResetStatusAfterClearCommand;
			// getConstructor finds only public constructors, so a non-public constructor with
			// matching types is not found.
			Constructor ctor = serviceClass.getConstructor(params);			
			// Any exception from the lookup or from the constructor itself is wrapped in a
			// JposException with JPOS_E_NOSERVICE. No instance is returned on failure.
			return (JposServiceInstance)ctor.newInstance(args);		
		}
		catch(Exception e) 
		{	e.printStackTrace();	
			throw new JposException(JposConst.JPOS_E_NOSERVICE,  "Could not create the service instance!", e);
		}
		
	}
   	
   	/**
   	 * Returns false when no JSON file has been loaded, so callers fall back to the JposEntry.
   	 */
   	private boolean hasJsonConfig(String name)
   	{	
   		if(jposConfig == null) return false;
   		// The key string is passed unchanged, spaces included, as with "dnf ignore".
   		return jposConfig.hasConfig(name);
   	}
}
