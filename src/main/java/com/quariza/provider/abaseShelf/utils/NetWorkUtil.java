package com.quariza.provider.abaseShelf.utils;

import android.content.Context;

/**
 * Older names of the network check; both hand on to APNManager.
 */
public class NetWorkUtil {

	public static boolean checkNetworkAvailable(Context context) {
		return APNManager.isNetworkConnected(context);
	}

	public static boolean isConnected(Context context) {
		return APNManager.isNetworkConnected(context);
	}
}
