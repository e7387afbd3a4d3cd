/*
 * Handler that receives numbered messages and drives the shared banner and interstitial ads held
 * by AndroidLauncher. Codes 0 and 1 hide and destroy the banner or load and show it; code 2 starts
 * an interstitial load and then checks it like code 3. Code 3 shows an interstitial only if one is
 * already loaded, and any other code is ignored.
 */
package com.sysavel.animalslottery;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.android.gms.ads.AdRequest;

final class AdsHandler extends Handler {

    @Override
    public final void handleMessage(Message msg) {

        switch (msg.what) {
            case 0:
                AndroidLauncher.bannerAdView.destroy();
                AndroidLauncher.bannerAdView.setVisibility(View.GONE);
                break;
            case 1:
                AdRequest adBannerRequest = new AdRequest.Builder().build();
                AndroidLauncher.bannerAdView.loadAd(adBannerRequest);
                AndroidLauncher.bannerAdView.setVisibility(View.VISIBLE);
                break;
            case 2:
                AdRequest adRequest = new AdRequest.Builder().build();
                // Load the full interstitialAd.
                AndroidLauncher.interstitialAd.loadAd(adRequest);
                // falls through: shows the interstitial if one is already loaded
            case 3:
                // The isLoaded guard makes codes 2 and 3 do nothing visible when no interstitial
                // has finished loading.
                if (AndroidLauncher.interstitialAd.isLoaded()) {
                    AndroidLauncher.interstitialAd.show();
                }
                break;
        }
    }
}
