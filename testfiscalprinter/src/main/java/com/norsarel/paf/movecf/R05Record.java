package com.norsarel.paf.movecf;

/**
 * An item of a fiscal receipt.
 */
public class R05Record extends RRecord {

	private int counter;
	private int coo;
	private int order;
	private String code;
	private String description;
	private int quantity;
	private String unitName;
	private int unitPrice;
	private String rounding;
	private String production;
	private String totalizer;
	private int total;
	private int discount;
	private boolean canceled;
	private String ncm = "";
	private int exTipi;
	private String internalCode = "";
	private int cfop;
	private int cst;
	private int pisAmount;
	private int cofinsAmount;
	private int cstPis;
	private int taxRatePis;
	private int cstCofins;
	private int taxRateCofins;
	private int pisFixedTaxAmount;
	private int cofinsFixedTaxAmount;

	public R05Record(RBasicData basicData, long fiscalBOD) {
		super("R05", basicData, fiscalBOD);
	}

	/**
	 * @param rounding A (rounded) or T (truncated) total
	 * @param production P (own production) or T (third party)
	 */
	public void addInitialData(int counter, int coo, int order, String code, String description, int quantity,
			String unitName, int unitPrice, String rounding, String production, String totalizer, int total) {
		this.counter = counter;
		this.coo = coo;
		this.order = order;
		this.code = code;
		this.description = description;
		this.quantity = quantity;
		this.unitName = unitName;
		this.unitPrice = unitPrice;
		this.rounding = rounding;
		this.production = production;
		this.totalizer = totalizer;
		this.total = total;
	}

	public void addAdditionalData(String ncm, int exTipi, String internalCode, int cfop, int cst, int pisAmount,
			int cofinsAmount, int cstPis, int taxRatePis, int cstCofins, int taxRateCofins, int pisFixedTaxAmount,
			int cofinsFixedTaxAmount) {
		this.ncm = ncm;
		this.exTipi = exTipi;
		this.internalCode = internalCode;
		this.cfop = cfop;
		this.cst = cst;
		this.pisAmount = pisAmount;
		this.cofinsAmount = cofinsAmount;
		this.cstPis = cstPis;
		this.taxRatePis = taxRatePis;
		this.cstCofins = cstCofins;
		this.taxRateCofins = taxRateCofins;
		this.pisFixedTaxAmount = pisFixedTaxAmount;
		this.cofinsFixedTaxAmount = cofinsFixedTaxAmount;
	}

	/**
	 * Adds a discount to the item's discount.
	 */
	public void addDiscount(int discount) {
		this.discount += discount;
	}

	public void addFinalData(boolean canceled) {
		this.canceled = canceled;
	}

	int getOrder() {
		return order;
	}

	int getTotal() {
		return total;
	}

	/**
	 * CCF (6), COO (6), item order (3), code (14), description (100), quantity (7), unit (3), unit
	 * price (8), discount (8), canceled flag (1), totalizer (7), total (14), rounding (1),
	 * production (1), then NCM (8), EX TIPI (3), internal code (14), CFOP (4), CST (3), PIS (13),
	 * COFINS (13), CST PIS (2), PIS rate (4), CST COFINS (2), COFINS rate (4), fixed PIS (13), fixed
	 * COFINS (13), zeros and spaces when the item has no additional data
	 */
	protected String getFields() {
		return number(counter, 6) + number(coo, 6) + number(order, 3) + text(code, 14) + text(description, 100)
				+ number(quantity, 7) + text(unitName, 3) + number(unitPrice, 8) + number(discount, 8)
				+ flag(canceled) + text(totalizer, 7) + number(total, 14) + text(rounding, 1)
				+ text(production, 1) + text(ncm, 8) + number(exTipi, 3) + text(internalCode, 14)
				+ number(cfop, 4) + number(cst, 3) + number(pisAmount, 13) + number(cofinsAmount, 13)
				+ number(cstPis, 2) + number(taxRatePis, 4) + number(cstCofins, 2) + number(taxRateCofins, 4)
				+ number(pisFixedTaxAmount, 13) + number(cofinsFixedTaxAmount, 13);
	}
}
