/*
 * Prints three bar codes in page mode on the receipt station of the JavaPOS device POSPrinter.1,
 * first top-to-bottom and then bottom-to-top, and then feeds the paper and sends an escape
 * sequence. Each page is built by entering page mode, setting the direction and start position,
 * and placing bar codes at vertical offsets 0, 210 and 420. Each page ends with PTR_PM_NORMAL,
 * which prints it and leaves page mode. The device is opened, claimed and enabled before any
 * page-mode property is set.
 */
package com.norsarel.jposservice.bridgefiscaltoprinter;

import jpos.JposException;
import jpos.POSPrinter;
import jpos.POSPrinterConst;

public class TestToshiba {

	
	public static void main(String[] args)  {
        
        System.out.println("Demo de impresion vertical");
        System.out.println("de codigos de barras");
		try{
		     System.out.println("antes de ptr");
			 POSPrinter ptr = new POSPrinter();
										 
			 System.out.println("antes de open");
			 
			 System.out.println("ptr.open(POSPrinter.1);");
			 ptr.open("POSPrinter.1");
			    
			 System.out.println("antes de claim");
			 ptr.claim(1000);
			
			 System.out.println("antes de enable");
			 ptr.setDeviceEnabled(true); 
			 
			 System.out.println("antes de setpagemode");
			 
			 //setea a modo de pagina:
			 ptr.setPageModeStation(POSPrinterConst.PTR_S_RECEIPT);
			 ptr.setPageModePrintArea("0,0,576,400");
			 ptr.pageModePrint(POSPrinterConst.PTR_PM_PAGE_MODE);
			 
			//imprimir bidireccional
			ptr.setPageModePrintDirection(POSPrinterConst.PTR_PD_TOP_TO_BOTTOM);
			ptr.setPageModeVerticalPosition(0);
			ptr.setPageModeHorizontalPosition(0);
			
			// The arguments are station, data, symbology, height 100, width 200, centred, and
			// human-readable text below.
			ptr.printBarCode(POSPrinterConst.PTR_S_RECEIPT, "08308315", POSPrinterConst.PTR_BCS_EAN8,
	        100, 200,	POSPrinterConst.PTR_BC_CENTER,
	        POSPrinterConst.PTR_BC_TEXT_BELOW);
			
			// Each bar code is 100 high, so a step of 210 leaves space between it and the next
			// one.
			ptr.setPageModeVerticalPosition(210);
			
			   ptr.printBarCode(POSPrinterConst.PTR_S_RECEIPT, "01234567", POSPrinterConst.PTR_BCS_Code39,
		        100, 200,	POSPrinterConst.PTR_BC_CENTER,
		        POSPrinterConst.PTR_BC_TEXT_ABOVE);
				
				ptr.setPageModeVerticalPosition(420);
				
			   ptr.printBarCode(POSPrinterConst.PTR_S_RECEIPT, "1234567", POSPrinterConst.PTR_BCS_ITF,
			        100, 200,	POSPrinterConst.PTR_BC_CENTER,
			        POSPrinterConst.PTR_BC_TEXT_NONE);
					
				ptr.pageModePrint(POSPrinterConst.PTR_PM_NORMAL);
	
			//imprimir bidireccional
			ptr.pageModePrint(POSPrinterConst.PTR_PM_PAGE_MODE);  
			// The second page repeats the same three bar codes with the direction reversed.
			ptr.setPageModePrintDirection(POSPrinterConst.PTR_PD_BOTTOM_TO_TOP);
			ptr.setPageModeVerticalPosition(0);
			ptr.setPageModeHorizontalPosition(0);
			
			ptr.printBarCode(POSPrinterConst.PTR_S_RECEIPT, "08308315", POSPrinterConst.PTR_BCS_EAN8,
	        100, 200,	POSPrinterConst.PTR_BC_CENTER,
	        POSPrinterConst.PTR_BC_TEXT_BELOW);
			
			ptr.setPageModeVerticalPosition(210);
			
			   ptr.printBarCode(POSPrinterConst.PTR_S_RECEIPT, "01234567", POSPrinterConst.PTR_BCS_Code39,
		        100, 200,	POSPrinterConst.PTR_BC_CENTER,
		        POSPrinterConst.PTR_BC_TEXT_ABOVE);
				
				ptr.setPageModeVerticalPosition(420);
				
			   ptr.printBarCode(POSPrinterConst.PTR_S_RECEIPT, "1234567", POSPrinterConst.PTR_BCS_ITF,
			        100, 200,	POSPrinterConst.PTR_BC_CENTER,
			        POSPrinterConst.PTR_BC_TEXT_NONE);
					
				ptr.pageModePrint(POSPrinterConst.PTR_PM_NORMAL);
			
		
			ptr.printNormal(POSPrinterConst.PTR_S_RECEIPT, "\n\n");
			// avanza el papel y lo corta
			ptr.printNormal(POSPrinterConst.PTR_S_RECEIPT, "\u001b|95fP");
	
			 
			 
		}catch(JposException e){	
					System.out.println(e);
		}		
		
		// Runs whether or not printing succeeded, so the program always ends here.
		System.exit(0);	
 	}
	
}
