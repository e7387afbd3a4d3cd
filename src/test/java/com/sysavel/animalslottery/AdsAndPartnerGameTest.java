package com.sysavel.animalslottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.sysavel.data.GameDatabase;
import com.sysavel.desktop.GameServerStandIn;
import com.sysavel.platform.BillingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.Callable;

/** The game's ad calls through the launcher's AdsHandler; the partner game's install offer (AndroidPlatformServices). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGL20Check.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AdsAndPartnerGameTest {
    /**
     * The partner game's package. install(PARTNER) makes it look installed, and the expected store
     * URLs are built from it.
     */
    private static final String PARTNER = "com.mexsoftware.loteriagame";

    private GameServerStandIn server;

    @Before
    public void startServer() throws Exception {
        server = GameServerStandIn.start();
        System.setProperty("lottery.api", server.baseUrl());
    }

    @After
    public void stop() throws Exception {
        // Closes the window before the server stops; close() does nothing when no window is alive,
        // as in the tests that never open one.
        GameWindow.close();
        server.stop();
    }

    private static void idle() {
        // Runs the messages queued on the main looper; the ad calls below take effect only after
        // this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers the package with Robolectric's package manager so lookups by that name find
        // it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static int posts(GameServerStandIn server, String path) {
        // Counts exact matches, so the path must be given as the server records it, such as
        // "setInstallLotMex.php".
        return Collections.frequency(server.requests(), path);
    }

    /** Runs the main looper (the UI thread's queue) until the condition holds. */
    private static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Gives up after 10 s. Each pass idles the looper, then sleeps 20 ms so work on other
        // threads can post back to it.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("condition not met", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void gameAdCallsReachTheLauncherAdsHandler() {
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        // Static fields, read after setup() so they hold this launcher's ads.
        InterstitialAd full = AndroidLauncher.interstitialAd;
        AdView banner = AndroidLauncher.bannerAdView;

        // message 2: an interstitial is requested; it is not ready yet, so nothing shows
        launcher.game.loadFullAd();
        idle();
        assertEquals(1, full.getLoadCount());
        assertEquals(0, full.getShowCount());
        // message 3: the loaded one shows
        launcher.game.showFullAd();
        idle();
        assertEquals(1, full.getShowCount());

        // message 1: a banner request, shown; message 0: destroyed and hidden
        assertTrue(launcher.game.showBanner());
        idle();
        assertEquals(1, banner.getLoadCount());
        assertEquals(View.VISIBLE, banner.getVisibility());
        launcher.game.hideBanner();
        idle();
        assertTrue(banner.isDestroyed());
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void adsArePacedAndAnInterstitialShowsOnlyWhenLoaded() {
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        InterstitialAd full = AndroidLauncher.interstitialAd;

        // nothing loaded: showing shows nothing; the next two calls of each are skipped
        launcher.game.showFullAd();
        launcher.game.loadFullAd();
        launcher.game.showFullAd();
        launcher.game.showFullAd();
        idle();
        assertEquals(0, full.getLoadCount());
        assertEquals(0, full.getShowCount());

        // a request while one is loaded also shows the loaded one (message 2 goes on into 3)
        launcher.game.loadFullAd();
        idle();
        launcher.game.loadFullAd();
        idle();
        // The first request loads. The second finds one loaded, so it loads again and shows the
        // loaded one: 2 loads, 1 show.
        assertEquals(2, full.getLoadCount());
        assertEquals(1, full.getShowCount());

        // the banner shows on every second call
        assertTrue(launcher.game.showBanner());
        assertFalse(launcher.game.showBanner());
        assertTrue(launcher.game.showBanner());
        idle();
        // Three calls, of which the first and third show: 2 loads.
        assertEquals(2, AndroidLauncher.bannerAdView.getLoadCount());
    }

    @Test
    public void installOfferWithThePartnerGameInstalledGivesCoinsOnceThenOnlyPosts() throws Exception {
        install(PARTNER);
        // Set before setup() so the launcher sees this id from the start.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        GameWindow.open(launcher.game);
        GameWindow.waitFor(() -> launcher.game.getScreen() instanceof HomeScreen, 60);
        Callable<Long> coins = () -> launcher.game.getUser().getMoney();
        // Coins are read on the render thread, like all game state in this test.
        long before = GameWindow.onRender(coins);
        String userId = GameWindow.onRender(() -> launcher.game.getUser().getId());

        // the free coins dialog's install button (InstallGameListener)
        GameWindow.run(() -> launcher.game.getHud().showFreeCoinsDialog());
        // Found by name, so the test needs no compile-time reference to the listener class.
        Class<?> installListener = Class.forName("com.sysavel.hud.InstallGameListener");
        Actor button = GameWindow.onRender(() -> GameWindow.withListener(launcher.game.getHud().getRoot(), installListener));
        assertNotNull(button);
        GameWindow.run(() -> GameWindow.tap(button));

        // The first install gives exactly 1000 coins.
        assertEquals(before + 1000, (long) GameWindow.onRender(coins));
        assertTrue(GameWindow.onRender(() -> new GameDatabase().isLotMexInstalled()));
        GameWindow.waitFor(() -> server.isLotMexInstalled(userId), 10);

        // later: a message and the post again, no more coins
        idle();
        // Counted after idling, so toasts queued earlier are not taken for the new one.
        int toasts = ShadowToast.shownToastCount();
        GameWindow.run(() -> launcher.game.getPlatformServices().installLoteriaMexicana());
        idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(launcher.game.getBundle().get("lotMexInstalada"), ShadowToast.getTextOfLatestToast());
        // Two posts: the first from the dialog button, the second from the direct call above.
        GameWindow.waitFor(() -> posts(server, "setInstallLotMex.php") == 2, 10);
        assertEquals(before + 1000, (long) GameWindow.onRender(coins));
    }

    @Test
    public void partnerGameNotInstalledOpensItsStorePage() {
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        BillingService services = launcher.game.getPlatformServices();

        // without the store app: the web page
        services.installLoteriaMexicana();
        // No store app is installed yet, so the web page opens as a new task.
        Intent web = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + PARTNER, web.getDataString());
        assertTrue((web.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // With the store app present, the market: link is used instead.
        install("com.android.vending");
        services.installLoteriaMexicana();
        assertEquals("market://details?id=" + PARTNER, shadowOf(launcher).getNextStartedActivity().getDataString());
        // Opening the store page alone never posts the install.
        assertFalse(server.requests().contains("setInstallLotMex.php"));
    }
}
