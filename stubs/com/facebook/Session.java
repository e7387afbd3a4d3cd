// Stand-in for the Facebook SDK 3 class com.facebook.Session (the Facebook login session).
// There is no Facebook account unless a test sets one with Session.setAccount(user): a login then
// fails (CLOSED_LOGIN_FAILED). The status callback is called at once, on the calling thread.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.model.GraphUser;

import java.util.List;

public class Session {

    private static GraphUser account;
    private static Session activeSession;

    private SessionState state = SessionState.CREATED;
    GraphUser user;

    /**
     * Test only: the Facebook user that a login opens a session for; null (the default) is no
     * account.
     */
    public static void setAccount(GraphUser user) {
        account = user;
    }

    public Session(Context context) {
    }

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Session build() {
            return new Session(null);
        }
    }

    public static class OpenRequest {
        private StatusCallback callback;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }

        public OpenRequest setPermissions(List<String> permissions) {
            // Permissions are ignored here, where the SDK asks the user for them at login.
            return this;
        }

        public OpenRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
            return this;
        }
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    /**
     * No token is ever cached, so there is never a session to open from the cache.
     */
    public static Session openActiveSessionFromCache(Context context) {
        return null;
    }

    public SessionState getState() {
        return state;
    }

    public boolean isOpened() {
        return state == SessionState.OPENED;
    }

    public boolean isClosed() {
        return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
    }

    /**
     * Logs in with the account a test set, or fails when there is none.
     */
    public void openForPublish(OpenRequest request) {
        user = account;
        state = user != null ? SessionState.OPENED : SessionState.CLOSED_LOGIN_FAILED;
        if (request.callback != null) {
            request.callback.call(this, state,
                    user != null ? null : new FacebookException("Log in attempt failed."));
        }
    }

    public void closeAndClearTokenInformation() {
        user = null;
        state = SessionState.CLOSED;
    }

    /**
     * Never handles a result, where the SDK's Session completes a pending login with it.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }
}
