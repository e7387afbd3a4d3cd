// Stand-in for Google Play services com.google.android.gms.common.ConnectionResult (why a client
// connection failed). Its resolution is the account chooser: it is started for a result, and the
// chooser's answer comes back to the activity's onActivityResult.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SIGN_IN_REQUIRED = 4;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean hasResolution() {
        return errorCode == SIGN_IN_REQUIRED;
    }

    public void startResolutionForResult(Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        if (hasResolution()) {
            activity.startActivityForResult(
                    new Intent("com.google.android.gms.common.account.CHOOSE_ACCOUNT"), requestCode);
        }
    }
}
