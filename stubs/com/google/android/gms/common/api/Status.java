// Stand-in for Google Play services com.google.android.gms.common.api.Status (a call's outcome).
package com.google.android.gms.common.api;

public final class Status implements Result {
    public Status(int statusCode) {
    }
}
