// Stand-in for Google Mobile Ads com.google.android.gms.ads.AdView (the banner). A plain View that
// draws nothing: it records what was asked (getLoadCount, isDestroyed; hiding is its visibility).
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdSize adSize;
    private int loadCount;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        loadCount++;
        destroyed = false;
    }

    public void destroy() {
        destroyed = true;
    }

    /**
     * Test only: how many banner requests were made.
     */
    public int getLoadCount() {
        return loadCount;
    }

    /**
     * Test only: whether destroy() was called after the last request.
     */
    public boolean isDestroyed() {
        return destroyed;
    }
}
