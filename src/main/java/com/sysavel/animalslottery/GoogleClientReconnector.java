/*
 * Restarts the Google API client when the awaited result arrives: onResult ignores the result and
 * calls disconnect and then connect on launcher.apiClient, in that order.
 */
package com.sysavel.animalslottery;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

/**
 * Callback que lanza la reconexion a los servicios de google
 */
final class GoogleClientReconnector implements ResultCallback {
    private AndroidLauncher launcher;
    GoogleClientReconnector(final AndroidLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onResult(Result result) {
        launcher.apiClient.disconnect();
        launcher.apiClient.connect();
    }
}
