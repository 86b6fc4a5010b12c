package com.norsarel.paf.movecf;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Keeps the records of the document in progress and writes them to the movement file
 * (MOVEMENT_FILE_NAME in the working directory), one line per record in the order they were
 * added. A transaction's lines are written at its offset in the file, and each write replaces
 * the lines written for it before, so saveRecords can be called again after a record changed.
 * The last ended transaction can be reopened by recoverTransaction (to void the last document);
 * its lines are the last of the file, and they are rewritten with the change.
 */
public final class MovEcfMgr {
	private static Logger logger = Logger.getLogger(MovEcfMgr.class.getName());

	public static final MovEcfMgr INSTANCE = new MovEcfMgr();
	public static final String MOVEMENT_FILE_NAME = "MovEcf.txt";
	private static final String LINE_END = "\r\n";
	private static final String ENCODING = "ISO8859_1";

	private Transaction current;
	private Transaction last;

	private MovEcfMgr() {
	}

	/**
	 * Starts the records of a new document, after writing the last ended one if it is not written
	 * yet.
	 */
	public void startTransaction(int coo) {
		logger.debug("startTransaction(" + coo + ")");
		commitPreviousTransaction();
		current = new Transaction(new File(MOVEMENT_FILE_NAME).length());
	}

	public void addRecord(RRecord record) {
		current.records.add(record);
	}

	/**
	 * @return the first record of the type in the document in progress, or null
	 */
	public RRecord getRecord(String type) {
		if (current == null) {
			return null;
		}
		for (RRecord record : current.records) {
			if (record.getType().equals(type)) {
				return record;
			}
		}
		return null;
	}

	/**
	 * @return the record of the type for the item order in the document in progress, or null
	 */
	public RRecord getRecord(String type, int order) {
		if (current == null) {
			return null;
		}
		for (RRecord record : current.records) {
			if (record.getType().equals(type) && record.getOrder() == order) {
				return record;
			}
		}
		return null;
	}

	/**
	 * @return the sum of the item (R05) totals of the document in progress, voided items included
	 */
	public int getTotalItems() {
		int total = 0;
		if (current != null) {
			for (RRecord record : current.records) {
				if (record instanceof R05Record) {
					total += ((R05Record) record).getTotal();
				}
			}
		}
		return total;
	}

	/**
	 * Writes the records of the document in progress as they are now.
	 */
	public void saveRecords() {
		if (current != null) {
			write(current);
		}
	}

	/**
	 * Ends the document in progress; it becomes the last document.
	 */
	public void endTransaction() {
		if (current != null) {
			last = current;
			current = null;
		}
	}

	/**
	 * Writes the last ended document, unless it is written already.
	 */
	public void commitPreviousTransaction() {
		if (last != null && !last.committed) {
			write(last);
			last.committed = true;
		}
	}

	/**
	 * Reopens the last ended document when no document is in progress.
	 */
	public void recoverTransaction() {
		if (current == null && last != null) {
			current = last;
			current.committed = false;
			last = null;
		}
	}

	private void write(Transaction transaction) {
		try {
			RandomAccessFile file = new RandomAccessFile(MOVEMENT_FILE_NAME, "rw");
			try {
				file.setLength(transaction.offset);
				file.seek(transaction.offset);
				for (RRecord record : transaction.records) {
					file.write((record.toLine() + LINE_END).getBytes(ENCODING));
				}
			} finally {
				file.close();
			}
		} catch (IOException e) {
			logger.error("write(): " + e);
		}
	}

	private static class Transaction {
		private final long offset;
		private final List<RRecord> records = new ArrayList<RRecord>();
		private boolean committed = false;

		Transaction(long offset) {
			this.offset = offset;
		}
	}
}
