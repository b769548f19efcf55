package com.cyveren.lib.repository;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * One stored entry of a Repository: the bytes of a single file.
 */
public class EntryFile {
	protected File file;

	public EntryFile(String path) {
		file = new File(path);
	}

	/**
	 * Writes the data, creating the parent folders; false when it can't be written.
	 */
	public boolean put(byte[] data) {
		// The result of mkdirs is ignored; a folder that can't be made shows up as a failed write
		// below.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				// Closed even when the write fails, before false is returned.
				out.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Null when the file is absent or can't be read.
	 */
	public byte[] get() {
		try {
			// Reads the whole file into memory.
			return file.exists() ? Files.readAllBytes(file.toPath()) : null;
		} catch (Exception e) {
			return null;
		}
	}

	public void delete() {
		// The result is ignored, so an absent file raises no error.
		file.delete();
	}
}
