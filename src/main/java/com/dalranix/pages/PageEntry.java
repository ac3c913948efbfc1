package com.dalranix.pages;

/**
 * One record of a PageTable: the piece's shape index, its angle, whether it is mirrored and its
 * place (x, y) relative to the board centre.
 */
public final class PageEntry {
	public int index;
	public int angle;
	public boolean mirrored;
	public int x;
	public int y;

	/**
	 * Reads back a big-endian int as PageTable.serialize writes it: 00 00 01 2C gives 300.
	 */
	public static int readInt(byte b0, byte b1, byte b2, byte b3) {
		return ((b0 & 0xFF) << 24) | ((b1 & 0xFF) << 16) | ((b2 & 0xFF) << 8) | (b3 & 0xFF);
	}
}
