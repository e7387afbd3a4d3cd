// Stand-in for Google Play services com.google.android.gms.common.api.Result (a call's result).
package com.google.android.gms.common.api;

public interface Result {
}
