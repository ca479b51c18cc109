/*
 * Keeps a list of markers, each a cell coordinate plus a key string, and saves it as a flat
 * '~'-separated string that load parses back. removeMatched drops the markers on cells whose
 * revealState is above 0. findOther returns the first marker with the same key at a different
 * position. add, removeMatched, serialize and load are synchronized on the list object, while
 * contains and findOther read it without locking.
 */
package com.welmelor.matchpairs;

import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

public final class MarkerList {
	int revision = 0;
	ArrayList<MarkerEntry> entries = new ArrayList<MarkerEntry>();
	private final int version = 1; 

	public static final class MarkerEntry {
		int x;
		int y;
		String key;

		MarkerEntry(int x, int y, String key) {
			this.x = x;
			this.y = y;
			this.key = key;
		}
	}

	public MarkerList() {
	}

	/**
	 * This is a linear scan. add allows several markers at the same cell, and contains only
	 * reports whether one exists.
	 */
	final boolean contains(int x, int y) {
		for (MarkerEntry entry : entries) {
			if (entry.x == x && entry.y == y) {
				return true;
			}
		}
		return false;
	}

	final synchronized void add(int x, int y, String key) {
		entries.add(new MarkerEntry(x, y, key));
	}

	final synchronized void removeMatched(MemoryBoard.Cell[][] cells) {
		// Walks backward so that removing index i does not shift entries still to be visited.
		// Cells are indexed as [x][y], so every stored coordinate must be in range of the array.
		for (int i = entries.size() - 1; i >= 0; --i) {
			MarkerEntry entry = entries.get(i);
			if (cells[entry.x][entry.y].revealState > 0) {
				entries.remove(i);
			}
		}
	}

	final Point findOther(Point point, String key) {
		for (int i = 0; i < entries.size(); ++i) {
			MarkerEntry entry = entries.get(i);
			if (entry.key.equals(key)) {
				// A marker with the same key at the same point is skipped, and null means no
				// partner was found.
				if (entry.x != point.x || entry.y != point.y) {
					return new Point(entry.x,entry.y);
				}
			}
		}
		return null;
	}

	public synchronized String serialize() {
		if (0 == entries.size()) {
			return "";
		}
		// Each marker adds three fields, all joined by '~'. For example, (1,2,"a") and (3,4,"b")
		// give "1~2~a~3~4~b". A key that contains '~' would shift the fields when loaded.
		StringBuilder markers = new StringBuilder();
		for (MarkerEntry entry : entries) {
			if (markers.length() > 0) {
				markers.append('~');
			}
			markers.append("" + entry.x);
			markers.append('~');
			markers.append("" + entry.y);
			markers.append('~');
			markers.append("" + entry.key);
		}
		return markers.toString();
	}

	// returns 0 on success, a negative value on failure
	public synchronized int load(String input, int markerVer) {
		if (1 != markerVer) {
			return -1; // failure: unsupported version
		}
		entries.clear();
		if (TextUtils.isEmpty(input)) {
			return 0; // success
		}
		try {
			String[] coords = input.split("~");
			// The field count must be a multiple of 3. The list is cleared before parsing, so if
			// parsing fails partway the list holds only the markers read before the error.
			if ((coords.length % 3) != 0) {
				return -2; // failure: wrong format
			}
			for (int i = 0; i < coords.length / 3; ++i) {
				int x = Integer.parseInt(coords[i * 3 + 0]);
				int y = Integer.parseInt(coords[i * 3 + 1]);
				String key = coords[i * 3 + 2];
				entries.add(new MarkerEntry(x,y, key));
			}
		} catch (Throwable ex) {
			Log.d("@@@@ MatchPairs", "Load err :" + ex.toString() + " | " + ex.getLocalizedMessage());
			return -4; // failure
		}
		return 0; // success
	}
}
