/*
 * Stores the body of an HTTP reply so callers can poll for it: onSuccess saves the string and sets
 * loaded, isReady reports that flag, and getUrl returns the body, which is null before any reply.
 * The launcher argument is ignored.
 */
package com.sysavel.animalslottery;

import com.sysavel.data.HttpCallback;

final class StringResultHolder implements HttpCallback{

    private boolean loaded = false;
    private String value;

    StringResultHolder(final AndroidLauncher launcher) {

    }

    @Override
    public void onSuccess(String value) {
        loaded = true;
        this.value = value;
    }

    @Override
    public boolean isReady() {
        return loaded;
    }

    @Override
    public String getUrl() {
        return value;
    }

    @Override
    public void onFailure() {

    }
}
