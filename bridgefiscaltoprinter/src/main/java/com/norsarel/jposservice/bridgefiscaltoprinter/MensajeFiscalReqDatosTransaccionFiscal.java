/*
 * Prints the fiscal transaction correlative and terminal number in two sends. First the receipt is
 * selected and a single blank goes out through procesarMensaje(200). Then the buffer is cleared
 * and a dot-prefixed line is built and sent. Call setFields first, or both numbers print as 0.
 */
package com.norsarel.jposservice.bridgefiscaltoprinter;

import com.braju.format.Format;
import com.braju.format.Parameters;

public class MensajeFiscalReqDatosTransaccionFiscal extends
        MensajeFiscalReq {
    /**
     * Attributes
     */
    private int numeroBoleta;

    private int numeroTerminal;

    /**
     * Methods
     */
    public int setFields(long numeroBoleta, long numeroTerminal) {
        this.numeroBoleta = (int) numeroBoleta;
        this.numeroTerminal = (int) numeroTerminal;
        return 0;
    }

    /**
     * @see com.norsarel.jposservice.bridgefiscaltoprinter.MensajeFiscalReq#procesarMensaje()
     */
    public int procesarMensaje() {
        selectReceipt(); // Selecciona recibo para imprimir fiscal
        data.append(' ');
        super
                .procesarMensaje(200);// envia espacio en blanco

        cleanData(); // limpia datos de recibo
        data.append(".Correlativo ");
        // %06i pads with zeros to six digits, so 42 becomes 000042. The terminal uses %04i, so 7
        // becomes 0007.
        data.append(Format.sprintf("%06i", new Parameters().add(numeroBoleta)));
        data.append(" Caja: ");
        data
                .append(Format.sprintf("%04i", new Parameters()
                        .add(numeroTerminal)));
        data.append('\n');

        super.procesarMensaje(); // ejecuta imprime nro boleta

        return 0;
    }

}
