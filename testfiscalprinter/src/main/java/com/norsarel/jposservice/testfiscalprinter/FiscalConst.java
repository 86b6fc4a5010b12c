/*
 * Groups the numeric codes for the fiscal printer test service: customer VAT categories, customer
 * document types, item commands, document kinds, perception types and two upper limits. The class
 * holds only static constants and cannot be instantiated. Customer defaults to CI_CONSUMIDOR_FINAL
 * and TDOC_DNI. It checks the VAT category against the contiguous range from
 * CI_RESPONSABLE_INSCRIPTO to CI_NO_CATEGORIZADO, so any new category must stay inside that range.
 */
package com.norsarel.jposservice.testfiscalprinter;

public final class FiscalConst
   {
   private FiscalConst()
      {
      }

   /*
    CATEGORIA de IVA del Cliente
    */

   /**
    * RESPONSABLE INSCRIPTO
    */
   public static final short CI_RESPONSABLE_INSCRIPTO = 1;

   /**
    * RESPONSABLE NO INSCRIPTO
    */
   public static final short CI_RESPONSABLE_NO_INSCRIPTO = 2;

   /**
    * NO RESPONSABLE
    */
   public static final short CI_NO_RESPONSABLE = 3;

   /**
    * EXENTO
    */
   public static final short CI_EXENTO = 4;

   /**
    * CONSUMIDOR FINAL
    */
   public static final short CI_CONSUMIDOR_FINAL = 5;

   /**
    * MONOTRIBUTO
    */
   public static final short CI_MONOTRIBUTO = 6;

   /**
    * NO CATEGORIZADO
    */
   public static final short CI_NO_CATEGORIZADO = 7;

   /*
   Tipo de documento del cliente
   */

   /**
    * CUIT
    */
   public static final short TDOC_CUIT = 0;

   /**
    * CUIL
    */
   public static final short TDOC_CUIL = 1;

   /**
    * DNI
    */
   public static final short TDOC_DNI = 2;

   /**
    * CI
    */
   public static final short TDOC_CI = 3;

   /**
    * PASAPORTE
    */
   public static final short TDOC_PASAPORTE = 4;

   /**
    * LC
    */
   public static final short TDOC_LC = 5;

   /**
    * LE
    */
   public static final short TDOC_LE = 6;

   /**
    * COD
    */
   public static final short TDOC_COD = 7;

   /**
    * NODOC
    */
   public static final short TDOC_NODOC = 8;

   /**
    * Item command codes are numbered 0 to 3, independently of the customer codes above.
    */
   public static final short CMD_FISCAL_ITEM_TIQUE_VENDER = 0;
   public static final short CMD_FISCAL_ITEM_TIQUE_ANULAR = 1;
   public static final short CMD_FISCAL_ITEM_TIQUE_BONIFICAR = 2;
   public static final short CMD_FISCAL_ITEM_TIQUE_ANULAR_BONIFICACION = 3;
   /**
    * Document kind codes run from 0 to 7, with DA_UNDEF taking 0.
    */
   public static final short DA_UNDEF = 0;
   public static final short DA_TIQUE = 1;
   public static final short DA_FACTURA = 2;
   public static final short DA_TIQUE_FACTURA = 3;
   public static final short DA_DNF = 4;
   public static final short DA_DNFH = 5;
   public static final short DA_NOTA_CREDITO = 6;
   public static final short DA_NOTA_DEBITO = 7;

   /**
    * Perception type codes run from 0 to 2.
    */
   public static final int PERCEPTION_GLOBAL_TYPE = 0;
   public static final int PERCEPTION_VAT_TYPE = 1;
   public static final int PERCEPTION_OTHER_TYPE = 2;

   /**
    * These limits are plain int constants, unlike the short codes above.
    */
   public static final int MAX_VAT_INDEX = 10;
   public static final int MAX_INTERNAL_TAX_TYPE = 10;
   }
