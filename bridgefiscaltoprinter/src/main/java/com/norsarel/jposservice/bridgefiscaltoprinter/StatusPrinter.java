/*
 * Stores printer status as fifteen independent boolean fields, each read by a getter that returns
 * exactly what its setter last wrote, with no validation or derived values.
 */
package com.norsarel.jposservice.bridgefiscaltoprinter;

/**
 * Holder for printer status flags, all false until set. Paired flags such as CoverOpen and
 * CoverClose, or OnLine and OffLine, are stored independently. Nothing here keeps them consistent,
 * so callers must set each side themselves.
 */
public class StatusPrinter {

	private boolean m_bCoverOpen;
	private boolean m_bCoverClose;
	
	/**
	 * Journal Ok, Empty and Low are three separate flags, so more than one of them can be true at
	 * once.
	 */
	private boolean m_bJournalOk;
	private boolean m_bJournalEmpty;
	private boolean m_bJournalLow;
	
	private boolean m_bReceiptOk;
	private boolean m_bReceiptEmpty;
	private boolean m_bReceiptLow;
	
	/**
	 * Slip Bottom, Inserted and Empty are likewise separate, and a new object reports all three as
	 * false.
	 */
	private boolean m_bSlipBottom;
	private boolean m_bSlipInserted;
	private boolean m_bSlipEmpty;
	
	private boolean m_bHardwareOk;
	private boolean m_bHardwareError;
	
	private boolean m_bOffLine;
	private boolean m_bOnLine;
	
	
	public boolean getCoverOpen() {
		return m_bCoverOpen;
	}
	public boolean getCoverClose() {
		return m_bCoverClose;
	}
	public boolean getJournalOk() {
		return m_bJournalOk;
	}
	public boolean getJournalEmpty() {
		return m_bJournalEmpty;
	}
	public boolean getJournalLow() {
		return m_bJournalLow;
	}
	public boolean getReceiptOk() {
		return m_bReceiptOk;
	}
	public boolean getReceiptEmpty() {
		return m_bReceiptEmpty;
	}
	public boolean getReceiptLow() {
		return m_bReceiptLow;
	}
	public boolean getSlipBottom() {
		return m_bSlipBottom;
	}
	public boolean getSlipInserted() {
		return m_bSlipInserted;
	}
	public boolean getSlipEmpty() {
		return m_bSlipEmpty;
	}


	/**
	 * The hardware and line getters work like the paper ones: each returns its stored field and
	 * never derives it from the opposite flag.
	 */
	public boolean getHardwareOk() {
		return m_bHardwareOk;
	}
	public boolean getHardwareError() {
		return m_bHardwareError;
	}
	public boolean getOffLine() {
		return m_bOffLine;
	}
	public boolean getOnLine() {
		return m_bOnLine;
	}
	public void setCoverOpen(boolean coverOpen) {
		m_bCoverOpen = coverOpen;
	}
	public void setCoverClose(boolean coverClose) {
		m_bCoverClose = coverClose;
	}
	public void setJournalOk(boolean journalOk) {
		m_bJournalOk = journalOk;
	}
	public void setJournalEmpty(boolean je) {
		m_bJournalEmpty = je;
	}
	public void setJournalLow(boolean jl) {
		m_bJournalLow = jl;
	}
	/**
	 * Example: setReceiptOk(true) then setReceiptLow(true) leaves getReceiptOk() and
	 * getReceiptLow() both true, because neither setter clears the other.
	 */
	public void setReceiptOk(boolean receiptOk) {
		m_bReceiptOk = receiptOk;
	}
	public void setReceiptEmpty(boolean re) {
		m_bReceiptEmpty = re;
	}
	public void setReceiptLow(boolean rl) {
		m_bReceiptLow = rl;
	}
	public void setSlipBottom(boolean sb) {
		m_bSlipBottom = sb;
	}
	public void setSlipInserted(boolean si) {
		m_bSlipInserted = si;
	}
	public void setSlipEmpty(boolean se) {
		m_bSlipEmpty = se;
	}
	public void setHardwareOk(boolean bHardwareOk) {
		m_bHardwareOk = bHardwareOk;
	}
	public void setHardwareError(boolean bHardwareError) {
		m_bHardwareError = bHardwareError;
	}
	/**
	 * setOffLine(true) on an object whose OnLine flag is already true leaves getOnLine() returning
	 * true as well.
	 */
	public void setOffLine(boolean bOffLine) {
		m_bOffLine = bOffLine;
	}
	public void setOnLine(boolean bOnLine) {
		m_bOnLine = bOnLine;
	}
}
