/*
 * Builds a fiscal request as text in the inherited buffer and hands itself to the
 * FiscalPrinterBridge instance through sendFiscalCommand. The procesarMensaje overloads fill in a
 * sleep of 0 and an open flag of false. selectReceipt empties the buffer before writing its
 * sequence, so it has to come first, and selectCodePage only appends after it.
 */
package com.norsarel.jposservice.bridgefiscaltoprinter;

import java.nio.charset.StandardCharsets;

import jpos.JposException;

import org.apache.log4j.Logger;

public class MensajeFiscalReq extends MensajeFiscal {
   protected static Logger  logger = Logger.getLogger(MensajeFiscalReq.class.getName());

   private boolean cancelAvailable;
   /**
    * Taken from getInstance() each time a request is constructed.
    */
   public FiscalPrinterBridge fiscalPrinter = FiscalPrinterBridge.getInstance();

   public MensajeFiscalReq() {
      super();
      data = new StringBuffer(100);
      // New requests start out cancellable.
      setCancelAvailable(true);
   }

   public int procesarMensaje() {
      return procesarMensaje(0);
   }

   public int procesarMensaje(int sleep) {
      return procesarMensaje(sleep, false);
   }

   /**
    * A JposException from sending is logged and not rethrown; its error code is returned, and 0
    * when the message was sent.
    */
   public int procesarMensaje(int sleep, boolean isOpenCommand) {
      int result = 0;

      try {
         logger.info("Enviando mensaje: " + data);
         fiscalPrinter.sendFiscalCommand(this, sleep, isOpenCommand);
      } catch (JposException jpe) {
         logger.info("JposException: " + jpe.toString());
         jpe.printStackTrace();
         result = jpe.getErrorCode();
      }
      logger.info("Resultado Procesar Mensaje: " + result);
      return result;
   }

    protected void cleanData() {
        // Swaps in a new buffer rather than clearing the old one, so a reference from an earlier
        // getData() keeps its old text.
        data = new StringBuffer(100);
    }

    protected void selectReceipt() {
        cleanData();
        data.append(ESC);
        data.append('c');
        data.append('0');
        data.append((char) 2);
    }

    protected void selectCodePage() {
        // Appends without clearing, so calling it before selectReceipt would lose these
        // characters.
        data.append(ESC);
        data.append('t');
        data.append((char) 5);
    }

    /**
     * Each decimal digit is offset from 0xd4: n=23 gives bytes 0xd6, 0xd7. Each byte is decoded
     * to the character of the same code.
     */
    protected String getCommandString(int n) {
        byte[] comando = new byte[2];
        comando[0] = (byte) (0xd4 + (n / 10));
        comando[1] = (byte) (0xd4 + (n % 10));
        return new String(comando, StandardCharsets.ISO_8859_1);
    }

    public int getReintentos() {
        // Fixed at 3 here; subclasses can override it.
        return 3;
    }

    public void setPrinterState() {
    }

    public void setCancelAvailable(boolean cancelAvailable) {
       this.cancelAvailable = cancelAvailable;
    }

    public boolean isCancelAvailable() {
       return cancelAvailable;
    }

}
