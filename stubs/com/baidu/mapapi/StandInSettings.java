// Plain stand-in for the Baidu map and location SDKs (no such class in the SDK): the settings the
// stand-ins answer from, read at each answer from system properties. quariza.lat / quariza.lng give
// the device position (default Shanghai), quariza.city / quariza.province / quariza.district /
// quariza.addr its address, and quariza.geo.<address or city> = "lat,lng" the point a geocode or
// POI search of that address or city finds (else the device position).
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

public final class StandInSettings {
    private StandInSettings() {
    }

    public static double lat() {
        return Double.parseDouble(System.getProperty("quariza.lat", "31.2304"));
    }

    public static double lng() {
        return Double.parseDouble(System.getProperty("quariza.lng", "121.4737"));
    }

    public static String city() {
        return System.getProperty("quariza.city", "上海市");
    }

    public static String province() {
        return System.getProperty("quariza.province", "上海市");
    }

    public static String district() {
        return System.getProperty("quariza.district", "黄浦区");
    }

    public static String addr() {
        return System.getProperty("quariza.addr", "上海市黄浦区人民大道200号");
    }

    /** The point found for an address in a city: quariza.geo.<address>, else quariza.geo.<city>, else the device position. */
    public static LatLng place(String city, String address) {
        String value = address == null ? null : System.getProperty("quariza.geo." + address);
        if (value == null && city != null) {
            value = System.getProperty("quariza.geo." + city);
        }
        if (value == null) {
            return new LatLng(lat(), lng());
        }
        String[] parts = value.split(",");
        return new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
    }

    /** Answers arrive on the main thread, as the SDK's do. */
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
