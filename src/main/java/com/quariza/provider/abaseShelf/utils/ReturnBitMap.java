package com.quariza.provider.abaseShelf.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ReturnBitMap {

	/**
	 * Decodes the picture at path at 1/sampleSize of its size; null when it cannot be decoded.
	 */
	public static Bitmap getBitmapFromFileUrl(String path, int sampleSize) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		try {
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}
