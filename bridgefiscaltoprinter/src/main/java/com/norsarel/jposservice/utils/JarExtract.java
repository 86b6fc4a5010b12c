package com.norsarel.jposservice.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class JarExtract {

	/**
	 * Copies the resource fileName, shipped beside the classes of clazz, to the folder dir. An
	 * existing file is kept unless overwrite is set.
	 */
	public static void extractFileFromJar(Class clazz, String dir, String fileName, boolean overwrite) throws Exception {
		File target = new File(dir, fileName);
		if (target.exists() && !overwrite)
			return;
		InputStream in = clazz.getResourceAsStream("/" + fileName);
		if (in == null)
			throw new FileNotFoundException(fileName);
		try {
			Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} finally {
			in.close();
		}
	}
}
