/*
 * Prints one test sale on a JavaPOS fiscal printer and then asks for a duplicate of it. proccess
 * opens and claims the logical device and registers this object for error and status events. It
 * then prints a header, 50 item lines, the subtotal, the total and a trailer, ends the receipt and
 * requests the duplicate. Before closing it polls until the device reports idle. A JposException
 * dumps the error codes and the printer state before closing; any other exception only closes.
 * Error events are logged and always answered with retry.
 */
package com.norsarel.jposservice.testfiscalprinter;

import java.awt.event.ActionEvent;

import jpos.FiscalPrinterConst;
import jpos.JposConst;
import jpos.JposException;
import jpos.events.ErrorEvent;
import jpos.events.ErrorListener;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

// Class using the FiscalPrinter service
public class Test implements JposConst, ErrorListener, StatusUpdateListener, FiscalPrinterConst, Runnable
{

	/**
	 * Set to retry or clear by the two button handlers; errorOccurred sets its own response and
	 * does not read this field.
	 */
	int m_nResponse;
	/**
	 * Assigned before the try in proccess, so the catch blocks and errorOccurred can call it
	 * without a null check.
	 */
	private jpos.FiscalPrinter stFP;
	
	public Test()
	{
		
	}
	
	@Override
	public void run() {
		// Spins without end and never returns; main calls proccess directly instead of going
		// through run.
		while (true) {
			
		}
		
	}

	public void proccess()
	{
		// Must match a logical device name in the JavaPOS configuration, or open throws and the
		// first catch block runs.
		String logicalDefinition = "FiscalPrinter.1";
		stFP = new jpos.FiscalPrinter();
		try
		{
			stFP.open(logicalDefinition);
			// Exclusive access is needed before any output call; the argument is a timeout of 1000
			// ms.
			stFP.claim(1000);
			// Listeners are added after claim, so events raised while opening or claiming are not
			// seen by this object.
			stFP.addErrorListener(this);
			stFP.addStatusUpdateListener(this);
			// ESC|2C and ESC|1C are UnifiedPOS escapes for double-wide and normal-width text; the
			// rest of the string is passed to the service unchanged.
			stFP.setAdditionalHeader("\u001b|2C     CASATIENDA                        \u001b|1C;      Plaza 10                          ;                                        ; EJEMPLO COMERCIO SA                    ;            NIT 900.000.000-0           ;                                        ; CODIGO      DESCRIPCION           VALOR;");
			// With false the printer does not print its header lines at the start of this receipt.
			stFP.beginFiscalReceipt(false);
			
			// PreLine is printed with the next item call and then cleared, so it is set again on
			// each pass.
			for (int i =0; i<50; i++){
				stFP.setPreLine(" 770367000629;             PRENSADO(IVA 16%)     670 A;");
				// The VAT value is in hundredths of a percent: 1600 / 10000 is 16%, which gives a
				// base of round(670 / 1.16) = 578 and VAT of 92, the figures in the summary text
				// below.
				stFP.printRecItemFuel(
						"PRENSADO(IVA 16%)", 			// description
						670L, 		// price
						1000,   		// quantity multiplied by 1000
						1600, 	// VAT info
						670L, 		// unit price
						"", 0, ""
						);
			}
			stFP.setPreLine("        SUBTOTAL/TOTAL $           670  ;----------------------------------;              EFECTIVO $           670  ;                CAMBIO $             0  ;;           RESUMEN DE IVA;Tipo     Compra     Base/Imp.    IVA;-----  ----------  ---------- ----------;A=16%         670         578         92;                                        ;\u001b|bC  GRANDES CONTRIBUYENTES Res. 0041/14   \u001b|N;\u001b|bC     AUTORRETENEDORES EN LA FUENTE      \u001b|N;     Res. DIAN 0931 de 29 Ene 2009      ;   RESPONSABLES DE IVA REGIMEN COMUN    ;           AGENTES DE RETEIVA           ;;; --------------------------------------;  (Comprador) Nombre Y/O Razon Social:  ;; --------------------------------------;           Cedula Y/O N.I.T:            ;");
			// 33500 is the running sum of the 50 items printed above.
			stFP.printRecSubtotal(33500L);
			// The total is the sum of the 50 items of 670. The payment equals it, so no change is owed.
			stFP.printRecTotal(
					33500L,				// total
					33500L,				// payment
					"EFECTIVO    "				// payment description
					);
			// The trailer is set after the total so that it prints when the receipt ends.
			stFP.setAdditionalTrailer(
						"ESTIMADO CLIENTE: EL PLAZO MAXIMO PARA; REALIZAR DEVOLUCIONES ES DE 30 DIAS.; PARA MATERIALES DE OBRA 90 DIAS. ES; INDISPENSABLE PRESENTAR ESTA FACTURA.; EL PRODUCTO DEBE ESTAR APTO PARA LA; VENTA (EN PERFECTO ESTADO, NO HABER; SIDO USADO, EN SU EMPAQUE ORIGINAL,; CON MANUALES Y DEMAS ACCESORIOS). LA; DEVOLUCION SE HARA A TRAVES DE UNA; NOTA DE RECOMPRA. NO APLICA PARA; PRODUCTOS PERSONALIZADOS, ELABORADOS O; CORTADOS A LA  MEDIDA. LA DEVOLUCION; PUEDE EFECTUARSE EN CUALQUIER ALMACEN; CASATIENDA, SIEMPRE QUE EL PRODUCTO; YA HAYA SIDO ENTREGADO.;  ; PARA RECLAMOS POR GARANTIA ES; INDISPENSABLE PRESENTAR ESTA FACTURA.;  ; DEVOLUCIONES DE ARTICULOS DE NAVIDAD; SOLO SE RECIBIRAN HASTA DIC 9 DE 2014.; TODOS LOS ARTICULOS DE NAVIDAD; IMPORTADOS TENDRAN UNA GARANTIA DE; 3 MESES.;  ; DOC EQUIVALENTE NRO: 0403 0298954296; RANGO: 00000001-99999999; Resol POS: 310000075971 de Ene 20/2014;;   ATENDIDO POR: CAJERO 001             ;     NUMERO ARTICULOS ENTREGADOS: 1     ;     04/05/16 14:53 0004 03 0011 1      ;;               CLAVE DIA?               ;          NRO. PAQ: _________           ;;<Base64Object:rO0ABXNyACZjb20ubmNyLmpwb3NzZXJ2aWNlLnV0aWxzLkJhckNvZGVQYXJhbQAAAAAAAAABAgAHSQAJYWxpZ25tZW50SQAGaGVpZ2h0SQAHc3RhdGlvbkkACXN5bWJvbG9neUkADHRleHRQb3NpdGlvbkkABXdpZHRoTAAEZGF0YXQAEkxqYXZhL2xhbmcvU3RyaW5nO3hw/////gAAA+gAAAACAAAAbv////UAAAfQdAAYMDAwNDAwMDMwMDExMTYwNDA1MTQ1MzM4>;\u001b|bC    SERVICIO AL CLIENTE TEL: 5550100    \u001b|N;\u001b|bC       GRACIAS POR SU COMPRA !!!        \u001b|N");
			
			stFP.setTrailerLine(9, "0011 0004/003/001   05.04.16 14:53 AC-00", false);
			
			// Passing false keeps the header from being printed for the next receipt.
			stFP.endFiscalReceipt(false);			
			// The tag is read by the service while it prints the duplicate, so it has to be set
			// before the duplicate is requested.
			stFP.setAdditionalHeader("<PDF_DUPLICATE:TEST.PDF>");
			stFP.setDuplicateReceipt (true);
			stFP.printDuplicateReceipt ();
			
			// Output may still be running; this checks every second and keeps waiting for as long
			// as the device stays busy.
			while (stFP.getState() != JPOS_S_IDLE) {
				Thread.sleep(1000);
			}
			Thread.sleep(1000);
			
			stFP.close();
		}
		catch ( jpos.JposException ex )
		{
			System.out.println( "main - exception" );
			ex.printStackTrace();
			// The extended code is printed in hex because services pack vendor status into its
			// bits.
			System.out.println( "error code " + ex.getErrorCode() );
			System.out.println( "error code extended 0x" + Integer.toHexString( ex.getErrorCodeExtended() ) );
			System.out.println( "main - orig exception" );
			Exception s;
			if( ( s = ex.getOrigException() ) != null )
				s.printStackTrace();
			try
			{
				System.out.println( "main - system states" );
				// getPrinterState can throw too, so it sits in its own try; its failure is printed
				// and does not propagate.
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
					break;
				}

				stFP.close();
			}
			catch (Exception fpe)
			{
				fpe.printStackTrace();
			}
		}
		catch ( Exception ex )
		{
			// Catches exceptions other than JposException, such as InterruptedException from the
			// sleeps.
			System.out.println( "main - exception" );
			ex.printStackTrace();
			try
			{
				stFP.close();
			}
			catch (Exception fpe)
			{
				fpe.printStackTrace();
			}
		}
	}
	
	
	
	// this method is called by the JavaPOS printer when a status update event 
	// occurs on the service
	public void statusUpdateOccurred( StatusUpdateEvent e                                                            )
	{
		// Prints the raw status code with no mapping to a name.
		System.out.println( "StatusUpdateEvent : " + e.getStatus() );
	}
	
	// this method is called by the JavaPOS printer when an error event 
	// occurs on the service
	public void errorOccurred( ErrorEvent event                                                            )
	{
		try
		{
			System.out.println( "errorOccurred !!!\n" + event );
			System.out.println( "error message " + stFP.getErrorString() );
			System.out.println( "error code " + event.getErrorCode() );
			System.out.println( "error code extended 0x" + Integer.toHexString( event.getErrorCodeExtended() ));
			System.out.println( "error locus " + event.getErrorLocus() );
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Placed after the try so the response is set even when logging fails; retry makes the
		// service repeat the failed operation, which can raise the same event again.
		event.setErrorResponse( JPOS_ER_RETRY );
	}
	
	public void button1_actionPerformed(ActionEvent e)
	{
		m_nResponse = JPOS_ER_RETRY;
	}

	public void button2_actionPerformed(ActionEvent e)
	{
		m_nResponse = JPOS_ER_CLEAR;
	}

	/**
	 * Runs the whole sequence on the main thread.
	 */
	public static void main(String[] args) {
		Test stT = new Test ();
		stT.proccess();
	}
	
}
