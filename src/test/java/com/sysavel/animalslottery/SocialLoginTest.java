package com.sysavel.animalslottery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.google.android.gms.common.api.GoogleApiClient;
import com.sysavel.desktop.GameServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** Facebook (A3) and Google (A4) sign-in and share, from the launcher into its own game in the window. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGL20Check.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class SocialLoginTest {
    /**
     * Static so that every test shares the one launcher and game built by game().
     */
    private static GameServerStandIn server;
    private static AndroidLauncher launcher;

    /** The launcher (built once, with no Google account) and its game on the home screen. */
    private static AnimalLotteryGame game() throws Exception {
        // Built on first use and reused by later tests, so each test sets the account state it
        // needs.
        if (launcher == null) {
            server = GameServerStandIn.start();
            System.setProperty("lottery.api", server.baseUrl());
            // No Google account while the launcher is built. Tests set one when they need it.
            GoogleApiClient.setAccount(null);
            launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
            GameWindow.open(launcher.game);
            // Allows up to 60 s for the splash to finish loading.
            GameWindow.waitFor(() -> launcher.game.getScreen() instanceof HomeScreen, 60);
        }
        return launcher.game;
    }

    private static long coins() throws Exception {
        return GameWindow.onRender(() -> launcher.game.getUser().getMoney());
    }

    private static void idle() {
        // Drains the paused main looper, so Android callbacks posted so far run before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The next activity the launcher started for a result. The launcher serves every test of the class, and
     * Robolectric gives each test a new instrumentation, so this reads the one the launcher was built with.
     */
    private static IntentForResult started() {
        Object instrumentation = ReflectionHelpers.getField(launcher, "mInstrumentation");
        return ReflectionHelpers.callInstanceMethod(Shadow.extract(instrumentation), "getNextStartedActivityForResult");
    }

    private static void answer(IntentForResult request, int resultCode) {
        // The results carry only a code, with no data Intent.
        shadowOf(launcher).callOnActivityResult(request.requestCode, resultCode, null);
    }

    private static GraphUser facebookUser() {
        // Id 1001 reappears in the picture URL and in the social id posted to the server.
        GraphUser user = new GraphUser("1001", "Ana Perez");
        user.setProperty("email", "ana@example.com");
        return user;
    }

    @Test
    public void facebookLoginShareAndLogoutFromTheLauncher() throws Exception {
        AnimalLotteryGame game = game();
        Session.setAccount(facebookUser());
        GameWindow.run(() -> game.getFacebook().login());

        assertTrue(Session.getActiveSession().isOpened());
        assertTrue(FacebookManager.loggedIn);
        // The avatar URL is built from the Facebook id, at 128 by 128.
        String url = "https://graph.facebook.com/1001/picture?height=128&width=128&type=normal";
        assertTrue(GameWindow.onRender(() -> url.equals(game.getUser().getImage())
                && game.getDatabase().hasSession() && game.getDatabase().isFacebookLoggedIn()
                && game.getPreferences().getString("oponentes").contains(url)));
        String id = GameWindow.onRender(() -> game.getUser().getId());
        // The social login is posted asynchronously, so this polls up to 10 s for the server to
        // record it.
        long end = System.currentTimeMillis() + 10000;
        while (server.socialLogin(id) == null && System.currentTimeMillis() < end) Thread.sleep(50);
        Map<String, String> posted = server.socialLogin(id);
        assertEquals("ana@example.com", posted.get("email"));
        assertEquals("Ana Perez", posted.get("nombre"));
        assertEquals("1001", posted.get("idRedSocial"));
        // A Facebook sign-in posts redSocial "F".
        assertEquals("F", posted.get("redSocial"));

        long before = coins();
        GameWindow.run(() -> game.getFacebook().share("Juega", "Gana monedas"));
        WebDialog feed = WebDialog.getLastShown();
        assertEquals("Gana monedas", feed.getParams().getString("caption"));
        assertEquals("Juega", feed.getParams().getString("description"));
        // A post_id in the result marks a completed share, which pays 25 coins.
        Bundle done = new Bundle();
        done.putString("post_id", "1001_1");
        GameWindow.run(() -> feed.complete(done, null));
        assertEquals(before + 25, coins());

        GameWindow.run(() -> game.getFacebook().logout());
        assertTrue(Session.getActiveSession().isClosed());
    }

    @Test
    public void optionsAndARoundAfterAFacebookLoginWhosePictureCannotBeFetched() throws Exception {
        AnimalLotteryGame game = game();
        int closed;
        // Port 0 takes a free port. Closing the socket leaves nothing listening there, so the
        // proxy connection is refused.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // The picture's https request goes to a port that refuses it
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(closed));
        try {
            // Removing the cached texture makes the login load the picture again.
            GameWindow.run(() -> game.getTextures().remove(game.getUser().getId()));
            Session.setAccount(facebookUser());
            GameWindow.run(() -> game.getFacebook().login());
            // The picture failed: the player's avatar fell back to 008
            GameWindow.waitFor(() -> game.getTextures().get(game.getUser().getId()) != null, 10);
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        // The stored image stays the https URL even though the texture fell back.
        assertTrue(GameWindow.onRender(() -> game.getUser().getImage().startsWith("https")));

        GameWindow.run(() -> GameWindow.tap(game.getHud().findActorByName("btnConfig")));
        assertTrue(GameWindow.onRender(() -> game.getHud().isOptionsDialogShown()));
        GameWindow.run(() -> game.getHud().hideOptionsDialog());

        GameWindow.run(() -> game.setScreen(new BettingScreen(game)));
        GameWindow.run(() -> {
            BettingScreen s = (BettingScreen) game.getScreen();
            // Taps only the choices not already set, since the shared game may keep choices from
            // earlier tests.
            if (!s.linesButton.isChecked() && !s.fullButton.isChecked()) GameWindow.tap(s.linesButton);
            if (!s.opponentButtons.get("1").isChecked()) GameWindow.tap(s.opponentButtons.get("1"));
            if (game.getTables().values().stream().noneMatch(CardTable::isSelected)) GameWindow.tap(GameWindow.withListener(s.stage.getRoot(), TableToggleListener.class));
            GameWindow.tap(GameWindow.withListener(s.stage.getRoot(), PlayButtonListener2.class));
        });
        assertTrue(GameWindow.onRender(() -> game.getScreen() instanceof LoteriaScreen));
        AtlasRegion avatar = GameWindow.onRender(() -> (AtlasRegion) game.getTextures().get(game.getUser().getId()));
        assertEquals("008", avatar.name);
        GameWindow.run(() -> {
            ((LoteriaScreen) game.getScreen()).animationTimer.stop();
            // The round's timer is stopped before leaving, so it does not keep running into later
            // tests.
            game.setScreen(new HomeScreen(game));
        });
    }

    @Test
    public void facebookWithoutUserAndFeedCancelOrClosePayNothing() throws Exception {
        AnimalLotteryGame game = game();
        FacebookManager facebook = (FacebookManager) game.getFacebook();
        // Clears any session the earlier tests left on the shared game.
        GameWindow.run(() -> game.getDatabase().reset());
        // With no account, the login fails and no feed dialog can be shown.
        Session.setAccount(null);
        GameWindow.run(() -> facebook.login());
        GameWindow.run(() -> facebook.share("Juega", "Gana"));
        assertFalse(Session.getActiveSession().isOpened());
        assertNull(WebDialog.getLastShown());
        assertFalse(GameWindow.onRender(() -> game.getDatabase().hasSession()));
        // The Graph user request answering no user records not logged in
        FacebookManager.loggedIn = true;
        new UserInfoCallback(new SessionOpenedCallback(facebook)).onCompleted(null, null);
        assertFalse(FacebookManager.loggedIn);

        // Logging out with no open session closes a new one
        Session failed = Session.getActiveSession();
        facebook.logout();
        assertNotSame(failed, Session.getActiveSession());
        assertTrue(Session.getActiveSession().isClosed());

        // A Facebook login signs out of Google
        GameWindow.run(() -> game.getDatabase().setGoogleSignedIn(true));
        Session.setAccount(facebookUser());
        GameWindow.run(() -> facebook.login());
        assertFalse(GameWindow.onRender(() -> game.getDatabase().isGoogleSignedIn()));

        long before = coins();
        GameWindow.run(() -> facebook.share("Juega", "Gana"));
        WebDialog cancelled = WebDialog.getLastShown();
        // An empty bundle has no post_id, and a FacebookException ends the dialog. Neither of them
        // pays.
        GameWindow.run(() -> cancelled.complete(new Bundle(), null));
        GameWindow.run(() -> facebook.share("Juega", "Gana"));
        WebDialog closed = WebDialog.getLastShown();
        GameWindow.run(() -> closed.complete(null, new FacebookException("closed")));
        assertEquals(before, coins());
    }

    @Test
    public void googleSignInShareAndSignOutFromTheLauncher() throws Exception {
        AnimalLotteryGame game = game();
        GoogleApiClient.setAccount(null);
        // Kept to show that sign-in replaces the client.
        GoogleApiClient first = launcher.apiClient;
        GameWindow.run(() -> game.getPlatformServices().signIn());
        idle();
        assertNotSame(first, launcher.apiClient);
        IntentForResult chooser = started();
        assertEquals("com.google.android.gms.common.account.CHOOSE_ACCOUNT", chooser.intent.getAction());
        // Request code 1 is the account chooser. Sharing uses 3, below.
        assertEquals(1, chooser.requestCode);
        // The account is set just before answering, so the connection after RESULT_OK finds it.
        GoogleApiClient.setAccount("ana@gmail.com");
        answer(chooser, Activity.RESULT_OK);
        idle();
        assertTrue(launcher.apiClient.isConnected());
        assertTrue(GameWindow.onRender(() -> game.getDatabase().isGoogleSignedIn()));

        long before = coins();
        GameWindow.run(() -> game.getPlatformServices().share("Juega conmigo"));
        idle();
        IntentForResult share = started();
        assertEquals(3, share.requestCode);
        assertEquals(Intent.ACTION_SEND, share.intent.getAction());
        assertEquals("Juega conmigo", share.intent.getStringExtra(Intent.EXTRA_TEXT));
        answer(share, Activity.RESULT_OK);
        // The share reward arrives asynchronously, so this waits up to 10 s.
        GameWindow.waitFor(() -> game.getUser().getMoney() == before + 25, 10);

        GameWindow.run(() -> game.getPlatformServices().signOut());
        assertFalse(GameWindow.onRender(() -> game.getDatabase().isGoogleSignedIn()));
        // Sign-out reconnects at once. After idle, the revoked access leaves the client
        // unconnected.
        assertTrue(launcher.apiClient.isConnecting());
        idle();
        // Access was revoked, so the reconnection finds no account
        assertFalse(launcher.apiClient.isConnected());
    }

    @Test
    public void googleCancelledChooserOrSharePaysNothingAndSignOutRevokesOnlyAConnectedClient() throws Exception {
        AnimalLotteryGame game = game();
        GoogleApiClient.setAccount(null);
        GameWindow.run(() -> game.getPlatformServices().signIn());
        idle();
        IntentForResult chooser = started();
        answer(chooser, Activity.RESULT_CANCELED);
        idle();
        assertFalse(launcher.apiClient.isConnected());

        long before = coins();
        GameWindow.run(() -> game.getPlatformServices().share("Juega"));
        idle();
        IntentForResult share = started();
        answer(share, Activity.RESULT_CANCELED);
        // Lets any reward posted from the cancelled share reach the render thread before the
        // balance is compared.
        GameWindow.frames(3);
        assertEquals(before, coins());

        GoogleApiClient.setAccount("ana@gmail.com");
        GameWindow.run(() -> game.getDatabase().setGoogleSignedIn(true));
        GameWindow.run(() -> game.getPlatformServices().signOut());
        assertFalse(GameWindow.onRender(() -> game.getDatabase().isGoogleSignedIn()));
        // The client was never connected, so sign-out neither revoked access nor reconnected.
        assertFalse(launcher.apiClient.isConnecting());
        launcher.apiClient.connect();
        idle();
        // Nothing was revoked: the account still signs in
        assertTrue(launcher.apiClient.isConnected());
    }
}
