package com.norsarel.jposservice.bridgefiscaltoprinter;

import jpos.JposException;
import jpos.POSPrinter;

public class TestToshiba {

	
	/**
	 * Manual demo on station 2 in page mode. It prints three barcodes in one print direction,
	 * repeats them in another, then feeds and cuts.
	 */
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
			 ptr.setPageModeStation(2);
			 // The area string follows the JavaPOS "x,y,width,height" form.
			 ptr.setPageModePrintArea("0,0,576,400");
			 ptr.pageModePrint(1);
			 
			//imprimir bidireccional
			ptr.setPageModePrintDirection(4);
			ptr.setPageModeVerticalPosition(0);
			ptr.setPageModeHorizontalPosition(0);
			
			ptr.printBarCode(2, "08308315", 103,
	        100, 200,	-2,
	        -13);
			
			// Vertical offsets 0, 210 and 420 stack the three barcodes inside the page-mode area.
			ptr.setPageModeVerticalPosition(210);
			
			   ptr.printBarCode(2, "01234567", 108,
		        100, 200,	-2,
		        -12);
				
				ptr.setPageModeVerticalPosition(420);
				
			   ptr.printBarCode(2, "1234567", 106,
			        100, 200,	-2,
			        -11);
					
				ptr.pageModePrint(3);
	
			//imprimir bidireccional
			ptr.pageModePrint(1);  
			// Second pass reprints the same three barcodes with a different direction, from the
			// same origin.
			ptr.setPageModePrintDirection(2);
			ptr.setPageModeVerticalPosition(0);
			ptr.setPageModeHorizontalPosition(0);
			
			ptr.printBarCode(2, "08308315", 103,
	        100, 200,	-2,
	        -13);
			
			ptr.setPageModeVerticalPosition(210);
			
			   ptr.printBarCode(2, "01234567", 108,
		        100, 200,	-2,
		        -12);
				
				ptr.setPageModeVerticalPosition(420);
				
			   ptr.printBarCode(2, "1234567", 106,
			        100, 200,	-2,
			        -11);
					
				ptr.pageModePrint(3);
			
		
			ptr.printNormal(2, "\n\n");
			// avanza el papel y lo corta
			ptr.printNormal(2, "\u001b|95fP");
	
			 
			 
		}catch(JposException e){	
					System.out.println(e);
		}		
		
		// Reached after success and after a JposException alike. The printer is not closed first.
		System.exit(0);	
 	}
	
}
