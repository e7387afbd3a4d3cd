package com.sysavel.animalslottery;

import static com.sysavel.animalslottery.GameWindow.findAll;
import static com.sysavel.animalslottery.GameWindow.onRender;
import static com.sysavel.animalslottery.GameWindow.run;
import static com.sysavel.animalslottery.GameWindow.tap;
import static com.sysavel.animalslottery.GameWindow.texts;
import static com.sysavel.animalslottery.GameWindow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.utils.Json;
import com.sysavel.data.CoinFormat;
import com.sysavel.data.HttpCallback;
import com.sysavel.desktop.DesktopLauncher;
import com.sysavel.hud.ColoredButton;
import com.sysavel.hud.GameHud;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** J5 (shop) and J6 (coins and the refill countdown), in the desktop window. */
public class ShopAndCoinsTest {
    static DesktopLauncher desktop;
    static AnimalLotteryGame game;

    @BeforeClass
    public static void start() throws Exception {
        desktop = GameWindow.startDesktop();
        game = desktop.game;
    }

    /**
     * Each test starts on a fresh home screen with the shop closed. Waiting until no Dialog
     * remains keeps a closing dialog out of the next test's findAll counts.
     */
    @Before
    public void onHome() throws Exception {
        run(() -> {
            hud().hideShopDialog();
            game.setScreen(new HomeScreen(game));
        });
        waitFor(() -> findAll(hud().getRoot(), Dialog.class).isEmpty(), 10);
    }

    static GameHud hud() {
        return game.getHud();
    }

    static String text(String key) {
        return game.getBundle().get(key);
    }

    static String coinLabel() {
        // The first text in the coin table is the formatted balance.
        return texts((Group) hud().findActorByName("tblLblCoins")).get(0);
    }

    static String countdown() {
        // The second text in the timer group is the mm:ss countdown that the patterns below match.
        return texts((Group) hud().findActorByName("grupoTImer")).get(1);
    }

    /** The player's coins as saved with the opponents. */
    static long savedCoins() {
        // The player is the only saved profile that is not a machine, so this reads the persisted
        // balance, not the one held in memory.
        HashMap<?, ?> saved = new Json().fromJson(HashMap.class, PlayerProfile.class, game.getPreferences().getString("oponentes"));
        return saved.values().stream().map(p -> (PlayerProfile) p).filter(p -> !p.isMachine()).findFirst().get().getMoney();
    }

    static String ago(int seconds) {
        // Shifts the current time back by the given seconds, so ago(177) is 2 min 57 s in the
        // past. The 1000L keeps the product a long.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - seconds * 1000L));
    }

    @Test
    public void shopListsServerProductsAndBuys() throws Exception {
        run(() -> GameWindow.touch(hud().findActorByName("bthShop")));
        assertTrue(onRender(() -> hud().isShopDialogShown()));
        // Six buttons means the product list from the server has been built.
        waitFor(() -> findAll(hud().getRoot(), ColoredButton.class).size() == 6, 10);
        assertTrue(desktop.server.requests().contains("obtieneProductos.php"));
        List<String> values = Arrays.asList("1000", "5000", "12000", "30000", "70000", "150000");
        // The expected labels go through CoinFormat, so the test does not hard-code digit
        // separators.
        assertEquals(values.stream().map(v -> CoinFormat.format(v) + " " + text("monedas")).collect(Collectors.toList()),
                onRender(() -> findAll(hud().getRoot(), ColoredButton.class).stream().map(b -> texts(b).get(0)).collect(Collectors.toList())));

        // Cleared so the assertion sees only this tap's request. Button index 1 is the second
        // product, the 5000 coins.
        desktop.platform.purchaseRequests.clear();
        run(() -> GameWindow.touch(findAll(hud().getRoot(), ColoredButton.class).get(1)));
        assertEquals(Arrays.asList("2/monedas_5000"), desktop.platform.purchaseRequests);
    }

    @Test
    public void shopWithoutServerSaysNoConnection() throws Exception {
        // Nothing listens on loopback port 1, so the product request fails. The finally block puts
        // the old base back.
        String api = System.getProperty("lottery.api");
        System.setProperty("lottery.api", "http://127.0.0.1:1/");
        try {
            run(() -> hud().showShopDialog());
            waitFor(() -> texts(hud().getRoot()).contains(text("noConnection")), 10);
            assertTrue(onRender(() -> findAll(hud().getRoot(), ColoredButton.class).isEmpty()));

            // a failure that comes after the shop was closed leaves it closed
            run(() -> hud().hideShopDialog());
            // The listener is private, so reflection is used to deliver a failure after the shop
            // was closed.
            Field products = GameHud.class.getDeclaredField("productListener");
            products.setAccessible(true);
            ((HttpCallback) products.get(hud())).onFailure();
            // Two frames let anything the callback posted to the render thread run before the
            // check.
            GameWindow.frames(2);
            assertFalse(onRender(() -> hud().isShopDialogShown()));
        } finally {
            System.setProperty("lottery.api", api);
        }
    }

    @Test
    public void coinStackAndBalance() throws Exception {
        // Read before any change, so both halves compare against the starting balance.
        final long coins = game.getUser().getMoney();
        run(() -> GameWindow.touch(hud().findActorByName("stackCoinsTableParent")));
        String balance = text("tienes") + " " + CoinFormat.format(String.valueOf(coins)) + " " + text("monedas");
        // The tap reports the balance through the platform's message list, and the last entry is
        // this tap's.
        assertEquals(balance, desktop.platform.messages.get(desktop.platform.messages.size() - 1));

        run(() -> hud().addCoins(1250));
        assertEquals(CoinFormat.format(String.valueOf(coins + 1250)), onRender(() -> coinLabel()));
        // Adding and subtracting must both be saved, not only update the label.
        assertEquals(coins + 1250, (long) onRender(() -> savedCoins()));
        run(() -> hud().subtractCoins(1250));
        assertEquals(CoinFormat.format(String.valueOf(coins)), onRender(() -> coinLabel()));
        assertEquals(coins, (long) onRender(() -> savedCoins()));
        assertEquals(coins, game.getUser().getMoney());
    }

    @Test
    public void refillCountsDownThenGives500() throws Exception {
        // The player ran out of coins just now: the panel counts down from 3:00.
        run(() -> {
            // Spends the whole balance so that the refill path applies.
            hud().subtractCoins((int) game.getUser().getMoney());
            game.getDatabase().setLastDate(ago(0));
            hud().checkTimer();
        });
        // The pattern allows up to ten seconds between the check and the first read.
        waitFor(() -> countdown().matches("03:00|02:5\\d"), 5);
        // While the countdown runs, play is off and the timer group is fully opaque.
        assertFalse(onRender(() -> hud().isPlayEnabled()));
        assertEquals(1f, onRender(() -> hud().findActorByName("grupoTImer").getColor().a), 0f);
        String first = onRender(() -> countdown());
        // A changing value shows that the countdown ticks rather than being drawn once.
        waitFor(() -> !countdown().equals(first), 3);

        // Empty since almost three minutes: a few seconds are left, then 500 coins come.
        run(() -> {
            // 177 s ago leaves 3 s of the 180 s wait, so 00:0x shows briefly before the refill.
            game.getDatabase().setLastDate(ago(177));
            hud().checkTimer();
        });
        waitFor(() -> countdown().matches("00:0\\d"), 3);
        // The balance was zero, so the refill brings it to exactly 500.
        waitFor(() -> game.getUser().getMoney() == 500, 10);
        assertEquals("500", onRender(() -> coinLabel()));
        assertEquals(500, (long) onRender(() -> savedCoins()));
        assertTrue(onRender(() -> hud().isPlayEnabled()));
        // The refill clears the stored date, so a later check does not count down again.
        assertEquals("", game.getDatabase().getLastDate());
        assertEquals(0f, onRender(() -> hud().findActorByName("grupoTImer").getColor().a), 0f);

        // Empty for longer than three minutes: the 500 coins come at once, no countdown starts
        // and the refresh thread ends without throwing.
        List<Throwable> thrown = new CopyOnWriteArrayList<Throwable>();
        // The refresh runs on its own thread, where an exception is seen only through the default
        // handler. The handler is swapped in here and restored in the finally block.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> thrown.add(error));
        try {
            run(() -> {
                hud().subtractCoins(500);
                game.getDatabase().setLastDate(ago(600));
                hud().checkTimer();
            });
            waitFor(() -> game.getUser().getMoney() == 500 && "500".equals(coinLabel()), 5);
            // Gives the refresh thread time to finish, or to throw, before the handler is
            // restored.
            Thread.sleep(1500);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Any uncaught error from another thread during this window also fails this check.
        assertEquals(Arrays.asList(), thrown);
        assertTrue(onRender(() -> hud().isPlayEnabled()));
        assertEquals("", game.getDatabase().getLastDate());
        assertEquals(0f, onRender(() -> hud().findActorByName("grupoTImer").getColor().a), 0f);

        // A countdown still running when the stored date is past the limit: the next check gives
        // the 500 coins once and ends the countdown.
        run(() -> {
            hud().subtractCoins(500);
            game.getDatabase().setLastDate(ago(0));
            hud().checkTimer();
        });
        waitFor(() -> countdown().matches("03:00|02:5\\d"), 5);
        run(() -> {
            game.getDatabase().setLastDate(ago(600));
            hud().checkTimer();
        });
        // Checked at once, without waiting: the check past the limit ends the countdown during the
        // call itself.
        assertNull(hud().getCountdown().getTimer());
        assertEquals("", game.getDatabase().getLastDate());
        assertEquals(0f, onRender(() -> hud().findActorByName("grupoTImer").getColor().a), 0f);
        // The old countdown has had time to tick again, and the balance is still 500, so the coins
        // were paid once.
        Thread.sleep(1500);
        assertEquals(500, game.getUser().getMoney());
    }
}
