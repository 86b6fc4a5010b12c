/*
 * Builds a JavaPOS fiscal printer service from a configuration entry by reading its properties,
 * filling in defaults and creating the named service class by reflection. createInstance first
 * reads the required serviceClass name, then the optional settings. A missing or unreadable
 * serviceClass or maximum value stops creation with JPOS_E_NOSERVICE, while most other settings
 * only print a warning to stderr and keep their default. Text receipt settings and every property
 * prefixed "PDF." are flattened into space-separated key=value strings and wrapped in Options
 * objects. Finally the twelve values are passed, in a fixed order, to a public constructor of the
 * named class, so that class must declare exactly that parameter list.
 */
package com.norsarel.jposservice.testfiscalprinter.factories;

import com.norsarel.jutils.Options;

import java.lang.reflect.Constructor;
import java.util.Iterator;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.config.simple.SimpleEntry;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceInstanceFactory;

/**
 * Holds no per-instance state, only constants, so one factory can serve any number of logical
 * names.
 */
public final class FiscalPrinterFactory implements JposServiceInstanceFactory {
	
	/**
	 * Property keys looked up in the JposEntry; for most of them the value is cast directly, so
	 * the entry must store a Boolean, Integer or String to match.
	 */
	public final static String DEVICE_TYPE_NAME = "serviceClass";
	public final static String DEVICE_ENABLE_SOCKET_SERVER = "enableSocketServer";
	public final static String DEVICE_SOCKET_SERVER_PORT = "socketServerPort";
	public final static String DEVICE_MAXIMUN_RECEIPT = "maximunReceipt";
	public final static String DEVICE_MAXIMUN_INVOICE = "maximunInvoice";
	public final static String DEVICE_MAXIMUN_TENDERS = "maximunTenders";
	public final static String DEVICE_SPLIT_LINES = "splitLines";
	public final static String GENERATE_RXX = "generateRXX";
	public final static String DNF_CONVERTION_NAME = "dnf convertion";
	public final static String ITEM_WEIGHT_PRICE = "itemWeightPrice";
	public final static String REPORT_SERIAL_NUMBER = "reportSerialNumber";
	
	/**
	 * Defaults used when the matching property is absent; for example, with no maximunTenders
	 * property the service gets 4.
	 */
	public final static Integer defaultSocketServerPort = new Integer(5767);
	public final static Integer MAXIMUN_RECEIPT = new Integer(100000);
	public final static Integer MAXIMUN_INVOICE = new Integer(1000000);
	public final static Integer MAXIMUN_TENDERS = new Integer(4);
	
	/**
	 * Keys for the optional text receipt settings, whose values are read through toString, so any
	 * stored type is accepted.
	 */
	public final static String DEVICE_RECEIPT_TXT = new String("ReceiptTxt");
	public final static String DEVICE_RECEIPT_TXT_FILE = new String("ReceiptTxtFile");
	public final static String DEVICE_RECEIPT_TXT_PATH = new String("ReceiptTxtPath");
	public final static String DEVICE_RECEIPT_TXT_PURGE = new String("ReceiptTxtPurge");
	
	
	/*
	 * (non-Javadoc)
	 * @see jpos.loader.JposServiceInstanceFactory#createInstance(java.lang.String, jpos.config.JposEntry)
	 */
	@Override
	public JposServiceInstance createInstance(String logicalName, JposEntry entry) throws JposException {
		// Each local starts at the value the service receives if its property is missing;
		// dnfConvertion and both Options stay null unless set below.
		String strDeviceType = null;
		Boolean enableSocketServer = Boolean.FALSE;
		Integer socketServerPort = defaultSocketServerPort;
		Integer maximunReceipt = null;
		Integer maximunInvoice = null;
		Integer maximunTenders = null;
		Boolean splitLines = Boolean.FALSE;
		Boolean generateRXX = Boolean.FALSE;
		Boolean itemWeightPrice = Boolean.FALSE;
		String dnfConvertion = null;
		Boolean reportSerialNumber = Boolean.FALSE;
		
		//Receipt Txt
		Boolean bReceiptTxt = false;
		String sReceiptTxtPath = null;
		String sReceiptTxtFile = null;
		Integer nReceiptTxtPurge = new Integer(0);

		// Without a class name there is nothing to instantiate, so this is the one property that
		// must always be present.
		if(!entry.hasPropertyWithName(DEVICE_TYPE_NAME)) {
			throw new JposException(JposConst.JPOS_E_NOSERVICE, "The JposEntry does not contain the '" + DEVICE_TYPE_NAME + "' property " +DEVICE_TYPE_NAME);
		} else {
			try {
				strDeviceType = (String) entry.getPropertyValue(DEVICE_TYPE_NAME);
			} catch (Exception ex) {
				throw new JposException(JposConst.JPOS_E_NOSERVICE, "Could not get parameter from Entry! parameter_name="+DEVICE_TYPE_NAME,ex);
			}
		}
		
		// These unguarded casts let a value of another type escape as a ClassCastException rather
		// than a JposException.
		if (entry.hasPropertyWithName(DEVICE_ENABLE_SOCKET_SERVER))
			enableSocketServer = (Boolean) entry.getPropertyValue(DEVICE_ENABLE_SOCKET_SERVER);
		
		if (entry.hasPropertyWithName(DEVICE_SOCKET_SERVER_PORT))	
			socketServerPort = (Integer) entry.getPropertyValue(DEVICE_SOCKET_SERVER_PORT);
		
		// Absent means default plus a warning; present but not an Integer fails the cast inside
		// the try and becomes a JposException.
		if(!entry.hasPropertyWithName(DEVICE_MAXIMUN_RECEIPT)) {
			maximunReceipt = MAXIMUN_RECEIPT;
			System.err.println("The JposEntry does not contain the \""+DEVICE_MAXIMUN_RECEIPT+"\" property  .Assume: " +maximunReceipt);
		} else {
			try {
				maximunReceipt = (Integer) entry.getPropertyValue(DEVICE_MAXIMUN_RECEIPT);
			} catch (Exception ex) {
				throw new JposException(JposConst.JPOS_E_NOSERVICE, "Could not get parameter from Entry! parameter_name="+DEVICE_MAXIMUN_RECEIPT,ex);
			}
		}
		
		if(!entry.hasPropertyWithName(DEVICE_MAXIMUN_INVOICE)) {
			maximunInvoice = MAXIMUN_INVOICE;
			System.err.println("The JposEntry does not contain the \""+DEVICE_MAXIMUN_INVOICE+"\" property  .Assume: " +maximunInvoice);
		} else {
			try {
				maximunInvoice = (Integer) entry.getPropertyValue(DEVICE_MAXIMUN_INVOICE);
			} catch (Exception ex) {
				throw new JposException(JposConst.JPOS_E_NOSERVICE, "Could not get parameter from Entry! parameter_name="+DEVICE_MAXIMUN_INVOICE,ex);
			}
		}
		
		if(!entry.hasPropertyWithName(DEVICE_MAXIMUN_TENDERS)) {
			maximunTenders = MAXIMUN_TENDERS;
			System.err.println("The JposEntry does not contain the \""+DEVICE_MAXIMUN_TENDERS+"\" property  .Assume: " +maximunTenders);
		} else {
			try {
				maximunTenders = (Integer) entry.getPropertyValue(DEVICE_MAXIMUN_TENDERS);
			} catch (Exception ex) {
				throw new JposException(JposConst.JPOS_E_NOSERVICE, "Could not get parameter from Entry! parameter_name="+DEVICE_MAXIMUN_TENDERS,ex);
			}
		}
		
		if (entry.hasPropertyWithName(DEVICE_SPLIT_LINES))
			splitLines = (Boolean) entry.getPropertyValue(DEVICE_SPLIT_LINES);
		
		// Unlike the maximum values, a bad generateRXX value is not fatal: the catch keeps FALSE
		// and only logs it.
		if(!entry.hasPropertyWithName(GENERATE_RXX)) {
			System.err.println("The JposEntry does not contain the \"" +GENERATE_RXX +"\" property  .Assume: " +generateRXX);
		} else {
			try {
				generateRXX = (Boolean) entry.getPropertyValue(GENERATE_RXX);
			} catch (Exception ex) {
				System.err.println("Could not get parameter from Entry! parameter_name=" +GENERATE_RXX +" Assume " +generateRXX);
			}
		}
		
		// When this property is missing, the service is built with a null dnfConvertion.
		if(!entry.hasPropertyWithName(DNF_CONVERTION_NAME)) {
			System.err.println("The JposEntry does not contain the \"" +DNF_CONVERTION_NAME +"\" property  .Assume: " +dnfConvertion);
		} else {
			try {
				dnfConvertion = (String) entry.getPropertyValue(DNF_CONVERTION_NAME);
			} catch (Exception ex) {
				System.err.println("Could not get parameter from Entry! parameter_name=" +DNF_CONVERTION_NAME +" Assume " +dnfConvertion);
			}
		}

		if(!entry.hasPropertyWithName(ITEM_WEIGHT_PRICE)) {
			System.err.println("The JposEntry does not contain the \"" +ITEM_WEIGHT_PRICE +"\" property  .Assume: " +itemWeightPrice);
		} else {
			try {
				itemWeightPrice = (Boolean) entry.getPropertyValue(ITEM_WEIGHT_PRICE);
			} catch (Exception ex) {
				System.err.println("Could not get parameter from Entry! parameter_name=" +ITEM_WEIGHT_PRICE +" Assume " +itemWeightPrice);
			}
		}
		
		if (entry.hasPropertyWithName(REPORT_SERIAL_NUMBER))
			reportSerialNumber = (Boolean) entry.getPropertyValue(REPORT_SERIAL_NUMBER);
		
		/*
		 * Obtener Solicitud de Factura Texto
		 */
		StringBuffer receiptTxtOptions = null;
		Options receiptTxtOption = null;
		// Boolean.valueOf turns "true" in any letter case into true and any other text into false;
		// a null value throws in toString, leaving the buffer null so no text receipt options are
		// built.
		if (entry.hasPropertyWithName(DEVICE_RECEIPT_TXT)) {
			try {
				// Text receipt options are built only when the property is present and true.
				bReceiptTxt = Boolean.valueOf(entry.getPropertyValue(DEVICE_RECEIPT_TXT).toString());
				receiptTxtOptions = new StringBuffer();
			} catch (Exception ex) {
				System.err.println("Could not get parameter from Entry! parameter_name="+DEVICE_RECEIPT_TXT+" Assume "+bReceiptTxt);
			}
		}
		
		if (receiptTxtOptions!=null && bReceiptTxt) {
			if (entry.hasPropertyWithName(DEVICE_RECEIPT_TXT_FILE)) {
				try {
					sReceiptTxtFile = entry.getPropertyValue(DEVICE_RECEIPT_TXT_FILE).toString();
				} catch (Exception ex) {
					System.err.println("Could not get parameter from Entry! parameter_name="+DEVICE_RECEIPT_TXT_FILE+" Assume "+sReceiptTxtFile);
				}
				// The append runs even when reading failed, so the string can contain
				// "fileName=null ".
				receiptTxtOptions.append("fileName="+sReceiptTxtFile+" ");
			}
			if (entry.hasPropertyWithName(DEVICE_RECEIPT_TXT_PATH)) {
				try {
					sReceiptTxtPath = entry.getPropertyValue(DEVICE_RECEIPT_TXT_PATH).toString();
				} catch (Exception ex) {
					System.err.println("Could not get parameter from Entry! parameter_name="+DEVICE_RECEIPT_TXT_PATH+" Assume "+sReceiptTxtPath);
				}
				receiptTxtOptions.append("path="+sReceiptTxtPath+" ");
			}
			
			if (entry.hasPropertyWithName(DEVICE_RECEIPT_TXT_PURGE)) {
				try {
					// A value such as "abc" fails Integer.valueOf, keeps 0 and still appends
					// "purge=0 ".
					nReceiptTxtPurge = Integer.valueOf(entry.getPropertyValue(DEVICE_RECEIPT_TXT_PURGE).toString());
				} catch (Exception ex) {
					System.err.println("Could not get parameter from Entry! parameter_name="+DEVICE_RECEIPT_TXT_PURGE+" Assume "+nReceiptTxtPurge);
				}
				receiptTxtOptions.append("purge="+nReceiptTxtPurge+" ");
			}
			// For example, file r.txt, path /tmp and no purge key give "fileName=r.txt path=/tmp
			// ".
			receiptTxtOption = new Options(receiptTxtOptions.toString());
		}
/*
 * Obtener PDF Opciones
 */
		Options pdfOption = null;
		try {
			StringBuffer options = new StringBuffer();
			// Each property is cast to SimpleEntry.Prop; if that cast fails, the catch leaves
			// pdfOption null.
			for (Iterator entries = entry.getProps(); entries.hasNext();) {
				SimpleEntry.Prop obj = (SimpleEntry.Prop)entries.next(); 
				if (obj.getName().startsWith("PDF.")) {
					// substring(4) drops the "PDF." prefix, so a property "PDF.dir" with value
					// "out" becomes "dir=out ".
					options.append(obj.getName().substring(4)+"="+obj.getValueAsString()+" ");
				}
				
			}
			// Built even when no PDF property exists, in which case the Options is made from an
			// empty string.
			pdfOption = new Options(options.toString());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		JposServiceInstance serviceInstance = null;
		try {
			// The serviceClass value must be a fully qualified class name that this class's loader
			// can resolve.
			Class<?> serviceClass = Class.forName(strDeviceType);
			// Types and args match position by position; reordering one array without the other
			// selects a different constructor or none.
			Class<?>[] params = {Boolean.class, Integer.class, Integer.class, Integer.class, Integer.class, Boolean.class, Boolean.class, String.class, Boolean.class, Boolean.class, Options.class , Options.class };
			Object[] args = {enableSocketServer, socketServerPort, maximunReceipt, maximunInvoice, maximunTenders, splitLines, generateRXX, dnfConvertion,itemWeightPrice,reportSerialNumber, pdfOption, receiptTxtOption};
			Constructor<?> ctor = serviceClass.getConstructor(params);
			// A missing class, no matching constructor, an exception inside the constructor or a
			// class that is not a JposServiceInstance all end here.
			serviceInstance = (JposServiceInstance) ctor.newInstance(args);
		} catch (Exception e) {
			e.printStackTrace();
			throw new JposException(JposConst.JPOS_E_NOSERVICE, "Could not create the service instance!", e);
		}
		// Not null at this point, because every failure above throws.
		return serviceInstance;
	}
}
