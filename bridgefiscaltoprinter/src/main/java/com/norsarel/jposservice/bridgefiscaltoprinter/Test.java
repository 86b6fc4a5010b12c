/*
 * Command-line check of a fiscal printer bridge. main opens the JavaPOS device named
 * FiscalPrinterBridge, registers this class for error and status events, prints one non-fiscal
 * line, waits for the device to become idle, and closes it. The POS ID and document number come
 * from the POSID: and BOLETA: arguments. On a JposException it prints the error codes, any wrapped
 * exception and the fiscal printer state before closing.
 */
package com.norsarel.jposservice.bridgefiscaltoprinter;

import com.norsarel.jposservice.utils.AppArgument;

import java.awt.event.ActionEvent;

import jpos.FiscalPrinter;
import jpos.FiscalPrinterConst;
import jpos.JposConst;
import jpos.JposException;
import jpos.events.ErrorEvent;
import jpos.events.ErrorListener;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

public class Test
	implements JposConst, ErrorListener, StatusUpdateListener,
						FiscalPrinterConst, Runnable
{

	public void run()
	{
		for (;;);
	}
	public void statusUpdateOccurred(StatusUpdateEvent e)
	{
		System.out.println("StatusUpdateEvent : " + e.getStatus ());
	}
	public void errorOccurred( ErrorEvent _e )
	{
		System.out.println( "errorOccurred !!!\n" + _e );
		System.out.println( "error code " + _e.getErrorCode() );
		System.out.println( "error code extended 0x"
			+ Integer.toHexString( _e.getErrorCodeExtended() ) );
		System.out.println( "error locus " + _e.getErrorLocus() );
		// Answering with clear tells the service to drop the failed output instead of retrying it.
		_e.setErrorResponse( JPOS_ER_CLEAR );
	}
    public void button1_actionPerformed(ActionEvent e) {
	m_nResponse = JPOS_ER_RETRY;
    }
    public void button2_actionPerformed(ActionEvent e) {
	m_nResponse = JPOS_ER_CLEAR;
    }
    static int m_nResponse;
	public static void main(String[] _args)
	{
		Test		stT = new Test();
		FiscalPrinter	stFP = new FiscalPrinter();
		String posID			= AppArgument.getAppArgument( _args, "POSID:" );
		String docNumber		= AppArgument.getAppArgument( _args, "BOLETA:" );

		try
		{
			stFP.open	("FiscalPrinterBridge");
			stFP.directIO( 3, null, null );
			stFP.setFiscalReceiptStation(1000);
			stFP.claim		( 1000 );
			stFP.addErrorListener       (stT);
			stFP.addStatusUpdateListener(stT);
			stFP.setAsyncMode			( true  );

			// The document number is sent as the second argument, with "0," in front of it.
			stFP.setPOSID			 ( posID, "0,"+docNumber );
			stFP.beginNonFiscal();
			stFP.printNormal(FPTR_S_RECEIPT, "\u001b|2C   TIENDA DEMO                         \u001b|1C" );
			stFP.endNonFiscal();
			
			// In async mode the print calls can return before output ends, so main checks the
			// state once a second until the device is idle.
			while (stFP.getState() != JPOS_S_IDLE)
			{
				Thread.sleep( 1000 );
			}
			Thread.sleep( 1000 );
			stFP.close();
		}
		catch( JposException _e )
		{
			System.out.println( "main - exception" );
			_e.printStackTrace();
			System.out.println( "error code " + _e.getErrorCode() );
			System.out.println( "error code extended 0x"
				+ Integer.toHexString( _e.getErrorCodeExtended() ) );
			System.out.println( "main - orig exception" );
			Exception e;
			// getOrigException returns null when no underlying exception was wrapped, so its trace
			// is printed only when one exists.
			if( (e = _e.getOrigException()) != null )
			{
				e.printStackTrace();
			}

			try
			{
				System.out.println( "main - system states" );
				// Maps the fiscal printer states to readable names; any other state prints as
				// "???".
				switch( stFP.getPrinterState() )
				{
				case FPTR_PS_MONITOR:
					System.out.println( "    state=FPTR_PS_MONITOR" );
					break;
				case FPTR_PS_FISCAL_RECEIPT:
					System.out.println( "    state=FPTR_PS_FISCAL_RECEIPT" );
					break;
				case FPTR_PS_FISCAL_RECEIPT_TOTAL:
					System.out.println( "    state=FPTR_PS_FISCAL_RECEIPT_TOTAL" );
					break;
				case FPTR_PS_FISCAL_RECEIPT_ENDING:
					System.out.println( "    state=FPTR_PS_FISCAL_RECEIPT_ENDING" );
					break;
				case FPTR_PS_FISCAL_DOCUMENT:
					System.out.println( "    state=FPTR_PS_FISCAL_DOCUMENT" );
					break;
				default:
					System.out.println( "    state=???" );
				}
				stFP.close();
			}
			catch( Exception _ee )
			{
				_ee.printStackTrace();
			}
		}
		catch( Exception _e )
		{
			System.out.println( "main - exception" );
			_e.printStackTrace();
			try
			{
				stFP.close();
			}
			catch( Exception _ee )
			{
				_ee.printStackTrace();
			}
		}
	}
}
