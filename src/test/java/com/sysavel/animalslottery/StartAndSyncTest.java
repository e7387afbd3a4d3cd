package com.sysavel.animalslottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.sysavel.data.GameDatabase;
import com.sysavel.desktop.DesktopLauncher;
import com.sysavel.model.PurchaseRecord;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Issue 3: the first start (seeding, splash loading) and the splash's sync with the server stand-in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartAndSyncTest {

    private static final String EMAIL = "jugador@example.com";
    private static DesktopLauncher desktop;
    private static AnimalLotteryGame game;
    /** Loading progress seen on the splash screen, frame by frame. */
    private static final List<Float> progress = new ArrayList<Float>();

    /** The desktop start with empty preferences and no account email, watching the splash until the home screen. */
    @BeforeClass
    public static void start() throws Exception {
        // Also stored in GameWindow.desktop so the shared helpers use this launcher.
        desktop = GameWindow.desktop = new DesktopLauncher();
        game = desktop.game;
        GameWindow.open(game);
        long end = System.currentTimeMillis() + 60000;
        // Samples the progress once per loop while the splash is showing, for at most 60 s.
        while (System.currentTimeMillis() < end && GameWindow.onRender(() -> game.getScreen() instanceof SplashScreen)) {
            // Read on the render thread, so each sample matches the state of a frame.
            progress.add(GameWindow.onRender(() -> game.assets.getProgress()));
        }
        GameWindow.waitFor(() -> game.getScreen() instanceof HomeScreen, 60);
    }

    private static long count(String path) {
        // Repeated paths show whether a post was sent again.
        return Collections.frequency(desktop.server.requests(), path);
    }

    private static PurchaseRecord record(String result, String money) {
        PurchaseRecord record = new PurchaseRecord();
        // Offline records, as the game keeps them until they are uploaded.
        record.setFecha("2024-05-01");
        record.setIdMedio(String.valueOf(ConnectionMode.OFFLINE.ordinal()));
        record.setResult(result);
        record.setMoney(money);
        return record;
    }

    /** Runs a splash screen on the game, as a later start does, and waits until it hands over to the home screen. */
    private static SplashScreen splashAgain() throws Exception {
        // Built and set on the render thread, where the screen changes.
        SplashScreen splash = GameWindow.onRender(() -> {
            SplashScreen s = new SplashScreen(game);
            game.setScreen(s);
            return s;
        });
        GameWindow.waitFor(() -> game.getScreen() instanceof HomeScreen, 60);
        return splash;
    }

    @Test
    public void a_firstStartSeedsTheGameAndTheSplashLoadsEveryAsset() throws Exception {
        GameWindow.run(() -> {
            Preferences p = game.getPreferences();
            Json json = new Json();
            Map<?, ?> cards = json.fromJson(HashMap.class, CardItem.class, p.getString("cartas"));
            // There are 54 cards and 10 tables of 16.
            assertEquals(54, cards.size());
            assertEquals(game.getBundle().get("_54"), ((CardItem) cards.get("54")).getNombre());
            assertEquals(10, game.getTables().size());
            for (CardTable table : game.getTables().values()) {
                assertEquals(16, table.getCartas().size());
                assertEquals(16, table.getHashmapCartas().size());
            }
            Map<String, PlayerProfile> saved = json.fromJson(HashMap.class, PlayerProfile.class, p.getString("oponentes"));
            // There are 55 profiles: 54 machines plus the player, each seeded with 500.
            assertEquals(55, saved.size());
            assertEquals(55, game.getOpponents().size());
            int machines = 0;
            for (PlayerProfile profile : saved.values()) {
                assertEquals(500L, profile.getMoney());
                if (profile.isMachine()) machines++;
            }
            assertEquals(54, machines);
            assertFalse(game.getUser().isMachine());
            assertEquals(500L, game.getUser().getMoney());
            assertSame(game.getUser(), game.getOpponents().get(game.getUser().getId()));
            // Opponent "7" has the image "07".
            assertEquals("07", game.getOpponents().get("7").getImage());
            assertTrue(p.getBoolean("sound") && p.getBoolean("music") && p.getBoolean("loaded"));
            assertEquals(1500, p.getInteger("level"));
            assertEquals("lineas", p.getString("apuestaTipoGane"));
            assertEquals(10, p.getInteger("apostarDefault"));

            // Every asset the splash queued is loaded: 4 atlases and the background, 11 fonts, 64 sounds.
            assertEquals(1f, game.assets.getProgress(), 0f);
            assertEquals(4, game.assets.getAll(TextureAtlas.class, new Array<TextureAtlas>()).size);
            assertTrue(game.assets.isLoaded("images/circus.png", Texture.class));
            assertEquals(11, game.assets.getAll(BitmapFont.class, new Array<BitmapFont>()).size);
            assertEquals(64, game.assets.getAll(Sound.class, new Array<Sound>()).size);
            assertTrue(game.assets.isLoaded("mfx/" + game.getLanguage() + "/54.mp3", Sound.class));
            assertTrue(game.getSkin() != null && game.getScale() > 0);
        });
        // The splash showed the loading going up before it handed over to the home screen.
        assertTrue(progress.toString(), progress.size() > 2 && progress.get(0) < 1f);
        // A first sample below 1 shows that loading was seen in progress, not only at the end.
        // Progress never goes down.
        for (int i = 1; i < progress.size(); i++) {
            assertTrue(progress.toString(), progress.get(i) >= progress.get(i - 1));
        }
    }

    @Test
    public void a_secondStartKeepsTheSavedCoins() throws Exception {
        final long coins = GameWindow.onRender(() -> {
            // Changes the balance first, so the second game must read the saved value and not the
            // seeded 500.
            game.getHud().subtractCoins(123);
            return game.getUser().getMoney();
        });
        GameWindow.run(() -> {
            // A second game on the same preferences acts as a later start.
            AnimalLotteryGame second = new AnimalLotteryGame(desktop.platform, desktop.platform, desktop.platform, desktop.platform);
            second.create();
            assertSame(game.getPreferences(), second.getPreferences());
            assertEquals(coins, second.getUser().getMoney());
            assertEquals(game.getUser().getId(), second.getUser().getId());
            assertEquals(55, second.getOpponents().size());
            assertTrue(second.getScreen() instanceof SplashScreen);
        });
    }

    @Test
    public void b_splashRegistersTheEmailAdoptsTheServerUserAndUploadsTheRecords() throws Exception {
        // The first start had no account email: nothing was registered.
        assertEquals(0, count("InsertMultiPlatformLogin.php"));

        // The server already knows this email, with 1500 coins, so the splash should adopt that
        // user.
        final String id = desktop.server.addUser(1500, EMAIL);
        desktop.platform.emails.add(EMAIL);
        final String localId = GameWindow.onRender(() -> {
            // Two records wait locally under the local id before the splash runs.
            new GameDatabase().insert(record("1", "40"));
            new GameDatabase().insert(record("0", "10"));
            return game.getUser().getId();
        });
        splashAgain();
        GameWindow.waitFor(() -> id.equals(game.getUser().getId()), 10);
        GameWindow.run(() -> {
            assertEquals(1500L, game.getUser().getMoney());
            assertSame(game.getUser(), game.getOpponents().get(id));
            assertFalse(game.getOpponents().containsKey(localId));
            Map<String, PlayerProfile> saved = new Json().fromJson(HashMap.class, PlayerProfile.class, game.getPreferences().getString("oponentes"));
            assertEquals(1500L, saved.get(id).getMoney());
            assertTrue(game.getDatabase().isRegistered());
            assertTrue(game.getDatabase().getEmailInfos().isEmpty());
            // The server id is kept in the database preferences as an integer.
            assertEquals(Integer.parseInt(id), Gdx.app.getPreferences("GameDatabase").getInteger("idUser"));
        });
        assertEquals(1, count("InsertMultiPlatformLogin.php"));
        assertEquals(id, desktop.server.devices().get(desktop.platform.getDeviceInfo().getKeyDevice()));

        // That splash posted the records under the id the game had then, which the server refused: they stay pending.
        GameWindow.waitFor(() -> count("recibeBitacoraDeJuegos.php") == 1, 10);
        // The frames give a refused reply time to be applied before checking that nothing was
        // cleared.
        GameWindow.frames(30);
        GameWindow.run(() -> {
            assertEquals(2, game.getDatabase().getPendingRecords().size());
            assertEquals("", Gdx.app.getPreferences("GameDatabase").getString("lastBitacoraDate", ""));
        });

        // The next start sends them under the server's id; the registration is not posted again.
        splashAgain();
        GameWindow.waitFor(() -> desktop.server.records(id).size() == 2, 10);
        final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The upload date is set only once the server has accepted the records.
        GameWindow.waitFor(() -> today.equals(Gdx.app.getPreferences("GameDatabase").getString("lastBitacoraDate", "")), 10);
        assertEquals("40", desktop.server.records(id).get(0).get("money"));
        assertEquals("1", desktop.server.records(id).get(0).get("result"));
        GameWindow.run(() -> assertTrue(game.getDatabase().getPendingRecords().isEmpty()));
        assertEquals(1, count("InsertMultiPlatformLogin.php"));
        assertEquals(2, count("recibeBitacoraDeJuegos.php"));
    }

    @Test
    public void c_serverCoinsReplaceTheBalanceOnlyAbove200() throws Exception {
        // The replies come on a network thread and are applied on the render thread, in order.
        SplashScreen s = GameWindow.onRender(() -> {
            SplashScreen splash = new SplashScreen(game);
            game.getUser().setMoney(300);
            return splash;
        });
        String id = game.getUser().getId();
        // Called off the render thread, as the network would. Replies are "id-coins". 200 is not
        // above 200, so 300 stays.
        new UserSyncCallback(s).onSuccess(id + "-200");
        GameWindow.run(() -> assertEquals(300L, game.getUser().getMoney()));
        // 201 is above 200, so it replaces the balance.
        new UserSyncCallback(s).onSuccess(id + "-201");
        GameWindow.run(() -> assertEquals(201L, game.getUser().getMoney()));
        // Id 0 (the server found no email) changes nothing.
        new UserSyncCallback(s).onSuccess("0-900");
        GameWindow.run(() -> {
            assertEquals(id, game.getUser().getId());
            assertEquals(201L, game.getUser().getMoney());
        });
    }

    @Test
    public void d_aWindowNarrowerThan320PixelsStillLoadsTheSplash() throws Exception {
        // A width of 300 is below 320. The finally block restores 450 by 800 for the tests that
        // follow.
        GameWindow.run(() -> Gdx.graphics.setWindowedMode(300, 533));
        // The resize takes effect later, so this waits until the width reflects it.
        GameWindow.waitFor(() -> Gdx.graphics.getWidth() < 320, 10);
        try {
            splashAgain();
        } finally {
            GameWindow.run(() -> Gdx.graphics.setWindowedMode(450, 800));
        }
    }
}
