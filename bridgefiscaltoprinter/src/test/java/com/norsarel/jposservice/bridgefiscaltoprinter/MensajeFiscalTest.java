package com.norsarel.jposservice.bridgefiscaltoprinter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MensajeFiscalTest extends BridgeTestSupport {

	private String lastLine(MensajeFiscalReq message) throws Exception {
		message.procesarMensaje();
		String[] lines = printed().split("\n");
		return lines[lines.length - 1];
	}

	@Test
	public void sendsTheFormattedLinesToThePrinter() throws Exception {
		open("{}");
		printed();
		MensajeFiscalReqDatosBoleta boleta = new MensajeFiscalReqDatosBoleta();
		boleta.setFields(42, 7);
		// Boleta pads the number to six digits and the till to four with zeros: 42 and 7 give
		// 000042 and 0007.
		assertEquals("printNormal 2 .Boleta  :   000042 Caja: 0007\\n\\n", lastLine(boleta));
		MensajeFiscalReqDatosBoletaElectronica electronica = new MensajeFiscalReqDatosBoletaElectronica();
		electronica.setFields(42, 7);
		// The electronic form pads with spaces instead, to widths eight and three.
		assertEquals("printNormal 2 Boleta Electronica N. :       42 Caja:   7\\n\\n", lastLine(electronica));
		MensajeFiscalReqDatosTransaccionFiscal transaccion = new MensajeFiscalReqDatosTransaccionFiscal();
		transaccion.setFields(123, 4);
		assertEquals("printNormal 2 .Correlativo 000123 Caja: 0004\\n\\n", lastLine(transaccion));
		MensajeFiscalReqTique tique = new MensajeFiscalReqTique();
		tique.setFields(23);
		assertEquals("printNormal 2 .\u00d6\u00d7\\n", lastLine(tique));
		MensajeFiscalReqTotalTique total = new MensajeFiscalReqTotalTique();
		total.setFields(1234567);
		// The two totals group 1234567 differently: 1.234.567 here, 1,234,567 for the boleta
		// total.
		assertEquals("printNormal 2 .:                 TOTAL    1.234.567\\n", lastLine(total));
		MensajeFiscalReqTotalTiqueBoleta totalBoleta = new MensajeFiscalReqTotalTiqueBoleta();
		totalBoleta.setFields(1234567);
		assertEquals("printNormal 2             TOTAL    1,234,567\\n", lastLine(totalBoleta));
		assertEquals("printNormal 2 ..\\n", lastLine(new MensajeFiscalReqFinTique()));
		MensajeFiscalReqTextoNoFiscal texto = new MensajeFiscalReqTextoNoFiscal();
		texto.setFields(2, "GRACIAS");
		assertEquals("printNormal 2 GRACIAS\\n\\n", lastLine(texto));
		assertEquals("printNormal 2 .Informe X\\n\\n", lastLine(new MensajeFiscalReqX()));
		assertEquals("printNormal 2 .Informe Z\\n\\n", lastLine(new MensajeFiscalReqZ()));
	}
}
