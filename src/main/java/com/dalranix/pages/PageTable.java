package com.dalranix.pages;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Holds at most four entries, each stored at its own index. The byte form uses a fixed 20-byte
 * record per entry.
 */
public final class PageTable {
	private PageEntry[] entries       = new PageEntry[4];

	/**
	 * index must be 0..3, and a repeated index replaces the earlier entry. x and y are the piece's
	 * place relative to the board centre.
	 */
	public final PageEntry addEntry(int index, int angle, boolean mirrored, int x, int y) {
		PageEntry entry = new PageEntry();
		entry.index = index;
		entry.angle = angle;
		entry.mirrored = mirrored;
		entry.x = x;
		entry.y = y;

		entries[index] = entry;
		return entry;
	}
	/**
	 * Layout: entry count byte, record size byte (20), then per entry: index byte, angle as a
	 * big-endian int, mirrored byte, x int, y int, six zero bytes. Example: angle 300 becomes
	 * 00 00 01 2C.
	 */
	public final byte[] serialize(){
		ByteArrayBuffer baf = new ByteArrayBuffer(100);
		int length = 0;
		for (PageEntry entry : entries) {
			if (entry != null) length++;
		}
		// ByteArrayBuffer.append(int) adds a single byte, so the count and size must each fit in
		// one byte.
		baf.append(length);
		baf.append(20);
		// Only the filled slots are written; each record carries its own index.
		for (int count = 0; count < entries.length; count++) {
			PageEntry entry = entries[count];
			if (entry == null) continue;
			byte[] temp = new byte[20];
			temp[0] = (byte) entry.index;	
	        temp[1] = (byte) (entry.angle >> 24);
			temp[2] = (byte) (entry.angle >> 16);
			temp[3] = (byte) (entry.angle >> 8);
			temp[4] = (byte) (entry.angle >> 0);
			temp[5] = (byte) (entry.mirrored?1:0);
			temp[6] = (byte) (entry.x >> 24);
			temp[7] = (byte) (entry.x >> 16);
			temp[8] = (byte) (entry.x >> 8);
			temp[9] = (byte) (entry.x >> 0);
			temp[10] = (byte) (entry.y >> 24);
			temp[11] = (byte) (entry.y >> 16);
			temp[12] = (byte) (entry.y >> 8);
			temp[13] = (byte) (entry.y >> 0);
			baf.append(temp, 0, temp.length);
		}
		
		return baf.toByteArray();
	}
	
	/**
	 * Record n starts at 2 + size*n. Each entry lands in the shared array at its stored index, and
	 * that same array is returned.
	 */
	public final PageEntry[] deserialize(byte[] data) {
		int length = data[0];
		int size = data[1];

		for (int count = 0; count < length; count++) {
			PageEntry entry = new PageEntry();

			entry.index    = (int)data[size * count + 2];
			entry.angle    = PageEntry.readInt(data[size * count + 2 + 1], data[size * count + 2 + 2], data[size * count + 2 + 3], data[size * count + 2 + 4]);
			entry.mirrored		    = (data[size * count + 2 + 5]==1);
			entry.x           = PageEntry.readInt(data[size * count + 2 + 6], data[size * count + 2 + 7], data[size * count + 2 + 8], data[size * count + 2 + 9]);
			entry.y           = PageEntry.readInt(data[size * count + 2 + 10], data[size * count + 2 + 11], data[size * count + 2 + 12], data[size * count + 2 + 13]);

			entries[entry.index] = entry;
		}
		return entries;
	}
}
