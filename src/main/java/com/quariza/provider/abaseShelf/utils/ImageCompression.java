package com.quariza.provider.abaseShelf.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class ImageCompression {

	private static final int MAX_SIDE = 1280;
	private static final int MAX_KB = 200;

	/**
	 * Scales image so its longer side is at most 1280 px, then lowers the JPEG quality until it
	 * fits in 200 KB, and returns the decoded result.
	 */
	public static Bitmap comp(Bitmap image) {
		if (image == null) {
			return null;
		}
		int w = image.getWidth();
		int h = image.getHeight();
		int side = Math.max(w, h);
		if (side > MAX_SIDE) {
			float scale = (float) MAX_SIDE / side;
			image = Bitmap.createScaledBitmap(image, Math.max(1, Math.round(w * scale)),
					Math.max(1, Math.round(h * scale)), true);
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		while (baos.size() / 1024 > MAX_KB && quality > 10) {
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		byte[] bytes = baos.toByteArray();
		Bitmap out = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		return out != null ? out : image;
	}
}
