/*
 * Passes a picture uri to PUB.getRealFilePath and returns the file path found there.
 */
package com.quariza.provider.abaseShelf.utils;

import android.content.Context;
import android.net.Uri;

public class ImageUtil {

	public static String getRealFilePath(Context context, Uri uri) {
		return PUB.getRealFilePath(context, uri);
	}
}
