// Stand-in for Google Play services com.google.android.gms.common.api.PendingResult: the result is
// already there, so the callback is called at once.
package com.google.android.gms.common.api;

public final class PendingResult {
    private final Result result;

    public PendingResult(Result result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback callback) {
        callback.onResult(result);
    }
}
