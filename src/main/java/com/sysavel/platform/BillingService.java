package com.sysavel.platform;

/**
 * Store billing contract; callers can query isReady() before purchase or restore.
 */
public interface BillingService {
    boolean isReady();

    void connect();

    void disconnect();

    void purchase(String sku);

    void restorePurchases();

    void consumePurchases();
}
