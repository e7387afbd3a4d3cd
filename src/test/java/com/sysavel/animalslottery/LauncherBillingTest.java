package com.sysavel.animalslottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.android.vending.billing.InAppBillingService;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Json;
import com.sysavel.animalslottery.billing.BillingResult;
import com.sysavel.animalslottery.billing.Purchase;
import com.sysavel.desktop.GameServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/** In-app billing from the launcher's start: products and pending purchases, a shop purchase, its consumption. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGL20Check.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class LauncherBillingTest {
    private static final String LAUNCHER_LOG = AndroidLauncher.class.getName();
    private static final String REFUSED = "Error purchasing. Authenticity verification failed.";

    private GameServerStandIn server;

    @Before
    public void startServer() throws Exception {
        server = GameServerStandIn.start();
        // The launcher sends its requests to the address in this property, so it must be set
        // before any launcher is built.
        System.setProperty("lottery.api", server.baseUrl());
        // Purchases recorded on the store are static, so they are cleared here to keep one test's
        // purchases out of the next.
        InAppBillingService.reset();
    }

    @After
    public void stop() throws Exception {
        GameWindow.close();
        server.stop();
    }

    /** Runs the main looper (the UI thread's queue) until the condition holds. */
    private static void idleUntil(Callable<Boolean> condition) throws Exception {
        // The deadline is 10 seconds. The condition is checked before the first idle, so a
        // condition that already holds costs no wait.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("condition not met", System.currentTimeMillis() < end);
            // The short sleep lets background threads post their callbacks before the next idle.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static boolean logged(String tag, String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start)) return true;
        }
        return false;
    }

    private static boolean storeOwns(String sku) {
        return new InAppBillingService().getPurchases(3, "com.sysavel.animalslottery", "inapp", null)
                .getStringArrayList("INAPP_PURCHASE_ITEM_LIST").contains(sku);
    }

    private static AndroidLauncher openGame() throws Exception {
        // Robolectric clears the device id between tests, so it is set again before each launcher
        // is built.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        GameWindow.open(launcher.game);
        GameWindow.waitFor(() -> launcher.game.getScreen() instanceof HomeScreen, 60);
        return launcher;
    }

    private static long coins(AndroidLauncher launcher) throws Exception {
        return GameWindow.onRender(() -> launcher.game.getUser().getMoney());
    }

    /** Runs the code here, on the UI thread, while the render thread waits (the GL thread does not draw the HUD meanwhile). */
    private static void onUiThread(Runnable code) throws Exception {
        // The render thread counts down "parked", then blocks until "done". Until "done" is
        // counted down, nothing renders while the code runs.
        CountDownLatch parked = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(1);
        Gdx.app.postRunnable(() -> {
            parked.countDown();
            try {
                done.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        parked.await();
        try {
            code.run();
        } finally {
            done.countDown();
        }
    }

    /** The shop button of the product with this SKU (its ProductPurchaseListener's product). */
    private static Actor productButton(Group root, String sku) throws Exception {
        for (Actor actor : GameWindow.findAll(root, Actor.class)) {
            for (EventListener listener : actor.getListeners()) {
                // The button is found by the listener's simple class name and its "product" field.
                // If either is renamed, this returns null and the wait on it times out.
                if (listener.getClass().getSimpleName().equals("ProductPurchaseListener")) {
                    Field product = listener.getClass().getDeclaredField("product");
                    product.setAccessible(true);
                    if (((Product) product.get(listener)).getSku().equals(sku)) return actor;
                }
            }
        }
        return null;
    }

    @Test
    public void launcherStartSetsUpBillingLoadsProductsAndChecksPendingPurchases() throws Exception {
        // The purchase is recorded before the launcher starts, so the initial inventory query
        // finds it pending. Its signature does not pass verification.
        InAppBillingService.recordPurchase("monedas_5000", "c2lnbmF0dXJh");
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();

        assertNotNull(AndroidLauncher.bannerAdView.getParent());
        assertEquals(View.GONE, AndroidLauncher.bannerAdView.getVisibility());
        assertNotNull(AndroidLauncher.interstitialAd);

        // setup -> inventory (InventoryQueryListener) -> obtieneProductos.php (ProductsResponseCallback)
        idleUntil(() -> logged(LAUNCHER_LOG, "Initial inventory query finished"));
        assertTrue(launcher.inventory.hasPurchase("monedas_5000"));
        assertTrue(server.requests().contains("obtieneProductos.php"));
        assertEquals(6, launcher.game.getProducts().size);
        assertEquals("monedas_5000", launcher.game.getProducts().get(1).getSku());
        assertEquals("5000", launcher.game.getProducts().get(1).getValue());

        // the pending purchase meets the signature check, which refuses it: it is not consumed
        assertTrue(logged(LAUNCHER_LOG, "EL SKU: monedas_5000"));
        assertTrue(logged("IABUtil/Security", "Purchase verification failed"));
        assertFalse(logged(LAUNCHER_LOG, "Proceder a consumir"));
        // The pause and idle give any consumption posted later a chance to run. The store still
        // owning the SKU shows that nothing consumed it.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(storeOwns("monedas_5000"));
    }

    @Test
    public void billingFailuresStopBeforeTheProducts() throws Exception {
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        idleUntil(() -> launcher.game.getProducts() != null);
        // Products and inventory are cleared only after the start has filled them, so anything set
        // again can come only from the calls below.
        launcher.game.setProducts(null);
        launcher.inventory = null;

        new SetupFinishedListener(launcher).onSetupFinished(new BillingResult(3, "Billing unavailable"));
        launcher.inventoryListener.onQueryInventoryFinished(new BillingResult(6, "Error refreshing inventory"), null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed to query inventory: "));

        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(launcher.game.getProducts());
        assertNull(launcher.inventory);
        // The only request is the one from the launcher's own start; the failed setup and query
        // add none.
        assertEquals(1, server.requests().size());
    }

    @Test
    public void shopPurchaseLaunchesTheStoreFlowAndTheUnsignedPurchaseIsRefused() throws Exception {
        InAppBillingService.recordPurchase("monedas_5000", "c2lnbmF0dXJh");
        AndroidLauncher launcher = openGame();
        long before = coins(launcher);

        GameWindow.run(() -> launcher.game.getHud().showShopDialog());
        // The array carries the button found inside the lambda out to the tap.
        Actor[] button = new Actor[1];
        GameWindow.waitFor(() -> (button[0] = productButton(launcher.game.getHud().getRoot(), "monedas_5000")) != null, 10);
        GameWindow.run(() -> GameWindow.tap(button[0]));

        // generaPayload.php -> PurchaseLaunchCallback -> the store's buy screen, request 10001
        idleUntil(() -> shadowOf(launcher).peekNextStartedActivityForResult() != null);
        assertTrue(server.requests().contains("generaPayload.php"));
        ShadowActivity.IntentForResult buy = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(10001, buy.requestCode);
        assertEquals(InAppBillingService.ACTION_BUY, buy.intent.getAction());

        // the store answers with the paid purchase: PurchaseFinishedListener refuses its signature
        shadowOf(launcher).receiveResult(buy.intent, Activity.RESULT_OK, buy.intent);
        assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(storeOwns("monedas_5000"));
        assertEquals(before, coins(launcher));
    }

    @Test
    public void failedPurchaseLogsAndStops() throws Exception {
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();

        // nothing paid: the store's buy screen comes back with response 1
        launcher.iabUtil.launchPurchaseFlow(launcher, "monedas_1000", "inapp", 10001, launcher.purchaseListener, "payload");
        ShadowActivity.IntentForResult buy = shadowOf(launcher).getNextStartedActivityForResult();
        shadowOf(launcher).receiveResult(buy.intent, Activity.RESULT_OK, buy.intent);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(logged(LAUNCHER_LOG, "Error purchasing: "));
        assertFalse(logged("IABUtil/Security", "Purchase verification failed"));
        // A failed purchase only logs: it shows no toast and never reaches the signature check.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void consumedPurchaseAddsTheCoinsOfItsProduct() throws Exception {
        AndroidLauncher launcher = openGame();
        idleUntil(() -> launcher.game.getProducts() != null);
        // The value "mil" is no whole number, so this product exercises the failed parse.
        launcher.game.getProducts().add(new Json().fromJson(Product.class, "{id_product:9,name:raro,sku:monedas_raras,value:mil}"));
        long before = coins(launcher);
        BillingResult ok = new BillingResult(0, "Successful consume");

        // The consume callback runs on the UI thread while the render thread is held, as it would
        // when the store answers.
        onUiThread(() -> launcher.consumeListener.onConsumeFinished(purchase("monedas_5000"), ok));
        assertEquals("Felicidades has comprado", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 5000, coins(launcher));

        // no product with that SKU: nothing; a value that is no whole number: the toast and no coins
        onUiThread(() -> launcher.consumeListener.onConsumeFinished(purchase("monedas_1"), ok));
        assertEquals(1, ShadowToast.shownToastCount());
        onUiThread(() -> launcher.consumeListener.onConsumeFinished(purchase("monedas_raras"), ok));
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(before + 5000, coins(launcher));

        onUiThread(() -> launcher.consumeListener.onConsumeFinished(purchase("monedas_5000"), new BillingResult(8, "Error consuming")));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error while consuming: "));
        assertEquals(before + 5000, coins(launcher));
    }

    private static Purchase purchase(String sku) {
        try {
            // The signature is empty. The consume listener only reads the SKU and token.
            return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"token\"}", "");
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
