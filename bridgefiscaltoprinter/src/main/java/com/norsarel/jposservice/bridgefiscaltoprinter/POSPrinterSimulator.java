package com.norsarel.jposservice.bridgefiscaltoprinter;

import com.norsarel.jposservice.utils.BarCodeAndTextParam;
import com.norsarel.jposservice.utils.IPOSPrinterAdapter;
import com.norsarel.jposservice.utils.IPrinterSimulatorRMI;
import com.norsarel.jposservice.utils.ReceiptTxt;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.List;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.events.ErrorEvent;

/**
 * state is 2 when the queue is drained and 3 once a command is queued. Only the run thread sets it
 * back to 2.
 */
public class POSPrinterSimulator extends Thread implements
        IPOSPrinterAdapter, IPrinterSimulatorRMI {
	
	/**
	 * Esta clase implementa un nucleo simulador de impresora para emular las diferentes interfaces que
	 * implementa el JPOS y el comportamiento de la impresora.
	 * Esta clase posee una cola de comandos y los ejecuta. Maneja dos estados:
	 * <2> Lista para imprimir
	 * <3> Ejecutando comandos 
	 * Posee tambien una interfaz RMI para permitir ser controlada por clases externas.
	 */
	 
	POSPrinterSimulatorGUI gui;
	final static String RMI_NAME = "PrinterSimulator";	
	private List<ISimulatorCommand> simulatorCommandList;
	private int state;
	
	/**
	 * Constructor. Crea la interfaz grafica del simulador, la muestra en pantalla.
	 * Publica la interfaz RMI y luego inicia el thread principal que
	 * ejecuta el comportamiento de la impresora.
	 */
	public POSPrinterSimulator() {
		// start() is the last step, so the run thread only begins after the list, the state and
		// RMI are set up.
		gui = new POSPrinterSimulatorGUI(this);
		gui.setVisible(true);
		this.simulatorCommandList = new ArrayList<ISimulatorCommand>();
		this.state = JposConst.JPOS_S_IDLE;
		initRMI();
		start();
	}
	
	
	/* (non-Javadoc)
	 * corre la impresora simulada . Consume las ordenes de la cola de comandos y las ejecuta.
	 * Cada comando se ejecuta en un thread independiente del de la conexion con el JPOS.
	 * @see java.lang.Thread#run()
	 */
	 
	public void run() {
		// Exceptions from commands are swallowed so the worker thread never stops.
		while (true) {
			try {
				ISimulatorCommand cmd = getSimulatorCommand();
				if (cmd != null)
					cmd.execute();
			} catch (Exception e) {
			}
			// State goes back to 2 only after a command finishes and the queue is empty, checked
			// under the lock of addSimulatorCommand. waitPendingCommands depends on this.
			synchronized (this) {
				if (this.simulatorCommandList.isEmpty())
					this.state = JposConst.JPOS_S_IDLE;
			}
		}
	}
	
	
	
	
	/**
	 * Este metodo representa al comportamiento en el simulador de "el gerente de
	 * cola" Se utiliza para, dada la cola de comandos pendiente, retornar la que
	 * le toca ejecutar ahora.
	 * 
	 * @return el comando que se debe ejecutar a continuacion
	 * @throws InterruptedException
	 */
	public synchronized ISimulatorCommand getSimulatorCommand()
	        throws InterruptedException {
		// A wakeup can arrive with the queue still empty, for example after another thread cleared
		// it. The check below then returns null, and run skips it.
		if (this.simulatorCommandList.isEmpty()) {
			wait();
		}

		ISimulatorCommand cmd = null;
		// Obtengo el siguiente comando
		if (!this.simulatorCommandList.isEmpty())// me fijo si no por algun error
		        // me colgue sin cola
		{
			cmd = this.simulatorCommandList.remove(0);
		}
		return cmd;
	}

	/**
	 * metodo para agregar un comando al final de la cola. Marca la impresora como ocupada
	 * y despierta al thread que ejecuta los comandos.
	 * 
	 * @param cmd el comando a agregar a la cola
	 */
	public synchronized void addSimulatorCommand(ISimulatorCommand cmd) {
		// Marked busy before notifying, so a waitPendingCommands caller cannot see state 2 with
		// work queued.
		this.state = JposConst.JPOS_S_BUSY;
		this.simulatorCommandList.add(cmd);

		// This notifyAll shares the monitor with waitSlip, so queuing a command also wakes a
		// pending slip wait, which then waits again.
		notifyAll();
	}
	
	/**
	 * Publica el objeto por RMI. Si no hay un registro RMI disponible, lo crea
	 * en el puerto 1099.
	 */
	private void initRMI()
	{
		try{
			IPrinterSimulatorRMI stub = (IPrinterSimulatorRMI) UnicastRemoteObject.exportObject(this, 0);
			try
			{

				// If rebinding to an existing registry throws RemoteException, a registry is
				// created on port 1099 and the bind is retried.
				Registry registry = LocateRegistry.getRegistry();
				registry.rebind( RMI_NAME , stub); 
			}catch (RemoteException e )
			{
				LocateRegistry.createRegistry(Registry.REGISTRY_PORT);
				Registry registry = LocateRegistry.getRegistry();
				registry.rebind( RMI_NAME , stub); 
			}
		}catch (Exception e)
		{
			// A failure is only logged. The simulator keeps running without the RMI interface.
			System.out.println("initRMI exception: " + e.getMessage());
			e.printStackTrace();
		}
	}
	 
	public void open (String logicalName) throws JposException
	{
		
	}

	public void claim(int timeout) throws JposException
	{
		
	}
	
	public void release() throws JposException
	{
		
	}
	public void close() throws JposException
	{
		
	}
	public void directIO(int command, int[] data, Object object,boolean cancelAvailable, int sleep, boolean isOpenCommand) throws JposException
	{
		// Blocks until queued prints finish, polling once per second.
		waitPendingCommands();
		switch(command)
		{
			case 0:
				gui.showSendData("FLIP SLIP");
				break;
			case 7:
				// object must be a String here.
				gui.showSendData("Cmd: " + (String)object + " Cancel available: " + cancelAvailable + " Sleep: " + sleep + " Open Command: " + isOpenCommand);
				try
				{
					// A negative sleep makes Thread.sleep throw, and the exception is ignored.
					Thread.sleep(sleep);
				}catch (Exception e){};
				break;
			case 1001:
				// object must be an Integer, otherwise a ClassCastException is thrown.
				gui.showSendData("Receipt Monitor: " + (Integer.valueOf((Integer)object)) + " seconds.");
				// The monitor runs on the worker thread, so later calls that wait for pending
				// commands block until it ends.
				addSimulatorCommand(new ReceiptMonitorCommand(this, (Integer)object));
				break;
				
			default:
				gui.showSendData("DIRECT IO COMMAND UNKNOWN: " + command);
				break;
		}
	}

	/**
	 * Duerme el thread si la impresora esta ocuapda imprimiendo
	 */
	private void waitPendingCommands()
	{
		try
		{
			while ( this.state == JposConst.JPOS_S_BUSY)
				Thread.sleep(1000);
		}catch (Exception e){}
	}
	
	public void printNormal(int station ,String text) throws JposException
	{
		addSimulatorCommand(new PrintNormalCommand(station,text));
	}
	
	public void printBarCodeAndText(BarCodeAndTextParam barCode, boolean duplicate, boolean reprint)throws JposException
	{
	}
	
	public void setRotation(int station, int rotation)
	{
		waitPendingCommands();

		switch(rotation)
		{
			case 1:
				gui.showSendData("******* ROTATION R90 *******");
				break;
			case 2:
    			gui.showSendData("******* ROTATION L90 *******");
    			break;
			case 3:
				gui.showSendData("******* ROTATION 180 *******");
    			break;
			default:
				gui.showSendData("******* ROTATION NORMAL *******");
				break;
		}
	}
	
	public void beginInsertion(int timeout) throws JposException
	{
		waitPendingCommands();

		gui.showSendData("******* BEGIN INSERTION *******" );
		// A timeout of 0 only checks the slip. Negative timeouts (JPOS_FOREVER) become 0, and
		// wait(0) waits with no time limit until notified.
		if (timeout != 0)
			waitSlip(true, timeout < 0 ? 0 : timeout);
		// Checked again after waking, since the wait also ends when the timeout runs out.
		if (this.getSlpEmpty())
		{
			throw new JposException(JposConst.JPOS_E_TIMEOUT);
		}
	}
	
	/**
	 * Este metodo duerme al thread hasta que el slip llega al estado esperado o se vence el timeout.
	 * 
	 * @param present si la condicion de espera es que este presente el slip
	 * @param timeout tiempo de espera en milisegundos
	 */
	private synchronized void waitSlip(boolean present , int timeout )
	{
		try
		{
			// Any other notifyAll, such as a queued command, waits again for the time left. A
			// timeout of 0 waits with no time limit.
			long end = System.currentTimeMillis() + timeout;
			long left = timeout;
			while (present && getSlpEmpty() && (timeout == 0 || (left = end - System.currentTimeMillis()) > 0))
				this.wait(left);
			while (!present && !getSlpEmpty() && (timeout == 0 || (left = end - System.currentTimeMillis()) > 0))
				this.wait(left);
		}catch (Exception e){}
		return; 
	}
	
	public void beginRemoval(int timeout)  throws JposException
	{
		waitPendingCommands();

		gui.showSendData("******* BEGIN REMOVAL *******");
		// A timeout of 0 only checks the slip; negative timeouts become 0, an untimed wait.
		if (timeout != 0)
			waitSlip(false, timeout < 0 ? 0 : timeout);
		if (!this.getSlpEmpty())
		{
			throw new JposException(JposConst.JPOS_E_TIMEOUT);
		}
	}
	public void endInsertion()  throws JposException
	{
		gui.showSendData("******* END INSERTION *******");
	}
	public void endRemoval()  throws JposException
	{
		gui.showSendData("******* END REMOVAL *******");
	}
	public void cutPaper(int percentaje)  throws JposException
	{
		gui.showSendData("Cut Paper: " + percentaje + "%");
	}
	public void printBarCode(int station, String data, int symbology, int height,int width, int alignment, int textPosition)throws JposException
	{
		gui.showSendData("Print BarCode: " + data);	
	}
	public int getSlpLineChars() throws JposException
	{
		// Fixed slip width of 47 characters.
		return 47;
	}
	public int getPrinterState () throws JposException
	{
		return state;
	}
	
	public void setGroupLines(int groupLines)
	{
	}
	public void setAsyncMode(boolean asyncMode)
	{
	}
	public void setLineChars(int station, int lineChars) throws JposException
	{
		gui.showSendData("setLineChars [" + station + "]" + ": " + lineChars);
	}
	public void setLetterQuality(int station, boolean quality) throws JposException
	{
		gui.showSendData("setLetterQuality [" + station + "]" + ": " + quality);
	}
	
	public boolean getSlpEmpty() throws JposException
	{
		// A GUI slip state of 0 means no slip. Any other value counts as present.
		if (gui.getSlipState()== 0)
			return true;
		return false;
	}
	
	/* (non-Javadoc)
	 * Simula el set del estado del slip. Notifica a los threads
	 * que esperan un cambio en el estado del slip.
	 * @see com.norsarel.jposservice.utils.IPrinterSimulatorRMI#setSlipPresent(boolean)
	 */
	public void setSlipPresent(boolean present) throws RemoteException
	{
		changeSlipPresent(present);
	}

	/**
	 * Synchronized because notifyAll requires holding this object's monitor. It wakes threads
	 * waiting in waitSlip.
	 */
	private synchronized void changeSlipPresent(boolean present) {
		gui.setSlipState(present ? 1 : 0 );
		notifyAll();
	}
	
	/* (non-Javadoc)
	 * Acciones a realizar cuando el GUI cambia el estado del papel a OK.
	 * En este caso, se le comunica al Bridge la disponibilidad del papel.
	 * @see com.norsarel.jposservice.utils.IPrinterSimulatorRMI#setReceiptPresent()
	 */
	public void setReceiptPresent() throws RemoteException
	{
		// GUI receipt state 0 is the only one treated as paper OK by the commands below.
		changeReceiptState(0);
		FiscalPrinterBridge.getInstance().setReceiptOk(true);
	}

	public void setReceiptNearEmpty()
			throws RemoteException
    {
		changeReceiptState(1);
		FiscalPrinterBridge.getInstance().setReceiptNearEmpty();
    }
	
	public void setReceiptEmpty()
			throws RemoteException
    {
		changeReceiptState(2);
		FiscalPrinterBridge.getInstance().setReceiptOk(false);
    }

	private void changeReceiptState(int state)
    {
		gui.setReceiptState(state);
    }
	
	/* (non-Javadoc)
	 * @see com.norsarel.jposservice.utils.IPOSPrinterAdapter#printPendingCommands()
	 */
	public void printPendingCommands() throws JposException
	{
		waitPendingCommands();		
		gui.showSendData("printPendingCommands");
	}
	
	/**
	 * Interface for simulator commands, to be ejecuted by the main thread
	 */
	private interface ISimulatorCommand
	{
		
		/**
		 * Ejecuta el comando
		 */
		public void execute()throws JposException;
		
		/**
		 * @return la descripcion del comando
		 */
		public String getCommandDescription();
	}
	
	/**
	 * Esta clase implementa un comando para monitorear al Receipt y esperar a que este OK
	 *
	 */
	private class ReceiptMonitorCommand implements ISimulatorCommand
	{

		private int seconds;
		/**
		 * 
		 * @param simulator el simulador
		 * @param seconds segundos minimos de monitoreo
		 */
		public ReceiptMonitorCommand(POSPrinterSimulator simulator, Integer seconds)
        {
			this.seconds = seconds;
        }

		/* (non-Javadoc)
		 * @see com.norsarel.jposservice.bridgefiscaltoprinter.POSPrinterSimulator.ISimulatorCommand#execute()
		 */
		public void execute() throws JposException
        {
            try
            {
            	boolean ok = true;
				// Runs at least seconds iterations, then keeps polling each second while the
				// receipt state is not 0.
				for (int i = 0; (i < seconds) || (!ok); ++i)
				{
					Thread.sleep(1000);
					ok = (gui.getReceiptState() == 0);
				}
			}catch (Exception e)
            {
	        }
        }


		/* (non-Javadoc)
		 * @see com.norsarel.jposservice.bridgefiscaltoprinter.POSPrinterSimulator.ISimulatorCommand#getCommandDescription()
		 */
		public String getCommandDescription()
        {
	        return "Receipt Monitor: " + seconds + " seconds.";
        }


	};
	
	/**
	 * This class implements a "PrintNormal" Command
	 *
	 */
	private class PrintNormalCommand implements ISimulatorCommand
	{
		
		private int station;
		private String text;
		
		public PrintNormalCommand(int station ,String text)
        {
			this.station = station;
			this.text = text;			
        }
		
		/**
		 * Ejecuta un comando de tipo PrintNormal
		 * @throws JposException
		 */
		public void execute() throws JposException
        {
			try
            {
				// Station 4 is shown as slip text and never checks receipt paper.
				if (station == POSPrinterConst.PTR_S_SLIP)
				{
					gui.showSendData("Txt Slip: " + text);
				}
				else
				{	
					if (gui.getReceiptState() != 0)
					{
						// Si la estacion es Recibo y el papel no esta OK se notifica el error al callback (Bridge).
						ErrorEvent e = new ErrorEvent(this, JposConst.JPOS_E_TIMEOUT, 201, 0, JposConst.JPOS_ER_RETRY);
						// The bridge callback may change the error response. It starts at 11, so
						// unless the callback changes it the text is shown as sent.
						FiscalPrinterBridge.getInstance().getEventCallbacks().fireErrorEvent(e);
						gui.showSendData("Error receipt. Respuesta:  " + e.getErrorResponse());
						if (e.getErrorResponse() == JposConst.JPOS_ER_RETRY)
							gui.showSendData("Txt Rcp [" + station + "]: " + text); // Simulo que lo manda
						else
						{	
							// Any other response voids the receipt and drops every queued command.
							gui.showSendData("No enviado Txt Rcp [" + station + "]: " + text);
							// Y envio un anulate todo
							FiscalPrinterBridge.getInstance().printRecVoid("");
							// Le borro la cola al simulador para descartar el resto de mensajes
							synchronized (POSPrinterSimulator.this) {
								simulatorCommandList.clear();
							}
						}
					}
					else
					{
						gui.showSendData("Txt Rcp [" + station + "]: " + text);
					}
				}
			}catch (Exception ex)
            {
				gui.showSendData("Exception: " + ex);
	        }
        }
		
		
		/* (non-Javadoc)
		 * 
         * @see com.norsarel.jposservice.bridgefiscaltoprinter.POSPrinterSimulator.ISimulatorCommand#
		 * getCommandDescription()
		 */
		public String getCommandDescription()
        {
	        return "PrintNormal(" + station + ", " + text + ")";
        }
		
	}


	/* (non-Javadoc)
	 * @see com.norsarel.jposservice.utils.IPOSPrinterAdapter#setRecLineSpacing(int)
	 */
	public void setRecLineSpacing(int lineSpacing)
	{
		gui.showSendData("Line Spacing: " + lineSpacing);		
	}


	/* (non-Javadoc)
	 * @see com.norsarel.jposservice.utils.IPOSPrinterAdapter#setSlpLineSpacing(int)
	 */
	public void setSlpLineSpacing(int lineSpacing) throws JposException
	{
		gui.showSendData("Slip Line Spacing: " + lineSpacing);
	}

	public void setUsePrintNormal(boolean usePrintNormal)
	{
		gui.showSendData("Use PrintNormal: " + usePrintNormal);	
	}

	/* (non-Javadoc)
	 * @see com.norsarel.jposservice.utils.IPOSPrinterAdapter#flipSlip()
	 */
	public void flipSlip() throws JposException
	{
		gui.showSendData("flipSlip");
	}

	/* (non-Javadoc)
	 * @see com.norsarel.jposservice.utils.IPOSPrinterAdapter#setRecLineChars(int)
	 */
	public void setRecLineChars(int recLineChars)
	{
		gui.showSendData("setRecLineChars: " + recLineChars);	
	}
	public void setFormatToWidth(boolean format)
	{
		gui.showSendData("setFormatToWidth: " + format);	
	}
	
	public boolean getCapSlpValidation() throws JposException
	{
		return true;
	}

	public void transactionPrint(int station, int command){
		gui.showSendData("transactionPrint:" + station +","+ command);
	}

	public void setTransactionPrintEnable(boolean enable){
		gui.showSendData("setTransactionPrintEnable:" + enable);
	}
	
	public void setCancelOnError(boolean enable){
		gui.showSendData("setCancelOnError:" + enable);
	}
	
	public void setCleanTicket(boolean cleanTicket){
		gui.showSendData("setCleanTicket:" + cleanTicket);
	}
	
	public void setCodePage(int codePage){
		gui.showSendData("setCodePage:" + codePage);
	}
	
	public void setCharSet(int charSet){
		gui.showSendData("setCharSet:" + charSet);
	}

	public void setFontTypeFace(String font){
		gui.showSendData("setFontTypeFace:" + font);
	}
	
	public void setFontScaleWidth(int size){
		gui.showSendData("setFontScaleWidth:" + size);
	}
	
	public void setFontScaleHeight(int size){
		gui.showSendData("setFontScaleHeight:" + size);
	}

	public void setIgnoreSymbologies(String symbologies) {
		gui.showSendData("setIgnoreSymbologies:" + symbologies);
	}


	public void endReceipt(ReceiptTxt receiptTxt, String footer, String cashierID, int POSId, long ticketNumber)
			throws JposException {
		final IBridgeCommand endReceipt = new BridgeEndReceiptCommand(receiptTxt, footer, cashierID, POSId, ticketNumber);
		addSimulatorCommand(new ISimulatorCommand() {
			public void execute() throws JposException {
				endReceipt.execute();
			}

			public String getCommandDescription() {
				return endReceipt.getCommandDescription();
			}
		});
	}

}
