package com.norsarel.jposservice.bridgefiscaltoprinter;

import com.norsarel.jposservice.utils.IPOSPrinterAdapter;

public class ServicesFactory {
	

	static ServicesFactory instance;
	static IPOSPrinterAdapter posPrinterAdapter;
	
	
    
    /**
	 * @return Returns the posPrinterAdapter.
	 */
	public synchronized static IPOSPrinterAdapter getPOSPrinterAdapter() {
		if( posPrinterAdapter == null){
			// -Dbridge.simulator=true prints on the simulator window instead of a device.
			posPrinterAdapter = Boolean.getBoolean("bridge.simulator") ? new POSPrinterSimulator() : new BridgePOSPrinter();
		}
		return posPrinterAdapter;
	}
	
    /**
	 * @return Returns the instance.
	 */
	public synchronized static ServicesFactory getInstance() {
		if( instance == null){
			instance = new ServicesFactory();
		}
		return instance;
	}
	
	public void shutdown(){
    }

	
}
