/*
 * Holds the control characters, command codes, item sub-operation codes and DA_ document type
 * codes used to build fiscal messages. Several values repeat across groups: CMD_FISCAL_FIN_TIQUE
 * is STX, ESC and CMD_FISCAL_DESCRIPCION_ITEM are both 0x1b, and CMD_FISCAL_ITEM_TIQUE equals
 * CMD_FISCAL_ITEM_TIQUE_ANULAR_BONIFICACION. A single switch over codes from more than one group
 * can therefore hit the same case.
 */
package com.norsarel.jposservice.bridgefiscaltoprinter;

public interface MensajeFiscalConst {

    public static final char STX = (char) 0xff;

    public static final char ESC = (char) 0x1b;

    public static final char GS = (char) 0x1d;

    public static final char PIPE = (char) 0x7c;

    /**
     * This opening code is a two-character string, while the other command codes are chars or
     * shorts.
     */
    public static final String CMD_FISCAL_ABRIR_TIQUE = "00";

    public static final char CMD_FISCAL_FIN_TIQUE = STX;

    public static final char CMD_FISCAL_EMITIR_X = 'X';

    /**
     * These four item sub-operation codes run from 0 to 3 and are typed int, unlike the short
     * command codes below.
     */
    public static final int CMD_FISCAL_ITEM_TIQUE_VENDER = 0x00;

    public static final int CMD_FISCAL_ITEM_TIQUE_ANULAR = 0x01;

    public static final int CMD_FISCAL_ITEM_TIQUE_BONIFICAR = 0x02;

    public static final int CMD_FISCAL_ITEM_TIQUE_ANULAR_BONIFICACION = 0x03;

    public static final short CMD_FISCAL_ESTADO_IMPRESORA = 0x13;	// consultar estado de la impresora

    public static final short CMD_FISCAL_ESTADO_TOTAL = 0x15;	// consulta el estado del total de un ticket

    public static final short CMD_FISCAL_ESTADO_FISCAL = 0x12;	// consulta el estado fiscal

    public static final short CMD_FISCAL_EMITIR_Z = 0x0e;

    public static final short CMD_FISCAL_ITEM_TIQUE = 0x03;

    public static final short CMD_FISCAL_ITEM_RESTA_TIQUE = 0x04;

    public static final short CMD_FISCAL_ITEM_DESCUENTO_TIQUE = 0x05;

    public static final short CMD_FISCAL_ITEM_RECARGO_TIQUE = 0x06;

    public static final short CMD_FISCAL_TOTAL_TIQUE = 0x08;

    public static final short CMD_FISCAL_PAGO_TIQUE = 0x0b;

    public static final short CMD_FISCAL_DESCRIPCION_ITEM = 0x1b;

    public static final short CMD_FISCAL_ABRIR_NO_FISCAL = 0x02;

	public static final short CMD_FISCAL_TEXTO_NO_FISCAL = 0x0d;

    public static final short CMD_FISCAL_FIN_NO_FISCAL = 0x0c;

    public static final short CMD_FISCAL_DESCUENTO_SUBTOTAL = 0x09;

	public static final short CMD_FISCAL_RECARGO_SUBTOTAL = 0x0a;



    /**
     * The DA_ document type codes run from 0 to 5, with 0 as DA_UNDEF.
     */
    public static final short DA_UNDEF = 0x00;

    public static final short DA_TIQUE = 0x01;

    public static final short DA_FACTURA = 0x02;

    public static final short DA_TIQUE_FACTURA = 0x03;

    public static final short DA_DNF = 0x04;

    public static final short DA_DNFH = 0x05;

}
