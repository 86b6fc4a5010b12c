package com.norsarel.jutils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**
 * Finds the lines of a file that hold a given text.
 */
public class Grep {

	private final String context;

	public Grep(String context) {
		this.context = context;
	}

	/**
	 * @return the lines of the file that contain the context text, in file order
	 */
	public Vector<String> grep(File file) throws IOException {
		Vector<String> lines = new Vector<String>();
		BufferedReader reader = new BufferedReader(new FileReader(file));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.contains(context)) {
					lines.add(line);
				}
			}
		} finally {
			reader.close();
		}
		return lines;
	}
}
