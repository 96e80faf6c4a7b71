/*
 * Holds the app's push message permission name as a constant.
 */
package com.quariza.provider;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.quariza.provider.permission.JPUSH_MESSAGE";
    }
}
