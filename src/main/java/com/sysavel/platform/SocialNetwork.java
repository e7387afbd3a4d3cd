package com.sysavel.platform;

/**
 * Platform hook for ads, shop purchases and analytics events; the HUD sends its button-click
 * tracking through this.
 */
public interface SocialNetwork {
	public void loadFullAd();

    public void purchase(String productId, String sku);

    public void trackEvent(String screen, String categoria, String evento, String nombre);

    public void setBannerVisible(boolean visible);
    
    String getPreference(String key);

    void showFullAd();

    int getBannerHeight();
}
