/*
 * Builds running totals for a receipt, grouped by VAT rate. addItem turns each amount into a
 * positive value signed by the item type, then adds it, its internal tax and a rounding base to
 * the slot for its rate. getVatIndex gives out slots in the order rates are first seen. VAT
 * figures are computed again from those sums on every getVatTotal or getVatAmounts call. Rounding
 * is applied only while the shared FiscalPrinter instance has a customer with letter "A".
 * addTotalAdjustment spreads an amount across the slots and prints one item for each nonzero
 * share.
 */
package com.norsarel.jposservice.testfiscalprinter;

import com.norsarel.jutils.Prorate;

import java.util.Vector;

import jpos.JposConst;
import jpos.JposException;

import org.apache.log4j.Logger;

/**
 * clone gives a shallow copy, so copy replaces the arrays afterwards to keep the two instances
 * apart.
 */
public class TransactionTotals implements Cloneable {

	private long grossTotal; // The total amount of item sales without any detail
					// distributions
	private long vatTotal; // The total VAT amount
	/**
	 * Sum of signed internal taxes from every addItem call.
	 */
	private long internalTaxTotal;
	/**
	 * Changed only by addPerception; perceptions also count in grossTotal but in no VAT slot.
	 */
	private long perceptionTotal;

	/**
	 * Arrays indexed by VAT slot; vatRates[i] holds the rate of slot i in hundredths of a percent.
	 */
	private long vatAmounts[];
	private int vatRates[];
	private long totalByVatAmounts[];
	private long internalTaxAmounts[];
	/**
	 * Indexed by the internalType passed to addItem, not by VAT slot, and sized by
	 * MAX_INTERNAL_TAX_TYPE.
	 */
	private long internalTaxAmountsByType[];	
	/**
	 * Per-slot sum of item base amounts, later grossed up by getRoundingAtIndex to find rounding.
	 */
	private long roundBases[];
	private long roundingByVatAmounts[];
	/**
	 * Number of slots in use; only slots below this are read by the VAT and rounding loops.
	 */
	private int vatIndex;
	protected static Logger logger = Logger.getLogger(TransactionTotals.class.getName());

	/**
	 * One shared instance; the customer letter and receipt type it holds at call time decide
	 * rounding.
	 */
	private static final FiscalPrinter fiscal = FiscalPrinter.getInstance();

	public TransactionTotals() {
		grossTotal = 0;
		vatTotal = 0;
		internalTaxTotal = 0;
		perceptionTotal = 0;
		vatIndex = 0;
		vatAmounts = new long[FiscalConst.MAX_VAT_INDEX];
		vatRates = new int[FiscalConst.MAX_VAT_INDEX];
		totalByVatAmounts = new long[FiscalConst.MAX_VAT_INDEX];
		internalTaxAmounts = new long[FiscalConst.MAX_VAT_INDEX];
		internalTaxAmountsByType = new long[FiscalConst.MAX_INTERNAL_TAX_TYPE];
		roundBases = new long[FiscalConst.MAX_VAT_INDEX];
		roundingByVatAmounts = new long[FiscalConst.MAX_VAT_INDEX];
	}

	public void addPerception(long amount) {

		perceptionTotal += amount;
		grossTotal += amount;
	}
	
	public void addItem(int type, long amount, int priceDecimalPlaces, int quantity, int quantityDecimalPlaces,
			long unitInternalTax, int vatRate, int internalType, FiscalPrinter fp)
			throws JposException {

		// first rule is that quantity, unit price and itemamounts must be
		// positive by definition
		amount = Math.abs(amount);
		unitInternalTax = Math.abs(unitInternalTax);
		// The total internal tax is computed from the unsigned unit tax; the sign is applied on
		// the next lines.
		long internalTax = HelperItem.getTotalAmount(unitInternalTax, quantity, 2, fp);
		amount = Math.abs(amount) * HelperItem.getSignType(type);
		internalTax = Math.abs(internalTax) * HelperItem.getSignType(type);

		grossTotal += amount;

		// This local shadows the field; getVatIndex may advance the field when it sees a new rate.
		int vatIndex = getVatIndex(vatRate);
		totalByVatAmounts[vatIndex] += amount;
		internalTaxAmounts[vatIndex] += internalTax;
		// An internalType outside the array bounds throws ArrayIndexOutOfBoundsException after the
		// earlier sums have already been changed.
		internalTaxAmountsByType[internalType] += internalTax;
		internalTaxTotal += internalTax;

		/******** apply round *******/
		long unitPrice = HelperItem.getUnitPrice(quantity, quantityDecimalPlaces, amount, priceDecimalPlaces);
		// The abs value times the type sign makes the base follow the item's sign whatever sign
		// the helper returns.
		roundBases[vatIndex] += Math.abs(HelperItem.getBaseAmount(unitPrice,
				unitInternalTax, quantity, vatRate, 2))
				* HelperItem.getSignType(type);
	}

	
	public void addTotalAdjustment(long type, String description, long amount, FiscalPrinter fp)
			throws JposException {

		// we use proportional distribution of ammount based on vatTotalByIndex
		Vector<Long> totals = new Vector<Long>();
		// All slots are passed, so unused slots with a total of 0 also take part in the split.
		for (int i = 0; i < totalByVatAmounts.length; i++) {
			totals.add(new Long(totalByVatAmounts[i]));
		}

		Prorate prorrate = new Prorate(totals, amount);
		Vector<Long> results = prorrate.getResult();

		for (int i = 0; i < results.size(); i++) {
			long variationAmount = results.elementAt(i).longValue();

			if (variationAmount != 0) {
				// Internal tax scales with the share: a share of -100 from a slot totalling 1000
				// with 50 internal tax gives round(-0.1 * 50) = -5.
				long internalTax = Math.round(((double)variationAmount / (double)totalByVatAmounts[i])
						* (double)internalTaxAmounts[i]);
				// Each share is printed at quantity 1000 with its slot's rate; the type is carried
				// in the unit name as "VOID:" plus its value.
				fp.printRecItemFuel(description, variationAmount, 1000,
						vatRates[i], variationAmount, "VOID:" + type,
						internalTax, "");
			}
		}
	}

	/**
	 * Linear search, so repeated rates share a slot; for example, rates 2100, 1050, 2100 map to
	 * slots 0, 1, 0. A new rate once every slot is used throws JPOS_E_ILLEGAL.
	 */
	private int getVatIndex(int vatRate) throws JposException {

		int i;
		for (i = 0; i < vatIndex; i++) {
			if (vatRates[i] == vatRate) {
				return i;
			}
		}
		if (vatIndex == FiscalConst.MAX_VAT_INDEX) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "VatIndex overflow");
		}
		vatRates[vatIndex++] = vatRate;
		return vatIndex - 1;
	}

	/**
	 * Base is round((total - internal) / (1 + rate/10000)) and VAT is what remains: 670 at 1600
	 * gives base 578 and VAT 92. Slots at rate 0 are left out of vatTotal.
	 */
	private void computeVatAmounts() {
		
		vatTotal = 0;
		boolean rounding = isComputeRounding();

		for (int i = 0; i < vatIndex; i++) {
			// computing vat, total amount is not modified.
			roundingByVatAmounts[i] = 0;

			if (vatRates[i] != 0) {
				long base = Math.round(((double) totalByVatAmounts[i] - (double) internalTaxAmounts[i])
						/ (1 + (double) vatRates[i] / 10000D));
				vatAmounts[i] = totalByVatAmounts[i] - internalTaxAmounts[i] - base;

				if (rounding) {
					int round = getRoundingAtIndex(i);
					// Rounding changes the slot's VAT amount but leaves totalByVatAmounts as it
					// is.
					vatAmounts[i] += round;
					roundingByVatAmounts[i] = round;
				}

				vatTotal += vatAmounts[i];
			}
		}
	}

	public long getGrossTotal() {
		return grossTotal;
	}

	/**
	 * The VAT is computed again on each call, so the result follows the customer held at that
	 * moment.
	 */
	public long getVatTotal() {
		computeVatAmounts();
		return vatTotal;
	}

	public long getInternalTaxTotal() {
		return internalTaxTotal;
	}

	public long getPerceptionTotal() {
		return perceptionTotal;
	}

	public long[] getVatAmounts() {
		// VatAmounts is build while calling compute amounts
		computeVatAmounts();
		// A clone is returned, so callers cannot change the internal sums.
		return vatAmounts.clone();
	}

	public int[] getVatRates() {
		return vatRates.clone();
	}

	public long[] getRoundBases() {
		return roundBases.clone();
	}

	public long[] getTotalByVatAmounts() {
		return totalByVatAmounts.clone();
	}

	public long[] getRoundingByVatAmounts() {
		return roundingByVatAmounts.clone();
	}
	
	public long[] getInternalTaxAmounts(){
		return internalTaxAmounts.clone();
	}
	
	public long[] getInternalTaxAmountsByType(){
		return internalTaxAmountsByType.clone();
	}
	
	/**
	 * Copies attributes of another TransactionTotals instance to this one
	 * @param object the transaction totals to be copied from
	 */
	public void copyAttributesFrom(TransactionTotals object){
		// Each getter returns a clone, so the arrays are not shared; getVatAmounts also recomputes
		// VAT on the source. Scalar fields are not set here.
		this.vatAmounts=object.getVatAmounts();
		this.vatRates=object.getVatRates();
		this.totalByVatAmounts=object.getTotalByVatAmounts();
		this.internalTaxAmounts=object.getInternalTaxAmounts();
		this.internalTaxAmountsByType=object.getInternalTaxAmountsByType();
		this.roundBases=object.getRoundBases();
		this.roundingByVatAmounts=object.getRoundingByVatAmounts();
	}
	
	/**
	 * Creates a copy of this TransactionTotals instance
	 * @return the copy, or null if cloning fails
	 */
	public TransactionTotals copy(){
		try{
			// clone copies the scalar fields; copyAttributesFrom then swaps in independent copies
			// of the arrays.
			TransactionTotals t=(TransactionTotals)this.clone();
			t.copyAttributesFrom(this);
			return t;			
		}catch(Exception e){
			logger.error(e.getMessage());
			return null;
		}
	}
	
	/**
	 * Adds up the per-slot rounding and flips the sign when the printer's receipt type is 1000 or
	 * 1003; if reading the type fails, the sign stays as it is.
	 */
	public int getFiscalRounding () {
		int rounding = 0;
		
		if (isComputeRounding()) {
			for (int i = 0; i < vatIndex; i++) {
				rounding += getRoundingAtIndex(i);
			}
			
			try {
				if (fiscal.getFiscalReceiptType() == 1003 || fiscal.getFiscalReceiptType() == 1000)
					rounding= -rounding;
			} catch (Exception e) {
			}
		}
		
		return rounding;
	}
	
	/**
	 * Grosses the base back up to a total: base 578 at 1600 with no internal tax gives
	 * round(670.48) = 670. A slot total of 671 then gives a rounding of -1. The sign is taken from
	 * the base.
	 */
	private int getRoundingAtIndex(int i) {
		int round = 0;
		if (vatRates[i] != 0) {
			double vatRateCoef =  1D + vatRates[i]/10000D;
			long total = Math.round(Math.abs(roundBases[i]) * vatRateCoef + Math.abs(internalTaxAmounts[i]));
			if (roundBases[i] < 0)
				total = -total;
			if (total != totalByVatAmounts[i]) {
				round = (int)(total - totalByVatAmounts[i]);
			}
		}

		return round;
	}

	private boolean isComputeRounding() {
		// Both a customer and letter "A" are needed; otherwise no rounding is computed.
		if (fiscal.getCustomer() != null && fiscal.getCustomer().getLetraComprobante().equals("A")) {
			return true;
		} else {
			return false;
		}
	}
}
