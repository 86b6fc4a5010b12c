/*
 * Prints one barcode, first decrypting the data when CryptoDataHolder recognises it as encrypted.
 * execute acts only for station values up to 6 and logs a warning for any other station. For
 * encrypted data, the holder supplies the payload, a prefix and a provider name, and
 * CyptoProviderFactory builds the provider from that name. The printed data is the prefix followed
 * by the decrypted payload. The description replaces encrypted data with asterisks.
 */
package com.norsarel.jposservice.bridgefiscaltoprinter;

import com.norsarel.jposservice.bridgefiscaltoprinter.crypto.CyptoProviderFactory;
import com.norsarel.jposservice.bridgefiscaltoprinter.crypto.ICryptoProvider;
import com.norsarel.jposservice.utils.CryptoDataHolder;

import jpos.JposException;
import jpos.POSPrinter;
import jpos.POSPrinterConst;

import org.apache.log4j.Logger;

public class BridgePrintBarCodeCommand implements IBridgeCommand {
    protected static Logger logger = Logger.getLogger(BridgePrintBarCodeCommand.class.getName());

    public BridgePrintBarCodeCommand(POSPrinter jposPOSPrinter
		    , int station, String data, int symbology, int height, int width, int alignment, int textPosition) {
	this.jposPOSPrinter = jposPOSPrinter;
	this.station = station;
	this.data = data;
	this.symbology = symbology;
	this.height = height;
	this.width = width;
        this.alignment = alignment;
        this.textPosition = textPosition;
    }

    @Override
    public void execute() throws JposException {
        if (station <= 6) {
    	    // Map mode is set to metric before every print and is not restored, so height and
    	    // width are taken in metric units.
    	    jposPOSPrinter.setMapMode(POSPrinterConst.PTR_MM_METRIC);
    	    
    	    String barcodeData = data;

    	    // process crypted data
    	    if (CryptoDataHolder.isCryptedData(data)) {
    		logger.debug("Processing printBarCode command with crypted data...");
    		CryptoDataHolder cryptoDataHolder = new CryptoDataHolder(data);
    		String cryptedData = cryptoDataHolder.getCryptedData();
    		String cryptoProviderName = cryptoDataHolder.getCryptoProvider();
    		
    		logger.debug("Crypted data extracted. Invoking cryptoProvider " + cryptoProviderName);
    		ICryptoProvider cryptoProvider = CyptoProviderFactory.createProvider(cryptoProviderName);
    		logger.debug("cryptoProvider successfuly invoked. Trying to decrypt...");
    		
    		// The prefix stays in clear in front of the decrypted text. Errors from the factory or
    		// from decrypt reach the caller.
    		barcodeData = cryptoDataHolder.getPrefix() + cryptoProvider.decrypt(cryptedData);
    		
    		logger.debug("Decryption successful.");
    	    }

    	    jposPOSPrinter.printBarCode(station, barcodeData, symbology, height, width, alignment, textPosition);
        } else {
            logger.warn("Ignoring printBarCode command...");
        }
    }

    @Override
    public String getCommandDescription() {
    	
	// Masking keeps the encrypted payload out of the command description.
	String barcodeData = CryptoDataHolder.isCryptedData(data) ? "***********************" : data;
        
	return "BridgePrintBarCodeCommand(" + station + ", " + barcodeData + ", " + symbology + ", " + height + ", " + width + ", " + alignment + ", " + textPosition + ")";
    }

    @Override
    public boolean isCancelAvailable() {
        return true;
    }

    @Override
    public boolean isOpenCommand() {
        return false;
    }

    private POSPrinter jposPOSPrinter;
    private int station;
    private String data;
    private int symbology;
    private int height;
    private int width;
    private int alignment;
    private int textPosition;
}
