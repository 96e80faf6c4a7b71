/*
 * App-wide values: a slash-wrapped app folder name and the device SDK level as an Integer.
 */
package com.quariza.provider.abaseShelf.data;

import android.os.Build;

public class DataManager {

	public static String AppName = "/" + "QuariZaWang" + "/";

	public static final Integer version = Integer.valueOf(Build.VERSION.SDK);

}
