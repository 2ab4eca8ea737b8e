/*
 * Stores image bytes in AbstractCache under their address and decodes them into a Bitmap on every
 * read, so each call returns a new Bitmap.
 */
package it.ixdevex.la7tg.smartphone.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Cache of downloaded image bytes, keyed by image address.
 */
public class ImageCache extends AbstractCache<String, byte[]> {

	public ImageCache(String name, int maxCapacity, long expirationInMinutes) {
		super(name, maxCapacity, expirationInMinutes);
	}

	/**
	 * Decodes the cached bytes of the image, or returns null when the image is not cached.
	 */
	public Bitmap getBitmapFromCache(String url) {
		byte[] data = getValFromCache(url);
		if (data == null) {
			return null;
		}
		// decodeByteArray returns null for bytes it cannot decode, so null can also mean
		// unreadable image data.
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
