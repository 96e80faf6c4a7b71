// Plain stand-in for Google Play services: only the type of a field the app declares and never uses.
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {
}
