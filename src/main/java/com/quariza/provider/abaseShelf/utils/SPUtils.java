package com.quariza.provider.abaseShelf.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.quariza.provider.QuariZaApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * One SharedPreferences file for the whole app. Objects are stored as Base64 of their Java
 * serialization in a string entry and read back as the same class.
 */
public class SPUtils {

	private static final String NAME = "config";

	/**
	 * The application context is used when there is one, so a context that is not attached yet
	 * (an Activity in a field initialiser) also works.
	 */
	private static SharedPreferences sp(Context context) {
		Context app = QuariZaApplication.getContext();
		if (app == null) {
			app = context.getApplicationContext();
		}
		return app.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return sp(context).getBoolean(key, defValue);
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).apply();
	}

	public static String getString(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public static void saveString(Context context, String key, String value) {
		sp(context).edit().putString(key, value).apply();
	}

	/**
	 * The object saved under key, or null when there is none or it cannot be read back.
	 */
	public static Object getObject(Context context, String key) {
		String str = sp(context).getString(key, null);
		if (str == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(
					new ByteArrayInputStream(Base64.decode(str, Base64.DEFAULT)));
			Object o = in.readObject();
			in.close();
			return o;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * value must be Serializable; null removes the entry.
	 */
	public static void saveObject(Context context, String key, Object value) {
		if (value == null) {
			sp(context).edit().remove(key).apply();
			return;
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bos);
			out.writeObject((Serializable) value);
			out.close();
			sp(context).edit().putString(key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT)).apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
