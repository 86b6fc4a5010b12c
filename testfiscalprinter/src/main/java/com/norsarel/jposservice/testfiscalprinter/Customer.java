/*
 * Holds the customer printed on a fiscal document. It starts as a generic final consumer, and
 * setFields replaces every value by parsing one semicolon-separated line through getField and then
 * validating the VAT condition. Names, addresses and free lines are kept in vectors and read back
 * by index, where an index past the end yields an empty string. getLetraComprobante derives the
 * document letter from the VAT condition.
 */
package com.norsarel.jposservice.testfiscalprinter;

import java.util.Vector;

import jpos.FiscalPrinterConst;
import jpos.JposConst;

public class Customer
      implements JposConst, FiscalPrinterConst
   {
   private Vector<String> name = new Vector<String>();
   private Vector<String> address = new Vector<String>();
   private Vector<String> freeLines = new Vector<String>();
   private String documentNumber;
   private short vatCondition;
   private short documentType;
   private short bienDeUso;
   private boolean generic;
   
   
   /**
    * These defaults describe a final consumer with document number "0" and a single blank address
    * line, so a customer is usable before setFields runs.
    */
   public Customer()
   {
      name.add("CONSUMIDOR FINAL");
      vatCondition = FiscalConst.CI_CONSUMIDOR_FINAL;
      documentType = FiscalConst.TDOC_DNI;
      documentNumber = "0";
      address.add(" ");
      generic = true;
   }


   public String getName()
   {
      // With the default single name this yields "CONSUMIDOR FINAL " with a trailing space,
      // because getName(1) returns an empty string.
      return getName(0) + " " + getName(1);
   }
   
   
   public int setFields(String line)
   {
      int fcResult = 0;
      
      // Limpio vectores
      name.removeAllElements();
      address.removeAllElements();
      freeLines.removeAllElements();

      // Fields are 1-based: fields 1 and 6 are the two name parts, 7 to 9 the address, and 10 and
      // 11 the free lines. Fields 2, 3 and 5 must be integers.
      name.add(getField(1, line));
      name.add(getField(6, line));

      address.add(getField(7, line));
      address.add(getField(8, line));
      address.add(getField(9, line));
      
      vatCondition = (short)(new Integer(getField(2, line))).intValue();
      documentType = (short)(new Integer(getField(3, line))).intValue();
      documentNumber = getField(4, line);
      bienDeUso= (short)(new Integer(getField(5, line))).intValue();
      freeLines.add(getField(10, line));
      freeLines.add(getField(11, line));
      // Only a field equal to "true", ignoring case, makes the customer generic; an empty or
      // missing field gives false.
      generic = Boolean.valueOf(getField(12, line));
      
      // Document validation runs only when the VAT check returns 0, so the first nonzero code is
      // the one returned.
      fcResult = validarCondicionDeIVA();
      if (fcResult == 0)
         fcResult = validarDocumento();
      
      return fcResult;
   }


   public String getField(int nro, String line)
   {
      String field = "";
      int start = 0;
      
      // Skips nro-1 semicolons; if the line has fewer, start becomes -1 and the field is empty.
      // Example: nro 2 on "A;B;C" stops at index 2 and returns "B".
      for (int i = 1; i < nro && start >= 0; i++)
      {
         start = line.indexOf(";", start);
         if (start >= 0)
            start++;
      }
      
      if (start >= 0)
      {
         int size = 0;
         for (; start + size < line.length() && line.charAt(start + size) != ';'; size++)
            ;
         field = line.substring(start, start + size);
      }
      return field;
   }
   
   
   public int validarCondicionDeIVA()
   {
      int fcResult = 0;
      
      // Accepts 1 to 7, the whole CI_ range in FiscalConst; any other value returns 217.
      if (vatCondition < FiscalConst.CI_RESPONSABLE_INSCRIPTO || vatCondition > FiscalConst.CI_NO_CATEGORIZADO)
         fcResult = 217;
      
      return fcResult;
   }
   
   
   public int validarDocumento()
   {
      // Always returns 0, so document type and number are never rejected here.
      int fcResult = 0;
      
      return fcResult;
   }
   
   
   public String getLetraComprobante()
   {
      // Example: CI_EXENTO (4) gives "B", while 1 or 2 gives "A".
      return vatCondition != FiscalConst.CI_RESPONSABLE_INSCRIPTO && vatCondition != FiscalConst.CI_RESPONSABLE_NO_INSCRIPTO ? "B":"A";
   }
   
   
   public String getName(int index)
   {
      return name.size() > index ? name.get(index):"";
   }


   public String getAddress(int index)
   {
      return address.size() > index ? address.get(index):"";
   }


   public String getFreeLine(int index)
   {
      return freeLines.size() > index ? freeLines.get(index):"";
   }


   public short getVatCondition()
   {
      return vatCondition;
   }
   
   
   public short getDocumentType()
   {
      return documentType;
   }
   
   
   public String getDocumentNumber()
   {
      return documentNumber;
   }
   
   
   public short getBienDeUso()
   {
      return bienDeUso;
   }
   
   
   public boolean isGeneric()
   {
      return generic;
   }
   }
