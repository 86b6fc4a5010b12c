package com.norsarel.jposservice.bridgefiscaltoprinter;

import com.braju.format.Format;
import com.braju.format.Parameters;

/**
 * 
 * Class that represents the message to print the total amount of the ticket 
 *
 */
public class MensajeFiscalReqTotalTique extends MensajeFiscalReq
{
	/**
	 * Attributes
	 */
	private long total;

	/**
	 * Sets the ticket total
	 * 
	 * @param total
	 */
	public int setFields(long total)
	{
		this.total = total;
		return 0;
	}
	
	public int procesarMensaje()
	{
		// Splits total into three-digit groups, e.g. 1234567 gives millones 1, miles 234, unidad
		// 567.
		int millones;
		int miles ;
		int unidad ;
		
		// Totals of 1,000,000,000 or more make millones exceed three digits and widen the line.
		millones = (int)(total/1000000);
		miles = (int)(total/1000)%1000;
		unidad = (int)(total%1000);

		
		selectReceipt(); // Selecciona recibo para imprimir fiscal
		data.append(' ');
		super.procesarMensaje(200);// envia espacio en blanco

		cleanData(); // limpia datos de recibo
		data.append(".:                 TOTAL  ");
		// Groups above the first nonzero one become four blanks so the amount stays right-aligned.
		// Example: 5007 gives "      5.007" and 42 gives "        042".
		if ( millones == 0 )
			data.append("    ");
		else data.append(Format.sprintf("%3i.",new Parameters().add(millones)));
		// Inner groups are zero-padded only after a nonzero millions group.
		if ( (millones == 0) && (miles == 0) )
			data.append("    ");
		else if ( millones == 0 )
			data.append(Format.sprintf("%3i.",new Parameters().add(miles)));
		else
			data.append(Format.sprintf("%03i.",new Parameters().add(miles)));
		data.append(Format.sprintf("%03i",new Parameters().add(unidad)));
		super.procesarMensaje(); // ejecuta 		
        
		return 0;
	}
}
