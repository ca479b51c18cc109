/*
 * Wraps bitmap decoding, allocation and cropping in retry loops that react to OutOfMemoryError by
 * requesting garbage collection, sleeping and trying again. When every retry fails they fall back
 * to a small placeholder bitmap. Assets are decoded through a rewindable stream, and resources can
 * be scaled on load. A bitmap can also be written out as a JPEG to external storage or to the
 * cache directory.
 */
package com.a.a.image;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class BitmapUtils {
	/**
	 * This is the last-resort result of the retry loops: it makes two garbage-collection requests
	 * 200 ms apart, then returns a 32x32 bitmap, ARGB_8888 when no config is given.
	 */
	private static Bitmap createPlaceholder(Bitmap.Config config) {
		System.gc();
		try {
			Thread.sleep(200L);
		} catch (InterruptedException e) {
		}
		System.gc();
		if (config == null) {
			config = Bitmap.Config.ARGB_8888;
		}
		return Bitmap.createBitmap(32, 32, config);
	}

	private static Bitmap decodeSafely(InputStream inputStream) {
		Bitmap result = null;
		if (inputStream != null) {
			// Marking with the largest limit lets reset rewind to the start after an
			// OutOfMemoryError, so each retry decodes the whole image again.
			inputStream.mark(Integer.MAX_VALUE);
			for (int retry = 0; retry < 10; retry++) {
				try {
					// A null from the decoder is returned as is; only thrown errors lead to a
					// retry or to the placeholder.
					result = BitmapFactory.decodeStream(inputStream);
					return result;
				} catch (OutOfMemoryError e) {
					System.gc();
					// Delays grow as 0, 50, 100 ... 450 ms over the ten attempts. If the stream
					// cannot be rewound, the loop stops and the placeholder is returned.
					long delay = retry * 50;
					try {
						Thread.sleep(delay);
					} catch (InterruptedException ex) {
					}
					try {
						inputStream.reset();
					} catch (IOException ex) {
						break;
					}
				} catch (Exception ex) {
					Log.d("@@@ERR", ex.getLocalizedMessage());
					return createPlaceholder(null);
				}
			}
			return createPlaceholder(null);
		}
		return result;
	}

	public static Bitmap loadResource(Context context, int resId, int width,
			int height) {
		Bitmap result = null;
		// A failed or null decode is retried up to ten times with delays of 0, 25 ... 225 ms. Once
		// a decode succeeds, later retries reuse it and only redo the scaling.
		for (int retry = 0; retry < 10; retry++) {
			try {
				if (result == null) {
					result = BitmapFactory.decodeResource(
							context.getResources(), resId);
					if (result == null) {
						System.gc();
						long delay = retry * 25;
						try {
							Thread.sleep(delay);
						} catch (InterruptedException ex) {
						}
						continue;
					}
				}
				// Both sizes zero means no scaling, and both positive means scaling. Any other
				// combination, such as 0 by 50, returns null.
				if (width == 0 && height == 0) {
					return result;
				}
				if (width > 0 && height > 0) {
					return Bitmap.createScaledBitmap(result, width, height,
							true);
				}
				return null;
			} catch (OutOfMemoryError e) {
				System.gc();
				long delay = retry * 25;
				try {
					Thread.sleep(delay);
				} catch (InterruptedException ex) {
				}
			} catch (Exception ex) {
				System.gc();
				long delay = retry * 25;
				try {
					Thread.sleep(delay);
				} catch (InterruptedException exx) {
				}
			}
		}
		result = createPlaceholder(null);
		return result;
	}

	public static Bitmap createBitmap(int width, int height,
			Bitmap.Config config) {
		// Non-positive sizes return null without trying. An OutOfMemoryError is retried ten times
		// before falling back to a placeholder in the requested config.
		if (width > 0 && height > 0) {
			for (int retry = 0; retry < 10; retry++) {
				try {
					return Bitmap.createBitmap(width, height, config);
				} catch (OutOfMemoryError e) {
					System.gc();
					long delay = retry * 25;
					try {
						Thread.sleep(delay);
					} catch (InterruptedException ex) {
					}
				}
			}
			return createPlaceholder(config);
		}
		return null;
	}

	public static Bitmap cropBitmap(Bitmap source, int x, int y, int width,
			int height) {
		Bitmap result = null;
		if (width > 0 && height > 0) {
			for (int retry = 0; retry < 10; retry++) {
				try {
					return Bitmap.createBitmap(source, x, y, width, height);
				} catch (OutOfMemoryError e) {
					System.gc();
					long delay = retry * 25;
					try {
						Thread.sleep(delay);
					} catch (InterruptedException ex) {
					}
				}
			}
			return createPlaceholder(null);
		}
		return result;
	}

	public static Bitmap loadAsset(Context context, String assetName) {
		Bitmap result = null;
		AssetManager assetManager = context.getAssets();
		// Try-with-resources closes the asset stream. A missing asset makes open throw, which
		// leaves the result null.
		try (InputStream inputStream = assetManager.open(assetName)) {
			result = decodeSafely(inputStream);
		} catch (IOException e) {
		}
		return result;
	}

	public static String saveToSdCard(Context context, Bitmap bitmap,
			String directory, String fileName) {
		String result = null;
		String state = Environment.getExternalStorageState();
		boolean mounted = false;
		boolean writable = false;
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mounted = true;
			writable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			mounted = true;
			writable = false;
		}
		// Writes go to the directory under external storage only when storage is mounted writable.
		// A read-only or absent card shows a toast and falls back to the app cache directory,
		// where the directory argument is not used.
		boolean useSdCard = mounted && writable;
		File directoryFile;
		if (useSdCard) {
			directoryFile = new File(Environment.getExternalStorageDirectory(),
					directory);
			directoryFile.mkdirs();
		} else {
			Toast.makeText(context, "SD card not present", Toast.LENGTH_LONG)
					.show();
			directoryFile = context.getCacheDir();
		}
		File outputFile = new File(directoryFile, fileName);
		try {
			OutputStream outputStream;
			outputStream = new FileOutputStream(outputFile);
			// Saves as JPEG at quality 90 whatever extension fileName has. Returns the file path,
			// or null after a toast if opening or writing fails.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
			outputStream.flush();
			outputStream.close();
			result = outputFile.toString();
		} catch (Exception e) {
			Toast.makeText(context,
					"SD card error :" + e.getLocalizedMessage(),
					Toast.LENGTH_LONG).show();
			result = null;
		}
		return result;
	}
}
