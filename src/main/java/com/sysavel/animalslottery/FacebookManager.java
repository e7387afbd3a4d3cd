/*
 * Runs Facebook login, feed sharing and logout through the Session API of the Facebook SDK, for
 * the PermissionsHandler interface. login and share both go through openSession with the same
 * permission list and differ only in the publish flag and the status callback:
 * SessionOpenedCallback leads to UserInfoCallback, which registers the social login, while
 * SessionLoginCallback leads to PostLoginUserCallback, which calls shareFeedPost. Those callbacks
 * read logger, activity and loginCallback from this object and set the static loggedIn flag.
 * logout clears the token of the active session.
 */
package com.sysavel.animalslottery;

import android.app.Activity;
import android.os.Bundle;

import com.sysavel.data.HttpCallback;
import com.sysavel.platform.PermissionsHandler;
import com.badlogic.gdx.utils.Logger;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;

import java.util.Arrays;
import java.util.List;

public final class FacebookManager implements PermissionsHandler {
    /**
     * Static, so it is shared by every instance; the user callbacks set it true when the me
     * request returns a user and false when it does not.
     */
    public static boolean loggedIn;
    /**
     * Both login and share pass this list, publish_actions included.
     */
    static final List<String> readPermissions = Arrays.asList(
            "publish_actions",
            "user_friends",
            "read_custom_friendlists",
            "user_birthday");
    /**
     * The callbacks cast this to AndroidLauncher to reach the game, so it must be that type for
     * the feed and login flows to work.
     */
    public Activity activity;
    Logger logger = new Logger(getClass().getName(), Logger.DEBUG);
    /**
     * Receives the reply to the insertaInfoRedSocial.php post made in UserInfoCallback.
     */
    HttpCallback loginCallback = new LoginLogCallback(this);

    public FacebookManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Builds a fresh Session on each call. SUPPRESS_SSO keeps the SDK from signing in through the
     * installed Facebook app, so login happens in a web dialog. Returns the session it opened, or
     * null when neither branch applies.
     */
    private Session openSession(Activity activity,
                                boolean publish,
                                Session.StatusCallback callback, List<String> permissions) {
        Session session = null;
        Session.OpenRequest request = new Session.OpenRequest(activity).setCallback(callback);
        if (permissions != null) request.setPermissions(permissions);
        request.setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO);
        session = new Session.Builder(activity.getBaseContext()).build();
        logger.info("Session state: " + session.getState() + ", session isOpened: " + session.isOpened());
        // With publish true this branch runs whatever the state, so the else-if is reached only
        // with publish false. For share, a new session in CREATED goes through the cache path, one
        // in CREATED_TOKEN_LOADED opens directly, and any other state returns null without
        // opening.
        if (SessionState.CREATED.equals(session.getState()) || publish) {

            logger.info("setting active session..");
            Session.setActiveSession(session);
            // A cached token opens the session without UI; only when none exists is the request
            // opened for publish, which shows the login dialog.
            if (Session.openActiveSessionFromCache(this.activity) == null) {
                logger.info("cannot open session from cache, try by other way...");
                session.openForPublish(request);
            }

        }
        else if (SessionState.CREATED_TOKEN_LOADED.equals(session.getState()) || publish) {
            Session.setActiveSession(session);
            session.openForPublish(request);
        }
        else session = null;
        return session;
    }

    /**
     * publish true, so a session is always made active and opened.
     */
    @Override
    public void login() {
        openSession(this.activity, true,
                new SessionOpenedCallback(this), readPermissions);
    }

    /**
     * publish false, so opening depends on the new session's state.
     */
    @Override
    public void share(final String description, final String caption) {
        openSession(this.activity, false,
                new SessionLoginCallback(this, description, caption), readPermissions);
    }


    /**
     * Funcion de desconexion de facebook no requiere permisos
     */
    public void disconnectFromFacebook() {
        System.err.println("****************disconnectFromFacebook 1");
        final Session session = Session.getActiveSession();
        System.err.println("****************disconnectFromFacebook 2");

        // When no open session is active, a new one is made active and then closed, which still
        // clears any stored token information.
        if (session != null && !session.isClosed()) {
            System.err.println("****************disconnectFromFacebook 3");
            System.err.println("Session FB is not null..");
            session.closeAndClearTokenInformation();
        } else {
            System.err.println("****************disconnectFromFacebook 4");
            final Session localSession = new Session(this.activity);
            System.err.println("****************disconnectFromFacebook 5");
            Session.setActiveSession(localSession);
            System.err.println("****************disconnectFromFacebook 6");
            localSession.closeAndClearTokenInformation();
            System.err.println("****************disconnectFromFacebook 7");
        }
    }

    // WEB DIALOG CALLBACK SECTION
    public void shareFeedPost(final String description, final String caption) {
        // Feed parameters: the game name comes from resources, while caption and description come
        // from the caller.
        Bundle params = new Bundle();
        params.putString("name", this.activity.getResources().getString(R.string.nombre_juego));
        params.putString("caption", caption);
        params.putString("description", description);
        params.putString("link", "https://play.google.com/store/apps/details?id=com.example.lottery&hl=en");
        params.putString("picture", "http://images.example/logo_512.png");


        // Uses the active session that was opened before; FeedDialogListener handles the dialog's
        // result.
        WebDialog feedDialog = (
                new WebDialog.FeedDialogBuilder(this.activity,
                        Session.getActiveSession(),
                        params))
                .setOnCompleteListener(new FeedDialogListener(this))
                .build();
        feedDialog.show();
    }

    @Override
    public void logout() {
        System.err.println("****************setDisconnect 1");
        disconnectFromFacebook();
    }


}
