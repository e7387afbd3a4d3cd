package com.sysavel.platform;

/**
 * Ads and device hooks of the platform. The social-network methods drive the ads: login loads the
 * interstitial, logout shows it, setAutoLogin shows or hides the banner and getStatus gives the
 * banner height.
 */
public interface AdsController extends SocialNetwork {
    String getGcmRegistrationId(String senderId);

    String getVersionName();
}
