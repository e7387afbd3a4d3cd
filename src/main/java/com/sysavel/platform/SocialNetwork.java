package com.sysavel.platform;

/**
 * Platform hook for social sign-in, sharing and analytics events; the HUD sends its button-click
 * tracking through this.
 */
public interface SocialNetwork {
	public void login();

    public void share(String lang, String facebookDescripcion);

    public void trackEvent(String screen, String categoria, String evento, String nombre);

    public void setAutoLogin(boolean value);
    
    String getPreference(String key);

    void logout();

    int getStatus();
}
