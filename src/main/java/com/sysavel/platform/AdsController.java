package com.sysavel.platform;

/**
 * Ads and device hooks of the platform.
 */
public interface AdsController extends SocialNetwork {
    /**
     * Returns the registration id for the given GCM sender id.
     */
    String getGcmRegistrationId(String senderId);

    String getVersionName();
}
