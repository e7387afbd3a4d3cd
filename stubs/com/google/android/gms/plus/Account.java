// Stand-in for Google Play services com.google.android.gms.plus.Account (Plus.AccountApi).
// Revoking takes back the app's access: the client disconnects and the account is no longer
// signed in, so the next connect fails with SIGN_IN_REQUIRED.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class Account {
    Account() {
    }

    public PendingResult revokeAccessAndDisconnect(GoogleApiClient client) {
        client.disconnect();
        GoogleApiClient.setAccount(null);
        return new PendingResult(new Status(0));
    }
}
