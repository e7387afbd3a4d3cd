package com.sysavel.platform;

/**
 * Google sign-in, share and sign-out, the Loteria Mexicana install, and the legacy database import.
 */
public interface BillingService {
    boolean hasLegacyDatabase();

    void signIn();

    void importLegacyDatabase();

    void share(String text);

    void installLoteriaMexicana();

    void signOut();
}
