/*
 * Defines a sink for data arriving one char or one byte array with a length at a time, with calls
 * to clear it and to mark where a packet begins and ends.
 */
package com.norsarel.jposservice.bridgefiscaltoprinter;

interface FiscalPrinterDataReceiver {

    public void newData(char ch);
    public void newData(byte[] data, int len);

    public void clearData();
    public void setEndPacket();
    public void setBeginPacket();

}
