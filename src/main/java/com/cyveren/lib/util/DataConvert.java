/*
 * Reads and writes big-endian integers in byte arrays at a given offset. writeInt pairs with
 * byte2int, and writeShort pairs with byte2short.
 */
package com.cyveren.lib.util;

public class DataConvert {
	/**
	 * Each signed byte is lifted to 0..255 by adding 256 when negative, so bytes 0x00 0x00 0x01
	 * 0xFF read as 511. Four bytes are needed from nStartIndex.
	 */
	public static int byte2int(byte[] b, int nStartIndex) {
		return (((b[nStartIndex] >= 0) ? b[nStartIndex] : 256 + b[nStartIndex]) << 24)
				+ (((b[nStartIndex + 1] >= 0) ? b[nStartIndex + 1]
						: 256 + b[nStartIndex + 1]) << 16)
				+ (((b[nStartIndex + 2] >= 0) ? b[nStartIndex + 2]
						: 256 + b[nStartIndex + 2]) << 8)
				+ (((b[nStartIndex + 3] >= 0) ? b[nStartIndex + 3]
						: 256 + b[nStartIndex + 3]) << 0);
	}

	/**
	 * Returns an int from 0 to 65535, so bytes 0xFF 0xFF give 65535, not -1.
	 */
	public static int byte2short(byte[] b, int nStartIndex) {
		return (((b[nStartIndex] >= 0) ? b[nStartIndex] : 256 + b[nStartIndex]) << 8)
				+ (((b[nStartIndex + 1] >= 0) ? b[nStartIndex + 1]
						: 256 + b[nStartIndex + 1]) << 0);
	}

	/**
	 * Writes 4 bytes big-endian, so byte2int after writeInt gives the same value back.
	 */
	public static void writeInt(byte[] b, int nStartIndex, int aIntvalue) {
		b[nStartIndex+3] = (byte) (aIntvalue & 0xff);
		b[nStartIndex+2] = (byte) ((aIntvalue >> 8) & 0xff);
		b[nStartIndex+1] = (byte) ((aIntvalue >> 16) & 0xff);
		b[nStartIndex+0] = (byte) ((aIntvalue >> 24) & 0xff);
	}

	public static void writeShort(byte[] b, int nStartIndex, short aShortValue) {
		b[nStartIndex+1] = (byte) (aShortValue & 0xff);
		b[nStartIndex+0] = (byte) ((aShortValue >> 8) & 0xff);
	}
}
