package com.norsarel.jposservice.bridgefiscaltoprinter;

/**
 * tipo picks the command string, which is sent after a leading dot.
 */
public class MensajeFiscalReqTique extends MensajeFiscalReq
{
	private int tipo;
	private boolean sendSelectCodePage = false;

    /**
	 * @param tipo
	 */
	public int setFields(int tipo)
	{
        this.tipo = tipo;
        return 0;
	}

	/**
	 * @see com.norsarel.jposservice.bridgefiscaltoprinter.MensajeFiscalReq#procesarMensaje()
	 */
	public int procesarMensaje()
	{
		selectReceipt(); // Selecciona recibo para imprimir fiscal
		// The code page selection goes out as its own message. data is cleared afterwards so it
		// does not lead the space below.
		if (sendSelectCodePage) {
			selectCodePage();
			super.procesarMensaje(0);
			cleanData();
		}
		data.append(' ');
		super.procesarMensaje(200);// envia espacio en blanco

		cleanData(); // limpia datos de recibo
		// The command text comes from getCommandString for the tipo stored by setFields.
		data.append("." + getCommandString(tipo));
		super.procesarMensaje(0, true); // ejecuta
		return 0;
	}

	public void setSendSelectCodePage(boolean send) {
		sendSelectCodePage = send;
	}
}
