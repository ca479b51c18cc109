/*
 * Loads a sprite sheet from assets and cuts named sprites out of it. The image comes from
 * baseName.png, or baseName.jpg if the PNG is absent, and a text index in baseName.txt lists the
 * named rectangles. Each public method reloads the image when it is missing or recycled, and the
 * index is parsed only while the region map is still empty. The offset and extra fields widen
 * every cut rectangle by the same margins, clamped to the image. All methods are synchronized on
 * the instance, so loading and cropping of the shared image and map never interleave.
 */
package com.a.a.image;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class SpriteAtlas {
	/**
	 * These are margins added around each region when cropping. offsetX and offsetY move the
	 * top-left corner up and left and also enlarge the size, while extraWidth and extraHeight
	 * enlarge only the right and bottom.
	 */
	int offsetX = 0;
	int offsetY = 0;
	int extraWidth = 0;
	int extraHeight = 0;
	String assetBaseName;
	private HashMap<String, Region> regions = new HashMap<String, Region>();
	private Bitmap atlasBitmap = null;

	public SpriteAtlas(String baseName) {
		this.assetBaseName = baseName;
	}

	/**
	 * Returns trimmed, non-blank lines. A read error is logged, and whatever was read before it is
	 * returned, possibly an empty list.
	 */
	private static ArrayList<String> readLines(Context context, String fileName) {
		ArrayList<String> lines = new ArrayList<String>();
		AssetManager assetManager = context.getAssets();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				assetManager.open(fileName)))) {
			String line;
			while ((line = reader.readLine()) != null) {
				String trimmed = line.trim();
				if (trimmed.length() > 0) {
					lines.add(trimmed);
				}
			}
		} catch (IOException e) {
			Log.d("@@@JDP", "ERROR:" + e.getLocalizedMessage());
		}
		return lines;
	}

	private synchronized void loadAtlasImage(Context context) {
		atlasBitmap = BitmapUtils.loadAsset(context, assetBaseName + ".png");
		if (atlasBitmap == null) {
			atlasBitmap = BitmapUtils.loadAsset(context, assetBaseName + ".jpg");
		}
		// Checking the map stops a reload after recycling from parsing the index a second time.
		if (regions.isEmpty()) {
			parseAtlasIndex(context);
		}
	}

	// Each index line ends with left, top, width and height; the name may contain spaces
	private synchronized void parseAtlasIndex(Context context) {
		ArrayList<String> lines = readLines(context, assetBaseName + ".txt");
		for (int i = 0; i < lines.size(); i++) {
			// With exactly six tokens, the name is the first token and the second is skipped, so
			// "coin x 4 8 16 16" gives region coin at (4, 8) sized 16x16. Lines with fewer than
			// six tokens are ignored, and a non-numeric coordinate throws NumberFormatException
			// out of the parse.
			String[] tokens = lines.get(i).split("\\s+");
			if (tokens.length == 6) {
				String name = tokens[0];
				int left = Integer.parseInt(tokens[2]);
				int top = Integer.parseInt(tokens[3]);
				int width = Integer.parseInt(tokens[4]);
				int height = Integer.parseInt(tokens[5]);
				regions.put(name, new Region(name, left, top, width, height));
			} else if (tokens.length > 6) {
				int tokenCount = tokens.length;
				int left = Integer.parseInt(tokens[tokenCount - 4]);
				int top = Integer.parseInt(tokens[tokenCount - 3]);
				int width = Integer.parseInt(tokens[tokenCount - 2]);
				int height = Integer.parseInt(tokens[tokenCount - 1]);
				String name = "";
				// The name is the first tokenCount - 5 tokens joined by single spaces, so the
				// token just before the four numbers is skipped as in the six-token case. For
				// example, "big tree 0 10 20 32 32" gives "big tree" at (10, 20).
				for (int j = 0; j < tokenCount - 5; j++) {
					if (j > 0) {
						name = name + " ";
					}
					name = name + tokens[j];
				}
				regions.put(name, new Region(name, left, top, width, height));
			}
		}
	}

	/**
	 * Names come from a HashMap, so the returned list has no defined order.
	 */
	public final synchronized ArrayList<String> listNames(Context context) {
		if (atlasBitmap == null || atlasBitmap.isRecycled()) {
			loadAtlasImage(context);
		}
		ArrayList<String> names = new ArrayList<String>();
		for (Map.Entry<String, Region> entry : regions.entrySet()) {
			names.add(entry.getKey());
		}
		return names;
	}

	private synchronized Bitmap cropRegion(Region region) {
		if (region == null || atlasBitmap == null) {
			return null;
		}
		// Take a region at x 5, width 20, with offsetX 8: left becomes -3, clamped to 0, and width
		// becomes 28 plus extraWidth. On a 100-pixel-wide atlas, a region at x 90, width 20, with
		// no margins has its width cut to 10.
		int left = region.x - offsetX;
		if (left < 0) {
			left = 0;
		}
		int top = region.y - offsetY;
		if (top < 0) {
			top = 0;
		}
		int width = region.width + offsetX + extraWidth;
		if (left + width > atlasBitmap.getWidth()) {
			width = atlasBitmap.getWidth() - left;
		}
		int height = region.height + offsetY + extraHeight;
		if (top + height > atlasBitmap.getHeight()) {
			height = atlasBitmap.getHeight() - top;
		}
		// cropBitmap returns null when the clamped width or height is not positive.
		return BitmapUtils.cropBitmap(atlasBitmap, left, top, width, height);
	}

	public final synchronized Bitmap getScaledSprite(Context context,
			String name, int targetWidth, int targetHeight) {
		Bitmap result = null;
		if (atlasBitmap == null || atlasBitmap.isRecycled()) {
			loadAtlasImage(context);
		}
		Region region = regions.get(name);
		if (region != null) {
			Bitmap cropped = cropRegion(region);
			if (cropped != null) {
				// The sprite is stretched when the target size does not match its aspect ratio. An
				// unknown name or a missing image gives null.
				result = Bitmap.createScaledBitmap(cropped, targetWidth,
						targetHeight, true);
			}
		}
		return result;
	}

	public final synchronized Bitmap getSpriteKeepRatio(Context context,
			String name, int maxSize) {
		Bitmap result = null;
		if (atlasBitmap == null || atlasBitmap.isRecycled()) {
			loadAtlasImage(context);
		}
		Region region = regions.get(name);
		if (region != null) {
			Bitmap cropped = cropRegion(region);
			if (cropped != null) {
				int width = cropped.getWidth();
				int height = cropped.getHeight();
				int targetWidth;
				int targetHeight;
				// The longer side becomes maxSize and the other side keeps the ratio, truncated.
				// For maxSize 64, 200x100 gives ratio 2 and 64x32, while 100x200 gives 32x64.
				if (width == height) {
					targetWidth = maxSize;
					targetHeight = maxSize;
				} else {
					float ratio = (float) width / (float) height;
					if (width > height) {
						targetWidth = maxSize;
						targetHeight = (int) ((float) maxSize / ratio);
					} else {
						targetHeight = maxSize;
						targetWidth = (int) ((float) maxSize * ratio);
					}
				}
				result = Bitmap.createScaledBitmap(cropped, targetWidth,
						targetHeight, true);
			}
		}
		return result;
	}

	public final class Region {
		String name;
		int x;
		int y;
		int width;
		int height;

		public Region(String name, int x, int y, int width, int height) {
			this.name = name;
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
		}
	}
}
