// Stand-in for the Facebook SDK 3 class com.facebook.Request (a Graph API request). The "me"
// request answers with the session's user, or null when the session is not open; the callback is
// called at once, on the calling thread.
package com.facebook;

import com.facebook.model.GraphUser;

public class Request {

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private final Session session;
    private final GraphUserCallback callback;

    private Request(Session session, GraphUserCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback);
    }

    public void executeAsync() {
        callback.onCompleted(session.isOpened() ? session.user : null, new Response());
    }
}
