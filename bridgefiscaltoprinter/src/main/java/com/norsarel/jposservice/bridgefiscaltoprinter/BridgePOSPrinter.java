package com.norsarel.jposservice.bridgefiscaltoprinter;

import com.norsarel.jposservice.utils.BarCodeAndTextParam;
import com.norsarel.jposservice.utils.IPOSPrinterAdapter;
import com.norsarel.jposservice.utils.JarExtract;
import com.norsarel.jposservice.utils.ReceiptTxt;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinter;
import jpos.POSPrinterConst;
import jpos.events.ErrorEvent;
import jpos.events.ErrorListener;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

import org.apache.log4j.Logger;

/**
 * A worker thread that runs printer commands one at a time in queue order. Text first collects in
 * bufferLines and becomes queued print commands in printBuffer, grouped by station and by
 * groupLines.
 */
public class BridgePOSPrinter extends Thread implements IPOSPrinterAdapter, POSPrinterConst, ErrorListener, StatusUpdateListener {

	private POSPrinter jposPOSPrinter;
	private List<String> bufferLines;
	private boolean ignorerBuffer = false;
	private int stationBuffer;
	private List<IBridgeCommand> bridgeCommandList;
	private List<String> escapeCommands;
	private int state;
	private int groupLines;
	private int lineSpacing;
	private int charactersPerLine;
	private int currentCharactersPerLine, recLineChars, originalMapMode;
	private boolean asyncMode = true;
	private boolean formatToWidth = false;
	private int m_nOldSlpLineSpacing;

	protected static Logger logger = Logger.getLogger(BridgePOSPrinter.class.getName());

	private static final char ESC = 0x1B;
	
	private String logicalName = "";
	private int timeout = 1000;
	private boolean transactionPrintEnable;
	private boolean cancelOnError;
	private boolean cleanTicket = true;
	private int codePage = 0;
	private int charSet = 0;
	
	private String[] fontTypeFaceList; //Used for set font typeface extension
	private ArrayList<String> messageList = null;
	private ArrayList<String> ignoreSymbologyList = null;

	

	public BridgePOSPrinter() {
		jposPOSPrinter = new POSPrinter();
		bufferLines = new ArrayList<String>(); // list of lines to print in the buffer
												// this buffer contains only string to print with printNormal()
		bridgeCommandList = new ArrayList<IBridgeCommand>(); // list of command to be executed
		escapeCommands = new ArrayList<String>();

		// initial state
		stationBuffer = 0;
		
		setLineSpacing(0);
		// The thread starts at the end of the constructor, so the lists must exist before then.
		setName(this.getClass().getName());
		// The worker must not keep the application alive after the service is closed.
		setDaemon(true);
		// start the thread to execute commands
		this.start();
	}

	/**
	 * Returns true to retry the same command, or false after the pending commands have been
	 * dropped.
	 */
	private boolean processException(JposException ex, FiscalPrinterBridge bridge, IBridgeCommand cmd) {
		logger.error("processException: " + ex.toString());
		ex.printStackTrace();
		setErrorMessage(getErrorMessage(ex));
		// The event starts with a retry response. The listener may change it to clear, which
		// decides whether queued commands are dropped.
		ErrorEvent e = new ErrorEvent(this, ex.getErrorCode(), ex.getErrorCodeExtended(), JposConst.JPOS_EL_OUTPUT, JposConst.JPOS_ER_RETRY);
		logger.error("Fire ErrorEvent: " + ex.getMessage() + " Code: " + ex.getErrorCode() + " Extended Code: "
				+ ex.getErrorCodeExtended());
		
		bridge.getEventCallbacks().fireErrorEvent(e);
		logger.debug("Fire ErrorEvent response: " + e.getErrorResponse());

		// Leave transaction mode on receipt and journal
		try {
			if(transactionPrintEnable){
				// Stations 2 and 1 are the receipt and journal. transactionPrint with command 12
				// also restores the receipt width when it differs.
				transactionPrint(PTR_S_RECEIPT, PTR_TP_NORMAL);
				transactionPrint(PTR_S_JOURNAL, PTR_TP_NORMAL);
			}
		} catch (Exception exx) {
			exx.printStackTrace();
			logger.error("Exception: " + exx.toString());

		}

		// Cancel pending commands
		if ((e.getErrorResponse() == JposConst.JPOS_ER_CLEAR && cmd.isCancelAvailable()) || cancelOnError) {
			clearCommands();
			return false;
		}
		return true;
	}

	/**
	 * Main thread loop.
	 */
	@Override
	public void run() {
		while (true) {			
			
			try {
				IBridgeCommand cmd = getBridgeCommand();
				if (cmd != null) {
					boolean tryComamnd = true;
					int retryOnEx = 0;
					// The command is re-run as long as this flag is set again. processException
					// returns true unless the listener answers clear on a cancellable command or
					// cancel-on-error is on, so a failing command can repeat until the listener
					// chooses clear.
					while (tryComamnd) {
					try {
						tryComamnd = false;
						logger.debug("Executing " + cmd.getCommandDescription());
						cmd.execute();
						retryOnEx = 0;
						if (cmd.isOpenCommand()){
							FiscalPrinterBridge.getInstance().setOpenCommandSent(true);
						}
					} catch (JposException ex) {
						logger.debug("JposException Code: " + ex.getErrorCode() + "  Extended: " + ex.getErrorCodeExtended());
						logger.debug("tryComamnd: " + tryComamnd + " . retryOnEx: " + retryOnEx);
						FiscalPrinterBridge bridge = FiscalPrinterBridge.getInstance();
						
						String[] errorCodeList =  bridge.getErrorCodeList();
						if(errorCodeList != null){
							for(int i=0; i< errorCodeList.length && !tryComamnd; i++){
								String errorCode = errorCodeList[i];
								// Each entry must be "extendedCode,errorCode", in that order. If
								// either number fails to parse, both default to 0 and the entry
								// matches only exceptions whose codes are 0.
								String[] errorCodePair = errorCode.split(",");
								if (errorCodePair.length >= 2){
									int exCode=0, code =0;
									
									try {
										exCode = Integer.parseInt(errorCodePair[0]);
										code = Integer.parseInt(errorCodePair[1]);
									}
									catch (Exception e){
										logger.debug("Integer parse error:" + errorCodePair[0] + " " + errorCodePair[1]);
									}
									
									logger.debug("Error Code List: "
											+ "Extended Code:"+exCode + " Code:" + code);
									logger.debug("Try to reopened: "+ retryOnEx );
									
									// The device is reopened only when the error matches a
									// configured pair and no reopen has been tried for this
									// attempt. retryOnEx = 1 makes a second failure with the same
									// code go to processException instead.
									if ((exCode == ex.getErrorCodeExtended() && code == ex.getErrorCode()) && retryOnEx == 0               ) {
										// Reopen the device once and retry the command
										try{
											logger.debug("Exception: logical name: " + this.logicalName);
											release();
											close();						
											open(this.logicalName);
											claim(this.timeout);
											retryOnEx = 1;
											tryComamnd= true;
										}
										catch (JposException e){
											tryComamnd= false;
										}
										
									}
								}
							}
							if (!tryComamnd) {
								if (processException(ex, bridge, cmd))
									tryComamnd = true;
								// Resetting the counter means that if processException asks for a
								// retry, a later failure with a listed code can reopen the device
								// again.
								retryOnEx = 0;
							}
						}
						else
						{

							if (processException(ex, bridge, cmd))
								tryComamnd = true;
							retryOnEx = 0;
						}
					}					
				}
				}
			} catch (InterruptedException e) {
			}		

			// check if there is no more commands, under the lock that addBridgeCommand takes, so
			// that a command queued meanwhile is never reported idle
			synchronized (this) {
				if (bridgeCommandList.isEmpty()) {
					// This check runs after every command. Idle is set and waiters are woken only once
					// the queue has drained.
					logger.debug("JPOS_S_IDLE"); // No more commands
					state = JposConst.JPOS_S_IDLE;
					// notify executed command "empty" for pauses on commands
					notifyEmpty();
				}
			}
		}
	}

	/**
	 * Clear all commands in command list
	 */
	private synchronized void clearCommands() {
		logger.debug("clearCommands");
		bridgeCommandList.clear();
		try {
			// Exceptions from the void call are ignored so that the queue is still cleared and
			// waiters are still woken.
			if(FiscalPrinterBridge.getInstance().isResetStatusAfterClearCommand())
				FiscalPrinterBridge.getInstance().printRecVoid("");
		} catch (Exception e) {
		}
		notifyAll();
	}

	/**
	 * Notify that the last command was executed
	 */
	private synchronized void notifyEmpty() {
		logger.debug("notifyEmpty");
		notifyAll();
	}

	/**
	 * Get next bridge command and waits for one if the list is empty
	 * 
	 * @return the next IBridgeCommand to be executed
	 */
	public synchronized IBridgeCommand getBridgeCommand() throws InterruptedException {
		logger.debug("+ getBridgeCommand");
		// This waits once, not in a loop, so it can return null after a notify with an empty list,
		// for example from clearCommands or notifyEmpty. run() skips null commands.
		if (bridgeCommandList.isEmpty()) {
			wait();
		}

		IBridgeCommand cmd = null;
		if (!bridgeCommandList.isEmpty()) {
			cmd = bridgeCommandList.remove(0);
		}
		logger.debug("- getBridgeCommand");
		return cmd;
	}

	/**
	 * Only wait for commands notification for a time
	 * 
	 * @param timeout
	 *            maximum time to wait for command pending
	 */
	private synchronized void waitPendingCommands(long timeout) {
		logger.debug("+ waitPendingCommands");
		try {
			// wait(timeout) also returns on any notifyAll, including the one from
			// addBridgeCommand. The caller must therefore check the state again rather than assume
			// the queue is done.
			if (state != JposConst.JPOS_S_IDLE) {
				wait(timeout);
			}
		} catch (Exception e) {
			logger.error("Exception: " + e.toString());
		}
		logger.debug("- waitPendingCommands");
	}

	/**
	 * Add a command to the list and notify it by state busy
	 * 
	 * @param cmd
	 *            The bridge command to add
	 */
	public synchronized void addBridgeCommand(IBridgeCommand cmd) {
		logger.debug("+ addBridgeCommand: JPOS_S_BUSY");
		// The state is set busy before the command is queued. run() sets it back to idle only when
		// the queue is empty.
		state = JposConst.JPOS_S_BUSY; // new commands pending state busy
		bridgeCommandList.add(cmd);
		notifyAll();
		logger.debug("- addBridgeCommand");
	}

	/**
	 * Add a escape command to the list
	 * 
	 * @param esc
	 *            The escape sequence to add
	 */
	public synchronized void addBridgeEscapeCommands(String esc) {
		logger.debug("+ addBridgeEscapeCommands");
		escapeCommands.add(esc);
		logger.debug("- addBridgeEscapeCommands");
	}

	/**
	 * Open the device given a logical name to load the JPOS and create it.
	 * 
	 * @param logicalName
	 *            Logical name in OPOS loading file.
	 * @throws JposException
	 */
	@Override
	public void open(String logicalName) throws JposException {
		this.logicalName = logicalName;
		logger.debug("+ open(" + logicalName + ")");
		
		// The device is tried up to four times with 2 seconds between attempts, about 6 seconds in
		// all, before the last exception is rethrown.
		int count = 0;
		boolean retry = true;
		do {
			try {
				jposPOSPrinter.open(logicalName);
				retry = false;
			}
			catch (JposException e) {
				logger.error(" open error: " + e.getMessage());
				count++;
				if (count < 4) {
					try {
						Thread.sleep(2000);
					} catch (Exception e1) {
					}
				} else {
					throw e;
				}
			}
		} while (retry);

		try {
			String list = jposPOSPrinter.getFontTypefaceList();
			if(list != null){
				logger.info("Font Type Face List:" + list);
				// The list is split on commas. getFontTypeFaceIndex returns positions in it
				// starting at 1.
				fontTypeFaceList = list.split(",");
			}
		}
		catch (JposException e) {
				logger.error(" GetFontTypefaceList error: " + e.getMessage());
		}

		state = JposConst.JPOS_S_IDLE; // new devices are idle
		logger.debug("- open()");
	}

	@Override
	public void claim(int timeout) throws JposException {
		this.timeout = timeout;
		logger.debug("claim. AsyncMode: " + asyncMode + " config LineSpacing: " + getLineSpacing() + " config LineChars: " + recLineChars);
		jposPOSPrinter.claim(timeout);
		jposPOSPrinter.setDeviceEnabled(true);
		jposPOSPrinter.setAsyncMode(asyncMode);
		// The control keeps its listeners across close and open: they are removed first so that
		// each event reaches the bridge once.
		jposPOSPrinter.removeErrorListener(this);
		jposPOSPrinter.removeStatusUpdateListener(this);
		jposPOSPrinter.addErrorListener(this);
		jposPOSPrinter.addStatusUpdateListener(this);

        // When both are set, charSet wins over codePage. Values of 0 or less leave the device's
        // character set as it is.
        int cs = 0;
        if(codePage > 0 && charSet > 0)
            cs = charSet;
        else if(codePage > 0)
            cs = codePage;
        else if(charSet > 0)
            cs = charSet;
		if(cs > 0){
            logger.debug("setCharacterSet " + cs);
            jposPOSPrinter.setCharacterSet(cs);
		}
		
		try {
			// When a journal is present, it gets the same width as the receipt.
			if(recLineChars > 0){
				jposPOSPrinter.setRecLineChars(recLineChars);
				
				if (jposPOSPrinter.getCapJrnPresent())
					jposPOSPrinter.setJrnLineChars(recLineChars);
			}
			
			// This is the receipt width used to truncate lines when formatToWidth is on.
			currentCharactersPerLine = jposPOSPrinter.getRecLineChars();
			
			
			// charactersPerLine and originalMapMode are read only when a line spacing is
			// configured. Otherwise they stay 0, and transactionPrint never restores the line
			// width.
			if (getLineSpacing() > 0) {
				jposPOSPrinter.setRecLineSpacing(getLineSpacing());
				// Always read the chars per line
				charactersPerLine = jposPOSPrinter.getRecLineChars();
				// Read the original map mode, to restore
				originalMapMode = jposPOSPrinter.getMapMode();
			}
				
		}
		catch(Exception e){
			logger.debug("setRecLineSpacing Exception: " + e.toString());
			e.printStackTrace();
		}
		logger.debug("-----------------------");
		logger.debug("getRecLineSpacing: " + jposPOSPrinter.getRecLineSpacing());
		logger.debug("getRecLineChars  : " + jposPOSPrinter.getRecLineChars());
		logger.debug("getRecLineHeight : " + jposPOSPrinter.getRecLineHeight());
		logger.debug("getMapMode       : " + jposPOSPrinter.getMapMode());
		logger.debug("-----------------------");
		
		String bmp = FiscalPrinterBridge.getInstance().getBitmapFile();
		if(FiscalPrinterBridge.getInstance().getBitmapFile() != null){
			File f = new File("bmp", bmp.trim());
    		String path = f.getAbsolutePath();
			IBridgeCommand  cmd = new BridgeSetBitmap(jposPOSPrinter, PTR_S_RECEIPT, path,
					POSPrinterConst.PTR_BM_ASIS, POSPrinterConst.PTR_BM_CENTER);
			logger.debug(cmd.getCommandDescription());
			addBridgeCommand(cmd);
			FiscalPrinterBridge.getInstance().setBitmapIsSet(true);
			FiscalPrinterBridge.getInstance().setBitmapName(bmp.trim());
		}
	}

	@Override
	public void release() throws JposException {
		// The device is disabled before it is released.
		jposPOSPrinter.setDeviceEnabled(false);
		jposPOSPrinter.release();
	}

	@Override
	public void close() throws JposException {
		jposPOSPrinter.close();
	}

	/**
	 * Add a command to execute through direct I/O using the OPOS JPOS method of same name.
	 * 
	 * @param command
	 *            Command to execute. See OPOS Documentation.
	 * @param data
	 *            Integer data for command.
	 * @param object
	 *            Object data for command.
	 * 
	 * @throws JposException
	 */
	@Override
	public void directIO(int command, int[] data, Object object,boolean cancelAvailable, int sleep,boolean isOpenCommand) throws JposException { 
	    /*Before executing Direct I/O commands, print the accumulated
	     * buffer commands to avoid wrong ordered sequences
	     * */
	
		printBuffer();
		// Codes below 1000 go to the device. Of the higher codes only 1001 is handled, with object
		// as an Integer; the others are ignored without error.
		if (command < 1000)
			addBridgeCommand(new BridgeDirectIOCommand(jposPOSPrinter, command, data, object, cancelAvailable, sleep,isOpenCommand));
		else
		{
			//Direct I/O extension for receipt monitor
			switch(command) {
			                case 1001 :
					       	addBridgeCommand(new BridgeReceiptMonitorCommand(jposPOSPrinter, (Integer) object));
			                        	 break;

			                default: break;
							//still don't support other receipt monitor commands
		}
		}
			
	}

	@Override
	public void printNormal(int station, String text) throws JposException {
		try {
			do_printNormal(station, text);
		}
		catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a device error, is rethrown with code 0, so the original
			// codes are lost here.
			throw new JposException(0);
		}
		
	}
	
	public void printNormalDirect(int station, String text) throws JposException {
		jposPOSPrinter.printNormal(station, text);
	}

	public void do_printNormal(int station, String text) throws JposException {

		// Insert escape sequences at begin of text, joint it in sequences
		String esc = "";
		// Pending escape sequences are prefixed to the next text only and then discarded.
		synchronized (escapeCommands) {
			if (!escapeCommands.isEmpty()) {
				for (String e : escapeCommands)
					esc += e;
				escapeCommands.clear();
			}
		}
		String printText = esc + text;
		logger.debug("printNormal: " + printText);
		addToBuffer(station, printText);
		
		if(!FiscalPrinterBridge.getInstance().isPrintBuffer())
			  state= JposConst.JPOS_S_BUSY;
		
		// With cleanTicket off, every printNormal is queued at once instead of waiting for the
		// next flush.
		if(!cleanTicket)
			printBuffer();
		
	}
	
	@Override
	public void setRotation(int station, int rotation) {
		try {
			printBuffer();
			// Rotations 1 to 3 map to their own values; any other value, including 0, sends 1.
			// Errors are swallowed.
			switch (rotation) {
			case 1:
				addBridgeCommand(new BridgeRotatePrintCommand(jposPOSPrinter, station, PTR_RP_RIGHT90));
				break;
			case 2:
				addBridgeCommand(new BridgeRotatePrintCommand(jposPOSPrinter, station, PTR_RP_LEFT90));
				break;
			case 3:
				addBridgeCommand(new BridgeRotatePrintCommand(jposPOSPrinter, station, PTR_RP_ROTATE180));
				break;
			default:
				addBridgeCommand(new BridgeRotatePrintCommand(jposPOSPrinter, station, PTR_RP_NORMAL));
				break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Execute beginInsertion() once pending commands are done
	 * 
	 * @param timeout
	 *            Time in milliseconds that must insert the receipt
	 */
	@Override
	public void beginInsertion(int timeout) throws JposException {
		// Resetting this lets the next document record its own starting slip line spacing.
		m_nOldSlpLineSpacing = 0;
		// Ensure wait pending printing tasks first
		printBuffer();
		waitPendingCommands(timeout);
		// beginInsertion runs on the caller's thread, not through the queue. It goes ahead only if
		// the queue emptied and its last command ended within the timeout; otherwise the caller
		// gets JPOS_E_TIMEOUT.
		if (state == JposConst.JPOS_S_IDLE)
			jposPOSPrinter.beginInsertion(timeout);
		else
			throw new JposException(JposConst.JPOS_E_TIMEOUT);
	}

	/**
	 * Add beginRemoval() in the commands list
	 * 
	 * @param timeout
	 *            Time in milliseconds that must remove the receipt
	 */
	@Override
	public void beginRemoval(int timeout) throws JposException {
		printBuffer();
		addBridgeCommand(new BridgeBeginRemovalCommand(jposPOSPrinter, this, timeout));
	}

	/**
	 * Add endInsertion() in the commands list
	 */
	@Override
	public void endInsertion() throws JposException {
		addBridgeCommand(new BridgeEndInsertionCommand(jposPOSPrinter));
	}

	/**
	 * Add endRemoval() in the commands list
	 */
	@Override
	public void endRemoval() throws JposException {
		addBridgeCommand(new BridgeEndRemovalCommand(jposPOSPrinter));
	}

	/**
	 * Add cutPaper() in the commands list
	 * 
	 * @param percentaje
	 *            percentage of the cut
	 */
	@Override
	public void cutPaper(int percentaje) throws JposException {
		// Ensure wait pending printing tasks first
		printBuffer();
		addBridgeCommand(new BridgeCutPaperCommand(jposPOSPrinter, percentaje));
	}

	/**
	 * Add an end receipt command in the commands list
	 */
	@Override
	public void endReceipt(ReceiptTxt receiptTxt, String footer,String cashierID,int POSId ,long ticketNumber)  throws JposException {
		addBridgeCommand(new BridgeEndReceiptCommand(receiptTxt,footer,cashierID, POSId,ticketNumber));	
	}

	/**
	 * Execute the printBarCode() command from OPOS to print the 1D or 2D bar code
	 * 
	 * @param station
	 *            Printing station 1=Journal 2=Receipt 4=Slip
	 * @param data
	 *            Everything to encode to bar code
	 * @param symbology
	 *            Type of bar code to encode
	 * @param height
	 *            Bar code height or quantity of rows on 2DBarcode
	 * @param width
	 *            Bar code width or quantity of columns on 2DBarcode
	 * @param alignment
	 *            Alignment to print
	 * @param textPosition
	 *            Position where to print additional text on OPOS
	 */

	public void printBarCodeDirect(int station, String data, int symbology, int height, int width, int alignment,int textPosition) throws JposException {
			jposPOSPrinter.printBarCode(station, data, symbology, height, width, alignment,textPosition);
	}
	

	@Override
	public void printBarCode(int station, String data, int symbology, int height, int width, int alignment,int textPosition) throws JposException {
		printBuffer();
			
		// The symbology is matched as a decimal string against the semicolon-separated list. An
		// ignored symbology prints its data as plain text.
		if (ignoreSymbologyList != null && ignoreSymbologyList.contains(String.valueOf(symbology)))
			printNormal(station,data);
		else
		   addBridgeCommand(new BridgePrintBarCodeCommand(jposPOSPrinter, station, data, symbology, height, width,
				  alignment, textPosition));
	}

	/**
	 * Add a printBarCodeAndText command from extension (JPOSExtension) to print bar code and additional text at top, bottom or next to the bar code
	 * 
	 * @param barCode
	 *            Extended object to hold all parameters to print bar code
	 */
	@Override
	public void printBarCodeAndText(BarCodeAndTextParam barCode, boolean duplicate, boolean reprint) throws JposException {
		printBuffer();
		
		addBridgeCommand(new BridgePrintBarCodeAndTextCommand(jposPOSPrinter, barCode, duplicate, reprint));
	}

	/**
	 * Get the characters per line of the slip
	 */
	@Override
	public int getSlpLineChars() throws JposException {
		return jposPOSPrinter.getSlpLineChars();
	}

	/**
	 * Return the current state
	 */
	@Override
	public int getPrinterState() throws JposException {
		logger.debug("getState: " + state);
		// When not in print-buffer mode, polling the state also flushes buffered text into the
		// queue.
		if(!FiscalPrinterBridge.getInstance().isPrintBuffer())
			printBuffer();
		return state;
	}

	/**
	 * Add a string to the buffer, buffer contain strings to print with printNormal() After adding, execute printBuffer() to print all buffer to the OPOS printer
	 * 
	 * @param station
	 *            Station where to add data
	 * @param text
	 *            Text to print
	 */
	private void addToBuffer(int station, String text) throws JposException {
		// A stationBuffer of 0 means the buffer is empty and not yet tied to a station.
		if (stationBuffer == 0) // first buffer? asign station number
			stationBuffer = station;

		if (stationBuffer == station) {
			// add text to current buffer, same station
			if (station == PTR_S_SLIP) {
				// Slip printing must be one string per line order by document line
				// Be careful to print each line separately
				bufferLines.add(text.replaceAll("\\n", ""));
				// Slip text is queued one line per call with newlines removed, so each slip line
				// prints separately.
				printBuffer();
			} else {
				bufferLines.add(text);
			}
		} else {
			// Station changed, execute buffer and start a new one
			printBuffer();
			addToBuffer(station, text);
		}
	}

	/**
	 * set the bit map file in the printer
	 */
	public void setBitmap(String bitmap) {
		// The bitmap is loaded only when bitmap preloading is on and no bitmap is loaded yet or
		// the name differs. This avoids reloading the same image.
		if( FiscalPrinterBridge.getInstance().isSetBitmap() 
			&& (!FiscalPrinterBridge.getInstance().isBitmapSet() || !FiscalPrinterBridge.getInstance().getBitmapName().equals(bitmap))){
		File f = new File("bmp", bitmap.trim());
		String path = f.getAbsolutePath();
		IBridgeCommand  cmd = new BridgeSetBitmap(jposPOSPrinter, PTR_S_RECEIPT, path,
				POSPrinterConst.PTR_BM_ASIS, POSPrinterConst.PTR_BM_CENTER);
		addBridgeCommand(cmd);
		FiscalPrinterBridge.getInstance().setBitmapIsSet(true);
		FiscalPrinterBridge.getInstance().setBitmapName(bitmap);
		}		
			
	}
	

	public boolean isBufferIgnored() {
		return this.ignorerBuffer;
	}

	/**
	 * Set ignore buffer flag
	 * 
	 * @param ignorerBuffer
	 *            Set true to ignore buffer.
	 */
	public void setIgnoreBuffer(boolean ignorerBuffer) {
		this.ignorerBuffer = ignorerBuffer;
	}

	/**
	 * Print all commands in buffer variable Add all lines in buffer in a string, add it to the command list to execute later
	 */
	private void printBuffer() throws JposException {
		// When the buffer is ignored, the lines and stationBuffer are kept unchanged until a later
		// flush.
		if (ignorerBuffer)
			return;

		if (bufferLines.size() > 0) {
			StringBuffer buffer = new StringBuffer(1024);
			int i = 0;
			int lines = 1;
			while (i < bufferLines.size()) {
				
				String lineBuffer = bufferLines.get(i);
				// A buffered line starting with '@' names a bitmap file under the "bmp" directory
				// instead of holding text.
				if (lineBuffer.length() > 0 && lineBuffer.charAt(0) == '@'){
					//print bit map
					
					
					//see if the image is set
					if(FiscalPrinterBridge.getInstance().isSetBitmap()){
						// The text gathered so far is queued first, so that its bitmap prints before
						// another one is loaded. This line is then the first of a new group.
						if (buffer.toString().length() > 0)
							addBridgeCommand(new BridgePrintNormalCommand(jposPOSPrinter, stationBuffer, buffer.toString(), codePage));
						buffer = new StringBuffer(1024);
						lines = 1;
						//set the bitmap in the printer
						setBitmap(lineBuffer.substring(1).trim());
						// The bitmap is printed by an escape sequence inside the text, so it keeps
						// its position among the surrounding lines.
						buffer.append("\u001B|1B" + "\n");						
					}
					else{
						// The text gathered so far is queued before the bitmap command so that the
						// order is preserved. lines becomes 1 again after the increment below.
						addBridgeCommand(new BridgePrintNormalCommand(jposPOSPrinter, stationBuffer, buffer.toString(), codePage));
						buffer = new StringBuffer(1024);
						lines = 0;
						File f = new File("bmp", lineBuffer.substring(1).trim());
			    		String path = f.getAbsolutePath();
						addBridgeCommand(new BridgePrintBitmap(jposPOSPrinter, stationBuffer, path,
								POSPrinterConst.PTR_BM_ASIS, POSPrinterConst.PTR_BM_CENTER));
					}					
					
				} else{
					String line = bufferLines.get(i) + "\n";
					
				    if(formatToWidth && stationBuffer != PTR_S_SLIP){
				    	//Formatting justification
				    	line = line.replaceAll("\\n", "");
				    	// Truncation happens only when the visible text, with the known escapes
				    	// removed, is also too long. With a width of 40, a 45-character line that
				    	// holds 6 escape characters has 39 visible characters and is kept whole.
				    	// When a cut is made, it counts escape characters too.
				    	if( line.length() > this.currentCharactersPerLine  && cleanESCSequence(line).length() > this.currentCharactersPerLine)
				    		line = line.substring(0, this.currentCharactersPerLine);
				    	
				    	line = line + "\n";
				    }
				    			    	
				    buffer.append(line);

					// lines starts at 1 and restarts at 1 after each flush, so a command is queued
					// every groupLines lines. With groupLines = 3 and 7 lines, the commands hold
					// 3, 3 and 1 lines. With 0 or 1, every line becomes its own command.
					if (lines >= groupLines) {
						addBridgeCommand(new BridgePrintNormalCommand(jposPOSPrinter, stationBuffer, buffer.toString(), codePage));
						buffer = new StringBuffer(1024);
						lines = 0;
					}
				}
				i++;
				lines++;
			}

			// This queues the lines left over after the last full group.
			if (buffer.toString().length() > 0)
				addBridgeCommand(new BridgePrintNormalCommand(jposPOSPrinter, stationBuffer, buffer.toString(), codePage));

			bufferLines.clear();
		}

		// reinitialize buffer
		stationBuffer = 0;
	}

	public void errorOccurred(ErrorEvent e) {
		new Exception("errorOcurred").printStackTrace();
		setErrorMessage(getErrorMessage(e));
		logger.error("errorOccurred. Code: " + e.getErrorCode() + " Extended Code: " + e.getErrorCodeExtended());
	
		FiscalPrinterBridge.getInstance().getEventCallbacks().fireErrorEvent(e);
		logger.debug("errorOccurred response: " + e.getErrorResponse());
		// Errors reported asynchronously by the device go to the same callbacks. A clear response
		// drops all queued commands.
		if (e.getErrorResponse() == JposConst.JPOS_ER_CLEAR)
			clearCommands();
	}

	public void statusUpdateOccurred(StatusUpdateEvent e) {
		logger.debug("statusUpdateOccurred:  " + e.getStatus());
		FiscalPrinterBridge.getInstance().getEventCallbacks().fireStatusUpdateEvent(e);
		StatusPrinter sp = FiscalPrinterBridge.getInstance().getStatusPrinter();
		if(sp != null){
			// Every status event sets both flags, so any other status clears both of them.
			sp.setReceiptEmpty((POSPrinterConst.PTR_SUE_REC_EMPTY == e.getStatus()));
			sp.setReceiptLow((POSPrinterConst.PTR_SUE_REC_NEAREMPTY == e.getStatus()));
		}
	}

	private synchronized void setErrorMessage(String defaultMessage) {
		// A message from the message file takes priority. The device's own error string is used
		// only when no message is found.
		if(defaultMessage != null && defaultMessage.length() > 0)
		{
			FiscalPrinterBridge.getInstance().setErrorString(defaultMessage);
		}
		else {
			
			String errorMessage = "";
			try{
				errorMessage= jposPOSPrinter.getErrorString();
			}
			catch (Exception e){
				//no- op
			}
			logger.error("setErrorMessage: " + errorMessage);
			FiscalPrinterBridge.getInstance().setErrorString(errorMessage);
			notifyAll();	
		}
		
	}

	@Override
	public void setGroupLines(int groupLines) {
		this.groupLines = groupLines;
	}

	@Override
	public void setAsyncMode(boolean mode) {
		asyncMode = mode;
	}

	@Override
	public void setIgnoreSymbologies(String symbologies) {
		// A null or empty value keeps any list already set.
		if (symbologies != null && symbologies.length() > 0) {
			
			ignoreSymbologyList = new ArrayList<String>();
			for (String symbology : symbologies.split(";"))
				ignoreSymbologyList.add(symbology);
		}
	}
	
	@Override
	public void setTransactionPrintEnable(boolean enable){
		transactionPrintEnable = enable;
	}

	@Override
	public void setCleanTicket(boolean cleanTicket) {
		logger.error("setCleanTicket: " + cleanTicket);
		this.cleanTicket = cleanTicket;
	}
	
	public void setCancelOnError(boolean enable){
		cancelOnError = enable;
	}

	@Override
	public void setLineChars(int station, int lineChars) throws JposException {
		printBuffer();
		if (station == PTR_S_RECEIPT)
			currentCharactersPerLine = lineChars;

		// The width, spacing and map mode read at claim are passed along so the command can
		// restore the original layout.
		addBridgeCommand(new BridgeSetLineCharsCommand(jposPOSPrinter, station, lineChars, charactersPerLine, getLineSpacing(), originalMapMode));
	}

	@Override
	public void setLetterQuality(int station, boolean quality) throws JposException {
		printBuffer();
		addBridgeCommand(new BridgeSetLetterQualityCommand(jposPOSPrinter, station, quality));
	}

	@Override
	public void setSlpLineSpacing(int spacing) throws JposException {
		// Ensure all previous lines are printed first
		printBuffer();
		addBridgeCommand(new BridgeSetSlpLineSpacingCommand(jposPOSPrinter, this, spacing));
	}

	@Override
	public boolean getSlpEmpty() throws JposException {
		return jposPOSPrinter.getSlpEmpty();
	}

	private String getErrorMessage(int errorCode, int extendedErrorCode)
    {
	    return getMessageFromFile(errorCode, extendedErrorCode);
    }

	private String getMessageFromFile(int errorCode, int extendedErrorCode) {
		if (messageList == null)
		{
			boolean ok = loadMessageFromFile();
			if (!ok) return "";
		}
		
		for (String s : messageList)
        {
			// Each line must read "code|extended|text" with numeric fields. A blank or shorter line
			// is skipped; a non-numeric one throws out of this method.
			String[] sp = s.split("\\|");
			if (sp.length < 3)
				continue;
			
			int error = Integer.parseInt(sp[0]);
			String erro = sp[2]; 
			
			// 114 is JposConst.JPOS_E_EXTENDED. Only for that code is the extended code compared;
			// for other codes the first line with a matching code wins.
			if (errorCode == JposConst.JPOS_E_EXTENDED && error == JposConst.JPOS_E_EXTENDED) {
				int extended = Integer.parseInt(sp[1]);
				if (extended == extendedErrorCode) {
					return erro;
				}
			}
			else
				if (error == errorCode) {
					return erro;
				}
        }
		
	    return "";
    }

	private boolean loadMessageFromFile() {
		// For example, the language "en" gives "ErrorCodes.en.txt". The file is read from the
		// working directory after being copied out of the jar; if the copy fails, an existing file
		// is still used.
		String FILENAME = "ErrorCodes." + FiscalPrinterBridge.getInstance().getLanguage() + ".txt";
		
		try {
	        JarExtract.extractFileFromJar(this.getClass(), "." , FILENAME, false);
        } catch (Exception e1) {
	        e1.printStackTrace();
        }
		
		File f = new File(FILENAME);
		if (!f.exists())
			return false;
		
		// Once the list is created it is never reloaded, even if reading stops partway. A missing
		// file leaves it null, so loading is tried again on the next lookup.
		messageList  = new ArrayList<String>();
		
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(FILENAME), "UTF-8"));
	        String line = br.readLine();
			
	        while (line != null)
	        {
	        	messageList.add(line);
	        	line = br.readLine();
	        }
	        
			br.close();
			return true;
		}
		catch (Exception e){
			e.printStackTrace();
			return false;
		}
    }

	private String getErrorMessage(JposException e) {
		return getErrorMessage(e.getErrorCode(), e.getErrorCodeExtended());
	}

	private String getErrorMessage(ErrorEvent e) {
		return getErrorMessage(e.getErrorCode(), e.getErrorCodeExtended());
	}
	
	private String cleanESCSequence(String line){
		line= line.replaceAll("\u001B\\|2c", "");
		line= line.replaceAll("\u001B\\|1c", "");
		line= line.replaceAll("\u001B\\|2C", ""); //Double width
		line= line.replaceAll("\u001B\\|1C", ""); //Normal size
		// Only the sequences listed here are removed. Any other escape still counts toward the
		// line width.
		line= line.replaceAll("\u001B\\|bC", ""); //Bold
		line= line.replaceAll("\u001B\\|N", ""); //Normal style
		line= line.replaceAll("\u001B\\|2vC", ""); //Double Height charaters
		line= line.replaceAll("\u001B\\|2hC", ""); //Double Width charaters
		line= line.replaceAll("\u001B\\|1vC", ""); //Normal Height charaters
		line= line.replaceAll("\u001B\\|1hC", ""); //Normal Width charaters
		line= line.replaceAll("\u001B\\|0fT", ""); //Default Font
		return line;
	}

	/**
	 * The old line spacing is the last setting in the ticket.
	 */
	public void setOldSlpLineSpacing(int m_nOldSlpLineSpacing) {
		logger.debug("setOldSlpLineSpacing: " + m_nOldSlpLineSpacing);
		// Only the first value after beginInsertion resets it to 0 is kept, so later spacing
		// changes in the same document do not overwrite it.
		if (this.m_nOldSlpLineSpacing == 0)
			this.m_nOldSlpLineSpacing = m_nOldSlpLineSpacing;
		logger.debug("oldSlpLineSpacing = " + this.m_nOldSlpLineSpacing);
	}
	
	public int getOldSlpLineSpacing() {
		return m_nOldSlpLineSpacing;
	}

	@Override
	public void printPendingCommands() throws JposException {
		printBuffer();
		
	}

	@Override
	public void flipSlip() throws JposException {
		printBuffer();
		addBridgeCommand(new BridgeFlipSlip(jposPOSPrinter));
	}

	@Override
	public void setRecLineChars(int recLineChars) {
		this.recLineChars = recLineChars;
	}

	@Override
	public void setFormatToWidth(boolean format) {
		this.formatToWidth = format;
	}

	@Override
	public boolean getCapSlpValidation() throws JposException {
		// This reports whether a slip station is present.
		return jposPOSPrinter.getCapSlpPresent();
	}

	@Override
	public void transactionPrint(int station, int command) throws JposException {
		logger.debug("transactionPrint: " + this.transactionPrintEnable);
		// The device call depends on the enable flag, but the line-width restore below runs either
		// way.
		if(transactionPrintEnable)
			jposPOSPrinter.transactionPrint(station, command);
		
		// Restore the original chars per line when leaving transaction mode
		// TODO: here should be other handle for restoring original char per line
		if (command == PTR_TP_NORMAL && 
				this.currentCharactersPerLine != this.charactersPerLine &&
				this.charactersPerLine > 0) {
			this.setLineChars(POSPrinterConst.PTR_S_RECEIPT, this.charactersPerLine);
		}
	}
	
	@Override
	public void setCodePage(int codePage) {
		this.codePage = codePage;
	}

    @Override
    public void setCharSet(int charSet) {
        this.charSet = charSet;
    }

	@Override
	public void setFontTypeFace(String font)
	{
		try {
		    // Unknown fonts and an empty list give index 0, which produces the default-font
		    // escape. The buffer is flushed first so the change affects only later text.
		    int fontIndex = getFontTypeFaceIndex(font);
            printBuffer();
			String escSequence= ESC + "|"+fontIndex+"fT";
			addBridgeEscapeCommands(escSequence);

		} catch (JposException e) {
			logger.error("Error changing font type face:" + e.getMessage());
		}
	}
	
	@Override
	public void setFontScaleWidth(int size)
	{
		try {
			printBuffer();
			// A size of 0 is ignored. A size of 2 gives ESC|2hC.
			if(size != 0){
				String escSequence= ESC + "|"+size+"hC";
				logger.error("setFontScaleWidth:" + escSequence);
				addBridgeEscapeCommands(escSequence);
			}
		} catch (JposException e) {
			logger.error("Error changing font type face:" + e.getMessage());
		}
	}
	
	@Override
	public void setFontScaleHeight(int size)
	{
		try {
			printBuffer();
			if(size != 0){
				String escSequence= ESC + "|"+size+"vC";
				logger.error("setFontScaleHeight:" + escSequence);
				addBridgeEscapeCommands(escSequence);
			}
		} catch (JposException e) {
			logger.error("Error changing font type face:" + e.getMessage());
		}
	}
	
	public void doDirectPrintingInitialization()
	{
		// close the POSPrinter
		try {
			logger.debug("doDirectPrintingInitialization");
			// The buffered text and the queued commands are printed before the device is closed.
			printBuffer();
			synchronized (this) {
				while (state != JposConst.JPOS_S_IDLE)
					wait();
			}
			// This reopens the raw device with a fixed 1000 ms claim and without the settings that
			// claim() applies; the control keeps its listeners.
			close();
			jposPOSPrinter.open(logicalName);
			jposPOSPrinter.claim(1000);
			jposPOSPrinter.setDeviceEnabled(true);
		} catch (Exception e) {
			logger.error("Error: " + e);
		}
	}

	public void doDirectPrintingDeinitialization()
	{
		// Reset the POSPrinter
		try {
			logger.debug("doDirectPrintingDeinitialization");
			jposPOSPrinter.close();

			// Reopening through open() and claim() reapplies the settings and listeners. The
			// bitmap flag is cleared so the image is loaded again.
			open(logicalName);
			claim(timeout);
			FiscalPrinterBridge.getInstance().setBitmapIsSet(false);
		} catch (JposException e) {
			logger.error("Error: " + e);
		}
	}
	
	private int getFontTypeFaceIndex(String font)
	{
		if(fontTypeFaceList != null)
		{
			for(int index = 0; index < fontTypeFaceList.length; index++)
				if(fontTypeFaceList[index].equalsIgnoreCase(font))
					return(index + 1);
		}
		else
		return 0; 

	return 0; 
	}

	public void setPageModeStation(int station) throws JposException {
		jposPOSPrinter.setPageModeStation(station);
		
	}

	public String getPageModeArea() throws JposException {
		return jposPOSPrinter.getPageModeArea();
	}

	public void setPageModeHorizontalPosition(int position) throws JposException {
		jposPOSPrinter.setPageModeHorizontalPosition(position);		
	}

	public void setPageModePrintArea(String area) throws JposException {
		jposPOSPrinter.setPageModePrintArea(area);
		
	}

	public void setPageModePrintDirection(int direction) throws JposException {
		jposPOSPrinter.setPageModePrintDirection(direction);
		
	}

	public void setPageModeVerticalPosition(int position) throws JposException {
		jposPOSPrinter.setPageModeVerticalPosition(position);		
	}

	public void pageModePrint(int control) throws JposException {
		jposPOSPrinter.pageModePrint(control);
		
	}

	public boolean getCapRecBarCode() throws JposException {
		return jposPOSPrinter.getCapRecBarCode();
	}

	public int getRecLineWidth() throws JposException {
		return jposPOSPrinter.getRecLineWidth();
	}

	public void setMapMode(int mode) throws JposException {
		jposPOSPrinter.setMapMode(mode);
		
	}

	public int getRecLineSpacing() throws JposException {
		return jposPOSPrinter.getRecLineSpacing();
	}

	@Override
	public void setRecLineSpacing(int lineSpacing) {
		// This only stores the value. It is applied to the device at the next claim; the same
		// holds for setRecLineChars, setAsyncMode, setCodePage and setCharSet.
		this.lineSpacing = lineSpacing;
	}
	
	public int getLineSpacing() {
		return lineSpacing;
	}
	
	public void setLineSpacing(int lineSpacing) {
		this.lineSpacing = lineSpacing;
	}

	public int getPageModeHorizontalPosition() throws JposException {
		return jposPOSPrinter.getPageModeHorizontalPosition();
	}

	public int getPageModePrintDirection() throws JposException {
		return jposPOSPrinter.getPageModePrintDirection();
	}

	public int getPageModeVerticalPosition() throws JposException {
		return jposPOSPrinter.getPageModeVerticalPosition();
	}

	public int getPageModeStation() throws JposException {
		return jposPOSPrinter.getPageModeStation();
	}

	public int getMapMode() throws JposException {
		return jposPOSPrinter.getMapMode();
	}

	public String getPageModePrintArea() throws JposException {
		return jposPOSPrinter.getPageModePrintArea();
	}

}
