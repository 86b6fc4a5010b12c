package com.norsarel.jposservice.utils;

import com.norsarel.jutils.Log;
import com.norsarel.jutils.Options;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.apache.log4j.Level;

/**
 * Writes the text of the documents into the file "fileName" in the folder "path", each line after
 * the one before, in the order the lines come. When it is created (the service opens) the file of
 * the previous run becomes fileName.1, the one before fileName.2, and so on up to "purge" copies;
 * older copies are removed.
 */
public class ReceiptTxt {

	private final File file;
	private final int purge;

	public ReceiptTxt(Options options) {
		file = new File(options.getString("path", "."), options.getString("fileName", "receipt.txt"));
		purge = options.getInt("purge", 0);
		file.getAbsoluteFile().getParentFile().mkdirs();
		copy(purge).delete();
		for (int i = purge - 1; i >= 0; i--)
			copy(i).renameTo(copy(i + 1));
	}

	/**
	 * A document starts: its lines follow those of the previous one.
	 */
	public synchronized void begin() {
	}

	/**
	 * Adds data as one line; the lines are written as they come, so the file can be read while it
	 * is printed.
	 */
	public synchronized void print(int station, String data) {
		try {
			Writer out = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
			out.write(data + System.lineSeparator());
			out.close();
		} catch (IOException e) {
			Log.stackTrace(Level.ERROR, getClass(), e);
		}
	}

	public synchronized void end() {
	}

	private File copy(int number) {
		return number == 0 ? file : new File(file.getPath() + "." + number);
	}
}
