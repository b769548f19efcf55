/*
 * Stores byte arrays as files in one directory, one file per key, and mirrors the file names in
 * the in-memory keys list. The list is filled from the directory listing at construction and then
 * kept in step by put and the delete methods. Reads through getByteArray and getInputSteam treat a
 * file as expired once its last-modified time is more than cacheTime old; they delete it and
 * return null.
 */
package com.cyveren.lib.cache;

import com.cyveren.lib.util.Logger;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileDiskCache {

	private String path;
	/**
	 * Age limit in milliseconds, measured from each file's last-modified time.
	 */
	private long cacheTime = DEFAULT_CACHE_TIME;

	public List<String> keys = new ArrayList<String>();
	private static final long DEFAULT_CACHE_TIME = 7 * 24 * 3600 * 1000l;// 7天

	public FileDiskCache(String path) {
		this.path = path;
		File file = new File(path);
		if (!file.exists()) {
			file.mkdir();
		}
		String[] childs = file.list();
		if (childs == null)
			return;
		for (int i = 0; i < childs.length; i++) {
			keys.add(childs[i]);
		}
	}

	public boolean has(String key) {

		return keys.contains(key);
	}

	public List<String> list() {
		return keys;
	}

	public void removeAll() {
		File[] files = new File(path).listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
		keys.clear();
	}

	public long getLastModifyTime() {
		File file = new File(path);
		return file.exists() ? file.lastModified() : 0;
	}

	public void put(String key, byte[] value) {

		DataOutputStream dos = null;
		try {
			// The key is appended to path with no separator, so path must end with one for the
			// file to land inside the cache directory.
			String fn = path + key;
			File f = new File(fn);
			File p = f.getParentFile();
			boolean needCreate = true;
			if (p != null) {
				needCreate = !p.exists();
				if (needCreate)
					p.mkdirs();

			}
			// An existing file is replaced; its name is listed once, and only after the write.
			if (f.exists()) {
				f.delete();
			}
			f.createNewFile();
			dos = new DataOutputStream(new FileOutputStream(f));
			dos.write(value);
			dos.flush();
			String name = f.getName();
			if (name != null && !keys.contains(name))
				keys.add(name);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dos != null) {
				try {
					dos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void delete(String key) {
		String fn = path + key;
		File f = new File(fn);
		if (f.exists() == true) {

			f.delete();
			keys.remove(key);
		}
	}

	public void delete(File f) {
		if (f.exists() == true) {
			f.delete();
			keys.remove(f.getName());
		}
	}

	public void deleteExpired(String key, long time) {
		String fn = path + key;
		File f = new File(fn);
		if (f.exists() == true) {
			long t = f.lastModified();
			// time is an absolute cutoff in milliseconds, unlike cacheTime, which is a duration.
			if (t < time) {
				f.delete();
				keys.remove(key);
			}
		}
	}

	public void deleteAppExpired(long time) {
		for (int i = 0; i < keys.size(); i++) {
			String key = keys.get(i);
			String fn = path + key;
			File f = new File(fn);
			if (f.exists() == true) {
				long t = f.lastModified();
				if (t < time) {
					Logger.e("Expired ==> : " + f.lastModified() + " : " + fn);
					f.delete();
					keys.remove(key);
					// Removing from keys shifts later entries down, so i steps back to visit the
					// element that moved into slot i.
					i--;
				}
			}
		}
	}

	/**
	 * Returns an open stream that the caller must close, or null when the file is missing, expired
	 * or cannot be opened; any exception is discarded.
	 */
	public DataInputStream getInputSteam(String key) {

		DataInputStream dis = null;
		try {
			String fn = path + key;
			File f = new File(fn);
			if (f.exists()) {
				if (expired(f, cacheTime)) {
					delete(f);
					return null;
				}
				dis = new DataInputStream(new FileInputStream(f));
			}

		} catch (Exception e) {

		}
		return dis;
	}

	private static boolean expired(File f, long cacheTime) {
		long curTime = System.currentTimeMillis();
		// A file last modified at time T counts as expired when T + cacheTime is before now; with
		// the 7-day default, a file written 8 days ago is expired.
		return (f == null || f.lastModified() + cacheTime < curTime);
	}

	public byte[] getByteArray(String key) {

		byte[] b = null;
		DataInputStream dis = null;
		try {
			String fn = path + key;
			File f = new File(fn);
			if (f.exists()) {
				if (expired(f, cacheTime)) {
					delete(f);
					return null;
				}
				dis = new DataInputStream(new FileInputStream(f));
				// Sizes the buffer from available() and fills it with a single read.
				int len = dis.available();
				b = new byte[len];
				dis.read(b);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} catch (Error e) {
			e.printStackTrace();
			return null;
		} finally {
			if (dis != null) {
				try {
					dis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return b;

	}

}
