// Stand-in for the Facebook SDK 3 enum com.facebook.SessionLoginBehavior (how a login is shown).
package com.facebook;

public enum SessionLoginBehavior {
    /**
     * Only SUPPRESS_SSO; the SDK also has SSO_WITH_FALLBACK and SSO_ONLY.
     */
    SUPPRESS_SSO
}
