package com.dalranix.pages;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Holds at most four entries, each stored at its own index. The byte form uses a fixed 20-byte
 * record per entry.
 */
public final class PageTable {
	private PageEntry[] entries       = new PageEntry[4];

	/**
	 * index must be 0..3, and a repeated index replaces the earlier entry. shapeType is kept in
	 * offset, left in start and top in end.
	 */
	public final PageEntry addEntry(int index, int shapeType, boolean mirrored, int left, int top) {
		PageEntry entry = new PageEntry();
		entry.index = index;
		entry.offset = shapeType;
		entry.flag = mirrored;
		entry.start = left;
		entry.end = top;

		entries[index] = entry;
		return entry;
	}
	/**
	 * Layout: entry count byte, record size byte (20), then per entry: index byte, offset as a
	 * big-endian int, flag byte, start int, end int, six zero bytes. Example: offset 300 becomes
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
	        temp[1] = (byte) (entry.offset >> 24);
			temp[2] = (byte) (entry.offset >> 16);
			temp[3] = (byte) (entry.offset >> 8);
			temp[4] = (byte) (entry.offset >> 0);
			temp[5] = (byte) (entry.flag?1:0);
			temp[6] = (byte) (entry.start >> 24);
			temp[7] = (byte) (entry.start >> 16);
			temp[8] = (byte) (entry.start >> 8);
			temp[9] = (byte) (entry.start >> 0);
			temp[10] = (byte) (entry.end >> 24);
			temp[11] = (byte) (entry.end >> 16);
			temp[12] = (byte) (entry.end >> 8);
			temp[13] = (byte) (entry.end >> 0);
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
			entry.offset    = PageEntry.readInt(data[size * count + 2 + 1], data[size * count + 2 + 2], data[size * count + 2 + 3], data[size * count + 2 + 4]);
			entry.flag		    = (data[size * count + 2 + 5]==1);
			entry.start           = PageEntry.readInt(data[size * count + 2 + 6], data[size * count + 2 + 7], data[size * count + 2 + 8], data[size * count + 2 + 9]);
			entry.end           = PageEntry.readInt(data[size * count + 2 + 10], data[size * count + 2 + 11], data[size * count + 2 + 12], data[size * count + 2 + 13]);

			entries[entry.index] = entry;
		}
		return entries;
	}
}
