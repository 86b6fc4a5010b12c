/*
 * Converts a fiscal printer's running transaction totals, and a fixed set of Z totals, into XML
 * strings. getTransactionTotals reads one TransactionTotals snapshot and copies its four totals.
 * It then turns the per-rate and per-type amount arrays into detail lists through addDetailBlock
 * and addDetailByTypeBlock, and marshals the result through XMLFactory. Each public method builds
 * a fresh object graph per call, and each returns an empty string when any step throws.
 */
package com.norsarel.jposservice.testfiscalprinter;

import com.norsarel.jposservice.xml.fiscaltransactiontotals.FiscalTransactionTotals;
import com.norsarel.jposservice.xml.fiscaltransactiontotals.impl.DetailByTypeImpl;
import com.norsarel.jposservice.xml.fiscaltransactiontotals.impl.DetailImpl;
import com.norsarel.jposservice.xml.fiscaltransactiontotals.impl.FiscalTransactionTotalsImpl;
import com.norsarel.jposservice.xml.fiscaltransactiontotals.impl.InternalTaxDetailByTypeImpl;
import com.norsarel.jposservice.xml.fiscaltransactiontotals.impl.InternalTaxDetailImpl;
import com.norsarel.jposservice.xml.fiscaltransactiontotals.impl.TotalByVatDetailsImpl;
import com.norsarel.jposservice.xml.fiscaltransactiontotals.impl.VatDetailsImpl;
import com.norsarel.jposservice.xml.fiscalztotals.FiscalZTotals;
import com.norsarel.jposservice.xml.fiscalztotals.impl.CreditNoteTotalsImpl;
import com.norsarel.jposservice.xml.fiscalztotals.impl.FiscalZTotalsImpl;
import com.norsarel.jposservice.xml.fiscalztotals.impl.SaleTotalsImpl;

import java.util.List;

import org.apache.log4j.Logger;

public class FiscalTransactionTotalsHelper {
    protected static Logger logger = Logger.getLogger(FiscalTransactionTotalsHelper.class.getName());

    /**
     * Each amount array is walked by index and paired with the same index of the single vatRates
     * array. So VAT amounts, totals by VAT and internal taxes by rate all assume that slot i holds
     * the rate in vatRates[i]. Long totals are narrowed to int by cast before being set.
     */
    public String getTransactionTotals(FiscalPrinter fiscalPrinter) {
        String result = "";
        try {
            TransactionTotals totalTransaction = fiscalPrinter.getTransactionTotals();

            FiscalTransactionTotals totals = new FiscalTransactionTotalsImpl();
            totals.setTotal((int) totalTransaction.getGrossTotal());
            totals.setInternalTaxTotal((int) totalTransaction.getInternalTaxTotal());
            totals.setVatTotal((int) totalTransaction.getVatTotal());
            totals.setPerceptionTotal((int) totalTransaction.getPerceptionTotal());

            long[] amount = totalTransaction.getVatAmounts();
            int[] vatRate = totalTransaction.getVatRates();
            VatDetailsImpl vatDetail = new VatDetailsImpl();
            totals.setVatDetails(vatDetail);
            addDetailBlock(amount, vatRate, vatDetail.getDetail());

            // Totals by VAT are the per-rate amounts plus their per-rate rounding, added slot by
            // slot inside addDetailBlock.
            amount = totalTransaction.getTotalByVatAmounts();
            long[] roundings = totalTransaction.getRoundingByVatAmounts();
            TotalByVatDetailsImpl totaldetails = new TotalByVatDetailsImpl();
            addDetailBlock(amount, vatRate, totaldetails.getDetail(), roundings);
            totals.setTotalByVatDetails(totaldetails);

            amount = totalTransaction.getInternalTaxAmounts();
            InternalTaxDetailImpl internalDetail = new InternalTaxDetailImpl();
            addDetailBlock(amount, vatRate, internalDetail.getDetail());
            totals.setInternalTaxDetail(internalDetail);

            // Internal taxes by type use the array index itself as the type, so no rate array is
            // needed here.
            amount = totalTransaction.getInternalTaxAmountsByType();
            InternalTaxDetailByTypeImpl internalDetailByType = new InternalTaxDetailByTypeImpl();
            addDetailByTypeBlock(amount, internalDetailByType.getDetailByType());
            totals.setInternalTaxDetailByType(internalDetailByType);


            // Marshalling is the last step; if it or any read above throws, the error is logged
            // and the initial empty string is returned.
            result = XMLFactory.marshallToString(FiscalTransactionTotals.class, totals);
        } catch (Exception e) {
            logger.error(e.toString());
        }
        return result;
    }

    /**
     * Builds the Z totals from constant values without reading the printer; a failure leaves the
     * result empty and is not logged.
     */
    public String getZTotals() {
        String result = "";
        try {
            FiscalZTotalsImpl totals = new FiscalZTotalsImpl();
            totals.setCloseNumber(1);
            totals.setFiscalDocumentCount(1);
            totals.setNonFiscalDocumentCount(2);

            SaleTotalsImpl saleTotals = new SaleTotalsImpl();
            totals.setSaleTotals(saleTotals);
            saleTotals.setTotal(3);
            saleTotals.setVatTotal(4);
            saleTotals.setInternalTaxTotal(5);
            saleTotals.setPerceptionTotal(6);
            saleTotals.setLastDocumentANumberIssued(7);
            saleTotals.setLastDocumentBCNumberIssued(8);

            CreditNoteTotalsImpl creditNoteTotals = new CreditNoteTotalsImpl();
            totals.setCreditNoteTotals(creditNoteTotals);
            creditNoteTotals.setTotal(9);
            creditNoteTotals.setVatTotal(10);
            creditNoteTotals.setInternalTaxTotal(11);
            creditNoteTotals.setPerceptionTotal(12);
            creditNoteTotals.setLastDocumentANumberIssued(13);
            creditNoteTotals.setLastDocumentBCNumberIssued(14);

            result = XMLFactory.marshallToString(FiscalZTotals.class, totals);

        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Same as the four-argument form with no rounding, so each value is the amount alone.
     */
    private void addDetailBlock(long[] amount, int[] vatRate, List<DetailImpl> detailList) {
        addDetailBlock(amount, vatRate, detailList, null);
    }

    /**
     * Scans slots 0 to FiscalConst.MAX_VAT_INDEX - 1, so amount, vatRate and a non-null roundings
     * array must each have at least that many entries. Slots whose amount is zero are skipped even
     * if their rounding is not. Example: amount[2] = 1500, roundings[2] = -1 and vatRate[2] = 2100
     * add one detail with rate 2100 and value 1499.
     */
    private void addDetailBlock(long[] amount, int[] vatRate, List<DetailImpl> detailList, long[] roundings) {
        for (int i = 0; i < FiscalConst.MAX_VAT_INDEX; i++) {
            if (amount[i] != 0) {
                DetailImpl detail = new DetailImpl();
                detail.setVatRate(vatRate[i]);
                if (roundings != null) {
                    detail.setValue((int) amount[i] + (int) roundings[i]);
                } else {
                    detail.setValue((int) amount[i]);
                }
                detailList.add(detail);
            }
        }
    }

    /**
     * Emits one entry per non-zero slot below FiscalConst.MAX_INTERNAL_TAX_TYPE, with the slot
     * index as the type; amount[3] = 250 yields type 3, value 250.
     */
    private void addDetailByTypeBlock(long[] amount, List<DetailByTypeImpl> detailList) {
        for (int i = 0; i < FiscalConst.MAX_INTERNAL_TAX_TYPE; i++) {
            if (amount[i] != 0) {
                DetailByTypeImpl detail = new DetailByTypeImpl();
                detail.setType(i);
                detail.setValue((int) amount[i]);
                detailList.add(detail);
            }
        }
    }
}
