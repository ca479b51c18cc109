/*
 * Keeps a small synchronized list of named bitmaps with the newest at the end. put appends and
 * trims the oldest entries once the list grows past maxSize, and get searches from newest to
 * oldest.
 */
package com.a.a.image;

import android.graphics.Bitmap;

import java.util.ArrayList;

public final class BitmapCache {
	ArrayList<Entry> entries = new ArrayList<Entry>();
	private final int reserved5 = 10;
	private final int reserved6 = 20;
	private int trimSize = 10;
	private int maxSize = 20;

	public BitmapCache() {
	}

	public BitmapCache(int trimSize, int maxSize) {
		this.trimSize = trimSize;
		this.maxSize = maxSize;
	}

	/**
	 * Duplicate keys can coexist, and the newest match wins. A match whose bitmap was recycled is
	 * removed, and the search continues toward older entries.
	 */
	public final synchronized Bitmap get(String key) {
		for (int i = this.entries.size() - 1; i >= 0; i--) {
			Entry entry = this.entries.get(i);
			if (entry.key.equals(key)) {
				if (!entry.bitmap.isRecycled())
					return entry.bitmap;
				this.entries.remove(i);
			}
		}
		return null;
	}

	public final synchronized void put(String key, Bitmap bitmap) {
		Entry entry = new Entry();
		entry.key = key;
		entry.bitmap = bitmap;
		this.entries.add(entry);

		// Once the cache exceeds maxSize, drop the oldest entries down to trimSize
		long entryCount = this.entries.size();
		// With the defaults, adding the 21st entry gives 21 > 20, so the 21 - 10 = 11 oldest
		// entries are removed and 10 remain.
		if (entryCount > this.maxSize) {
			for (int i = 0; i < entryCount - this.trimSize; i++) {
				this.entries.remove(0);
			}
		}
	}

	public final class Entry {
		String key;
		Bitmap bitmap;
	}
}
