package com.quariza.provider.abaseShelf.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.NumberPicker;

import com.quariza.provider.R;
import com.quariza.provider.utils.DateDistance;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

/**
 * Small shared helpers: dialing, paths of picked pictures, the device id, relative times and
 * picture compression.
 */
public class PUB {

	/**
	 * Opens the dialer with phone filled in.
	 */
	public static void CallPhone(Context context, String phone) {
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.showToast(context, "电话号码为空");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * The file path behind a file: or content: uri, or null.
	 */
	public static String getRealFilePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		String data = null;
		if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		return data;
	}

	/**
	 * The IMEI when READ_PHONE_STATE is granted and the system gives it; otherwise the Android id,
	 * so there is always an id to send.
	 */
	public static String getDeviceId(Context context) {
		String id = null;
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
				== PackageManager.PERMISSION_GRANTED) {
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				id = tm.getDeviceId();
			} catch (Exception e) {
				// newer systems refuse the IMEI to ordinary apps
			}
		}
		if (TextUtils.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id == null ? "" : id;
	}

	/**
	 * Time from unixSecs until now in its largest unit: "N天", "N小时", "N分钟" (or seconds);
	 * callers append "前".
	 */
	public static String getTime(String unixSecs) {
		Long s = System.currentTimeMillis() / 1000;
		String start = TimeStringToLongUtils.getStringYearTime(unixSecs);
		String end = TimeStringToLongUtils.getStringYearTime("" + s);
		String times = DateDistance.getDistanceTimes(start, end);
		if (times.contains("天")) {
			return times.split("天")[0] + "天";
		} else if (times.contains("小时")) {
			return times.split("小时")[0] + "小时";
		} else if (times.contains("分钟")) {
			return times.split("分钟")[0] + "分钟";
		}
		return times;
	}

	/**
	 * A compressed copy of the picture at path, next to it; null when there is no such picture.
	 */
	public static File CropPic(String path) {
		if (TextUtils.isEmpty(path) || !new File(path).exists()) {
			return null;
		}
		File src = new File(path);
		return compressTo(path, new File(src.getParentFile(), "comp_" + src.getName()));
	}

	/**
	 * Compresses the picture at path in place and returns its file; null when there is no such
	 * picture.
	 */
	public static File imageCompression(String path) {
		if (TextUtils.isEmpty(path) || !new File(path).exists()) {
			return null;
		}
		return compressTo(path, new File(path));
	}

	private static File compressTo(String path, File out) {
		Bitmap bitmap = ReturnBitMap.getBitmapFromFileUrl(path, 2);
		if (bitmap == null) {
			return null;
		}
		Bitmap tmp = ImageCompression.comp(bitmap);
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(out));
			tmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
			bos = null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			close(bos);
		}
		return out;
	}

	/** Closes a stream that may be null; a failing close is ignored, as the write already ended. */
	public static void close(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				// nothing more to do
			}
		}
	}

	/**
	 * Colours the selection lines of a NumberPicker with the title blue.
	 */
	public static void setNumberPickerDividerColor(Context context, NumberPicker picker) {
		try {
			Field field = NumberPicker.class.getDeclaredField("mSelectionDivider");
			field.setAccessible(true);
			field.set(picker, new ColorDrawable(context.getResources().getColor(R.color.title_blue)));
			picker.invalidate();
		} catch (Exception e) {
			// the field is missing on some systems; the default lines stay
		}
	}
}
