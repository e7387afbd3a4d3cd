// Stand-in for the Facebook SDK 3 enum com.facebook.SessionState (the states of a Session).
package com.facebook;

/**
 * No OPENING or OPENED_TOKEN_UPDATED here, which the SDK has.
 */
public enum SessionState {
    CREATED,
    CREATED_TOKEN_LOADED,
    OPENED,
    CLOSED_LOGIN_FAILED,
    CLOSED
}
