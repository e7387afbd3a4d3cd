// Stand-in for Google Mobile Ads com.google.android.gms.ads.InterstitialAd (the full-screen ad). It
// draws nothing and records what was asked (getLoadCount, getShowCount). A requested ad arrives
// later, as from the network: it is loaded once the main thread's queue runs.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;
    private int loadCount;
    private int showCount;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        loadCount++;
        handler.post(() -> loaded = true);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            showCount++;
            loaded = false;
        }
    }

    /**
     * Test only: how many ads were requested.
     */
    public int getLoadCount() {
        return loadCount;
    }

    /**
     * Test only: how many ads were shown.
     */
    public int getShowCount() {
        return showCount;
    }
}
