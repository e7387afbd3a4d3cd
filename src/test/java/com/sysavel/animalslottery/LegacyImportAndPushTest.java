package com.sysavel.animalslottery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.Settings;

import com.sysavel.desktop.GameServerStandIn;
import com.sysavel.model.PurchaseRecord;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The old version's SQLite data moved into the game (A7) and push messages (A8). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGL20Check.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LegacyImportAndPushTest {
    /**
     * The launcher and server are static, so they are shared across tests. Name order runs import1
     * on the original data before import2 writes its own.
     */
    private static GameServerStandIn server;
    private static AndroidLauncher launcher;

    /**
     * A phone updated from the old version: its database is there when the launcher's game starts in
     * the window and its splash runs (once per class).
     */
    private static AnimalLotteryGame game() throws Exception {
        // The device's id (Robolectric clears it between tests)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
        if (launcher == null) {
            server = GameServerStandIn.start();
            System.setProperty("lottery.api", server.baseUrl());
            launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
            // The database is written after the launcher is built but before the window opens, so
            // the splash finds it and imports it.
            legacyDatabase("INSERT INTO LevelGame VALUES ('Facil', 0), ('Normal', 1)",
                    "INSERT INTO Options VALUES ('SOUND', 1), ('MUSIC', 0)",
                    "INSERT INTO Challenger VALUES ('Abeja', 777, 0), ('Pedro', 1234, 1)",
                    "INSERT INTO BITJUEGOS VALUES ('2014-05-01 10:00:00', '3', 'G', 40), ('2014-05-02 11:00:00', '3', 'P', 10)");
            GameWindow.open(launcher.game);
            GameWindow.waitFor(() -> launcher.game.getScreen() instanceof HomeScreen, 60);
        }
        return launcher.game;
    }

    /** The old version's database, with the tables and columns its queries read. */
    private static void legacyDatabase(String... inserts) {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(launcher.getDatabasePath("lotanimlsDB"), null);
        // The tables are created fresh on each call. This works only because an import deletes the
        // file; a file left over would make CREATE TABLE fail.
        db.execSQL("CREATE TABLE LevelGame (descLevel TEXT, active INTEGER)");
        db.execSQL("CREATE TABLE Options (option TEXT, active INTEGER)");
        db.execSQL("CREATE TABLE Challenger (name TEXT, money INTEGER, usuario INTEGER)");
        db.execSQL("CREATE TABLE BITJUEGOS (fecha TEXT, idMedio TEXT, result TEXT, money INTEGER)");
        for (String insert : inserts) {
            db.execSQL(insert);
        }
        db.setVersion(1);
        db.close();
    }

    private static PlayerProfile opponent(String name) {
        for (PlayerProfile p : launcher.game.getOpponents().values()) {
            if (p.getNombre().equals(name)) return p;
        }
        return null;
    }

    @Test
    public void import1SplashMovesTheLegacyDatabaseIntoTheGameOnce() throws Exception {
        AnimalLotteryGame game = game();
        assertFalse(launcher.getDatabasePath("lotanimlsDB").exists());
        assertFalse(game.getPlatformServices().hasLegacyDatabase());
        GameWindow.run(() -> {
            // The active row 'Normal' gives level 1150.
            assertEquals(1150, game.getPreferences().getInteger("level"));
            assertTrue(game.getPreferences().getBoolean("sound"));
            assertFalse(game.getPreferences().getBoolean("music", true));
            assertEquals(777, opponent("Abeja").getMoney());
            // The Challenger row with usuario 1 becomes the user. The others update opponents of
            // the same name.
            assertEquals("Pedro", game.getUser().getNombre());
            assertEquals(1234, game.getUser().getMoney());
            String saved = game.getPreferences().getString("oponentes");
            assertTrue(saved.contains("Pedro") && saved.contains("777"));
            List<PurchaseRecord> records = game.getDatabase().getPendingRecords();
            // Each BITJUEGOS row becomes one pending record, in insertion order.
            assertEquals(2, records.size());
            PurchaseRecord won = records.get(0);
            assertEquals("2014-05-01 10:00:00/3/G/40",
                    won.getFecha() + "/" + won.getIdMedio() + "/" + won.getResult() + "/" + won.getMoney());
        });
    }

    @Test
    public void import2LevelsOptionsAndMachinesMatchAsTheOldNamesSay() throws Exception {
        AnimalLotteryGame game = game();
        // Padded or differently cased names still match. 'Unicornio' names no opponent, and a
        // MUSIC value of 2 counts as on.
        legacyDatabase("INSERT INTO LevelGame VALUES (' dificil ', 1)",
                "INSERT INTO Options VALUES ('Sound', 0), ('MUSIC', 2)",
                "INSERT INTO Challenger VALUES (' ABEJA ', 90, 0), ('Unicornio', 5, 0)");
        assertTrue(game.getPlatformServices().hasLegacyDatabase());
        // The count is taken before the import, to show the import adds no opponent.
        int opponents = GameWindow.onRender(() -> game.getOpponents().size());
        GameWindow.run(() -> game.getPlatformServices().importLegacyDatabase());
        GameWindow.run(() -> {
            assertEquals(850, game.getPreferences().getInteger("level"));
            assertFalse(game.getPreferences().getBoolean("sound", true));
            assertTrue(game.getPreferences().getBoolean("music"));
            assertEquals(90, opponent("Abeja").getMoney());
            assertEquals(opponents, game.getOpponents().size());
            assertNull(opponent("Unicornio"));
        });
        // An unknown level name leaves the level as it is
        legacyDatabase("INSERT INTO LevelGame VALUES ('Experto', 1)");
        GameWindow.run(() -> game.getPlatformServices().importLegacyDatabase());
        assertEquals(850, (int) GameWindow.onRender(() -> game.getPreferences().getInteger("level")));
        assertFalse(game.getPlatformServices().hasLegacyDatabase());
    }

    @Test
    public void push1MessageNotifiesAndOpensTheLauncherWithItAndTheDeviceIsRegistered() throws Exception {
        AnimalLotteryGame game = game();
        Application app = RuntimeEnvironment.getApplication();
        // The category must be the app's package for the receiver to take the message. It starts
        // GCMIntentService while holding a wake lock.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("mensaje", "Hay premios"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // The started service is handled by hand. Handling the message releases the wake lock.
        Robolectric.buildIntentService(GCMIntentService.class, started).create().get().onHandleIntent(started);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every message uses notification id 0, so each replaces the last; push2 relies on this.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("Hay premios", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AndroidLauncher.class.getName(), open.getComponent().getClassName());
        launcher.onNewIntent(open);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hay premios", ShadowToast.getTextOfLatestToast());

        // The splash registered this device for push messages and stored the server's reply
        String id = launcher.getGcmRegistrationId("YOUR_GCM_SENDER_ID");
        assertEquals("YOUR_GCM_SENDER_ID:device-7", id);
        // The reply is stored asynchronously, so the test waits for it.
        GameWindow.waitFor(() -> id.equals(game.getDatabase().getGcmId()), 10);
        assertEquals(id, server.pushId("device-7"));
    }

    @Test
    public void push2ErrorAndDeletedMessagesSayWhatHappened() throws Exception {
        game();
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String[][] cases = {{"send_error", "Error: "}, {"deleted_messages", "Se han borrado mensajes en el servidor: "}};
        for (String[] c : cases) {
            // The message is handled directly, without the RECEIVE broadcast. message_type selects
            // the notification's text.
            Intent message = new Intent().putExtra("message_type", c[0]).putExtra("mensaje", "Hay premios");
            Robolectric.buildIntentService(GCMIntentService.class, message).create().get().onHandleIntent(message);
            String text = shadowOf(manager).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
            assertTrue(text, text.startsWith(c[1]) && text.contains("message_type"));
        }
    }
}
