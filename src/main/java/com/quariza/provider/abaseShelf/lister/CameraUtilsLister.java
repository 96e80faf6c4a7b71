/*
 * Opens the camera or the gallery from a click listener, then decodes the returned image into a
 * downsampled Bitmap. The camera writes image.jpg to external storage, and getRightBitmap() reads
 * that file back and turns it 90 degrees. A gallery Uri goes to getRightBitmap(Uri), which
 * resolves the file path through ImageUtil using the stored Activity. All state is static, so the
 * bitmap fields and the Activity are shared across instances and calls.
 */
package com.quariza.provider.abaseShelf.lister;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;

import com.quariza.provider.abaseShelf.utils.ImageUtil;

import java.io.File;

public class CameraUtilsLister {
	private static final int TAKE_PICTURE = 0;
	private static final int CHOOSE_PICTURE = 1;
	/**
	 * Static but set by the constructor, so the last Activity passed in is the one used;
	 * getRightBitmap(Uri) needs an instance to have been constructed first.
	 */
	private static Activity activity;
	private static Bitmap bitmap, newBitmap;
	private static final int PHOTOSIZE = 1024 * 1024;

	public CameraUtilsLister(Activity activity) {
		this.activity = activity;
	}

	public static Bitmap getRightBitmap() {
		try {
			Options opts = new Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(
					Environment.getExternalStorageDirectory() + "/image.jpg",
					opts);
			// Sample size is the pixel count divided by 1 MiB, then halved, using integer
			// division: 4000x3000 gives 12,000,000/1,048,576 = 11, then /2 = 5; 1000x1000 gives 0,
			// so full size (1) is used.
			if (opts.outWidth * opts.outHeight / PHOTOSIZE / 2 > 0) {
				opts.inSampleSize = opts.outWidth * opts.outHeight / PHOTOSIZE
						/ 2;
			} else {
				opts.inSampleSize = 1;
			}
			opts.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(
					Environment.getExternalStorageDirectory() + "/image.jpg",
					opts);
			// A failed decode gives null; rotation recycles bitmap, so only newBitmap stays
			// usable.
			newBitmap = bitmap == null ? null : rotateBitMap(bitmap);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			// Running out of memory returns null instead of propagating the error.
			newBitmap = null;
		}
		return newBitmap;
	}

	public static Bitmap getRightBitmap(Uri originalUri) {
		try {
			Options choose_opts = new Options();
			choose_opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(
					ImageUtil.getRealFilePath(activity, originalUri),
					choose_opts);

			// Same sizing rule as the camera path, but the picked image is not rotated.
			if (choose_opts.outWidth * choose_opts.outHeight / PHOTOSIZE / 2 > 0) {
				choose_opts.inSampleSize = choose_opts.outWidth
						* choose_opts.outHeight / PHOTOSIZE / 2;
			} else {
				choose_opts.inSampleSize = 1;
			}
			choose_opts.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(
					ImageUtil.getRealFilePath(activity, originalUri),
					choose_opts);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Returns a filtered copy turned 90 degrees and recycles the input, so callers must not draw
	 * the bitmap they passed in.
	 */
	static Bitmap rotateBitMap(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.reset();
		matrix.postRotate(90);
		Bitmap b2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		if (!bitmap.isRecycled()) {
			bitmap.recycle();
		}
		return b2;
	}

	public OnClickListener camera_lister = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Picks the action by the clicked view's tag; a view with no tag throws a
			// NullPointerException, and any other tag does nothing.
			if (v.getTag().equals("拍照")) {
				Intent openCameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				String fileName = "image.jpg";
				// This is the file getRightBitmap() reads, so decode the camera result with that
				// method after the activity returns with request code 0.
				Uri imageUri = Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), fileName));

				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				openCameraIntent.putExtra("return-data", false);
				openCameraIntent.putExtra(
						"android.intent.extra.screenOrientation", 1);
				activity.startActivityForResult(openCameraIntent, TAKE_PICTURE);
			} else if (v.getTag().equals("相册")) {
				// The result comes back with request code 1; its data Uri is what
				// getRightBitmap(Uri) takes.
				Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);
				openAlbumIntent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				activity.startActivityForResult(openAlbumIntent,
						CHOOSE_PICTURE);
			}
		}
	};
}
