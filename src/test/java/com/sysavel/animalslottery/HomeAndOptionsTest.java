package com.sysavel.animalslottery;

import static com.sysavel.animalslottery.GameWindow.findAll;
import static com.sysavel.animalslottery.GameWindow.frames;
import static com.sysavel.animalslottery.GameWindow.onRender;
import static com.sysavel.animalslottery.GameWindow.press;
import static com.sysavel.animalslottery.GameWindow.run;
import static com.sysavel.animalslottery.GameWindow.tap;
import static com.sysavel.animalslottery.GameWindow.texts;
import static com.sysavel.animalslottery.GameWindow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_ESCAPE;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_MENU;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Json;
import com.sysavel.data.GameDatabase;
import com.sysavel.desktop.DesktopPlatform;
import com.sysavel.hud.ColoredButton;
import com.sysavel.hud.GameHud;
import com.sysavel.hud.StyledTextButton;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** J3 (home screen buttons and keys) and J4 (options dialog), in the desktop window. */
public class HomeAndOptionsTest {
    /**
     * One window is shared by the whole class; onHome resets the screen and dialogs before each
     * test.
     */
    static AnimalLotteryGame game;
    static DesktopPlatform platform;
    static HomeScreen home;

    @BeforeClass
    public static void start() throws Exception {
        game = GameWindow.startDesktop().game;
        platform = GameWindow.desktop.platform;
    }

    /** Every test starts on a new home screen with no dialog open. */
    @Before
    public void onHome() throws Exception {
        run(() -> {
            GameHud hud = hud();
            if (hud.isOptionsDialogShown()) hud.hideOptionsDialog();
            if (hud.isExitDialogShown()) hud.hideExitDialog();
            // Hidden without a check, since freeCoinsOffers and homeButtonsAndKeys may leave it
            // open.
            hud.hideFreeCoinsDialog();
            // playWithoutCoinsBouncesShop turns play off, so it is turned back on for every test.
            hud.setPlayEnabled(true);
            home = new HomeScreen(game);
            game.setScreen(home);
        });
        // Waits for closing dialogs to leave the HUD before the test starts.
        settle();
    }

    static GameHud hud() {
        return game.getHud();
    }

    static String text(String key) {
        return game.getBundle().get(key);
    }

    static <T extends Actor> T named(Group root, Class<T> type, String name) {
        return findAll(root, type).stream().filter(a -> name.equals(a.getName())).findFirst().orElse(null);
    }

    /** The button that holds the label with this text. */
    static Button button(Group root, String text) {
        // The nearest Button above the label. Throws if no label has the text.
        return findAll(root, Label.class).stream().filter(l -> text.equals(l.getText().toString())).findFirst().get().firstAscendant(Button.class);
    }

    /** The dialog shown last on the HUD. */
    static Dialog dialog() {
        List<Dialog> dialogs = findAll(hud().getRoot(), Dialog.class);
        // The last Dialog in tree order is the one added last. Throws when none is shown.
        return dialogs.get(dialogs.size() - 1);
    }

    /** The disconnect buttons of the options dialog, by their atlas image ("disFacebook", "disGoogle"). */
    static List<Button> disconnectButtons() {
        // Only buttons whose up image is an atlas region named with "dis" count.
        return findAll(dialog(), Button.class).stream().filter(b -> b.getStyle().up instanceof TextureRegionDrawable
                && ((TextureRegionDrawable) b.getStyle().up).getRegion() instanceof AtlasRegion && region(b).startsWith("dis")).collect(Collectors.toList());
    }

    static String region(Button b) {
        return ((AtlasRegion) ((TextureRegionDrawable) b.getStyle().up).getRegion()).name;
    }

    static List<String> disconnectNames() {
        return disconnectButtons().stream().map(b -> region(b)).collect(Collectors.toList());
    }

    /** Waits until the dialogs closed last have left the HUD. */
    static void settle() throws Exception {
        // A hidden dialog stays in the tree while it fades out, even after its isShown check
        // already returns false.
        waitFor(() -> findAll(hud().getRoot(), Dialog.class).isEmpty(), 10);
    }

    static void openOptions() throws Exception {
        run(() -> hud().showOptionsDialog());
    }

    static void closeOptions() throws Exception {
        run(() -> hud().hideOptionsDialog());
        settle();
    }

    @Test
    public void homeButtonsAndKeys() throws Exception {
        run(() -> GameWindow.touch(button(home.stage.getRoot(), text("monedasGratis"))));
        assertTrue(onRender(() -> hud().isFreeCoinsDialogShown()));
        // The install offer of 1000 coins and the two shares of 25.
        assertEquals(Arrays.asList("1000", "25", "25"), onRender(() -> texts(dialog()).stream().filter(t -> t.matches("\\d+")).collect(Collectors.toList())));

        // Back closes the open dialog first; with none open it asks to leave, and "no" stays.
        press(GLFW_KEY_ESCAPE);
        assertFalse(onRender(() -> hud().isFreeCoinsDialogShown() || hud().isExitDialogShown()));
        settle();
        press(GLFW_KEY_ESCAPE);
        assertTrue(onRender(() -> hud().isExitDialogShown()));
        run(() -> GameWindow.touch(button(dialog(), text("no"))));
        assertFalse(onRender(() -> hud().isExitDialogShown()));
        settle();

        press(GLFW_KEY_MENU);
        assertTrue(onRender(() -> hud().isOptionsDialogShown()));
        press(GLFW_KEY_ESCAPE);
        assertFalse(onRender(() -> hud().isOptionsDialogShown() || hud().isExitDialogShown()));
        settle();
        // The first StyledTextButton on the home screen is Play.
        run(() -> GameWindow.touch(findAll(home.stage.getRoot(), StyledTextButton.class).get(0)));
        waitFor(() -> game.getScreen() instanceof BettingScreen, 10);
    }

    @Test
    public void menuKeyOnlyWithoutDialog() throws Exception {
        run(() -> hud().showExitDialog());
        // Menu is ignored while a dialog is open.
        press(GLFW_KEY_MENU);
        assertFalse(onRender(() -> hud().isOptionsDialogShown()));
        assertTrue(onRender(() -> hud().isExitDialogShown()));
    }

    @Test
    public void playWithoutCoinsBouncesShop() throws Exception {
        final Actor shop = onRender(() -> hud().findActorByName("bthShop"));
        final float y = onRender(() -> shop.getY());
        run(() -> {
            hud().setPlayEnabled(false);
            StyledTextButton play = findAll(home.stage.getRoot(), StyledTextButton.class).get(0);
            // Two taps while play is off start only one bounce, so there is one action.
            tap(play);
            tap(play);
        });
        frames(5);
        assertSame(home, onRender(() -> game.getScreen()));
        assertEquals(1, (int) onRender(() -> shop.getActions().size));
        assertTrue(onRender(() -> shop.getY()) > y);
        // The bounce is offered again once the home screen's timer has re-armed it.
        waitFor(() -> home.shopBounceReady && shop.getActions().size == 0, 5);
        // Back at its first height, within half a pixel.
        assertEquals(y, onRender(() -> shop.getY()), 0.5f);
        run(() -> tap(findAll(home.stage.getRoot(), StyledTextButton.class).get(0)));
        assertEquals(1, (int) onRender(() -> shop.getActions().size));
        waitFor(() -> shop.getActions().size == 0, 5);
    }

    @Test
    public void freeCoinsOffers() throws Exception {
        final GameDatabase db = game.getDatabase();
        run(() -> hud().showFreeCoinsDialog());
        // Cleared after the dialog opens, so only the taps below are recorded.
        platform.socialRequests.clear();
        run(() -> {
            for (ColoredButton offer : findAll(dialog(), ColoredButton.class)) tap(offer);
            // Signed in, the third offer shares on Google instead of asking to sign in.
            db.setGoogleSignedIn(true);
            tap(findAll(dialog(), ColoredButton.class).get(2));
            db.setGoogleSignedIn(false);
        });
        // Three taps in the loop, then the one made while signed in.
        assertEquals(Arrays.asList("install partner game", "facebook share: " + text("juega"), "google sign-in",
                "google share: " + text("msgFacePost")), platform.socialRequests);

        // Once the partner game was installed, only the two share offers are left.
        run(() -> {
            hud().hideFreeCoinsDialog();
            db.setLotMexInstalled();
        });
        settle();
        try {
            run(() -> hud().showFreeCoinsDialog());
            assertEquals(2, (int) onRender(() -> findAll(dialog(), ColoredButton.class).size()));
            assertEquals(Arrays.asList("25", "25"), onRender(() -> texts(dialog()).stream().filter(t -> t.matches("\\d+")).collect(Collectors.toList())));
        } finally {
            run(() -> {
                // Cleared straight in the "GameDatabase" preferences, in finally, so later tests
                // get the install offer back.
                Gdx.app.getPreferences("GameDatabase").putBoolean("lotMexInstalled", false).flush();
            });
        }
    }

    @Test
    public void optionsAvatarAndName() throws Exception {
        run(() -> GameWindow.touch(hud().findActorByName("btnConfig")));
        assertTrue(onRender(() -> hud().isOptionsDialogShown()));
        run(() -> tap(named(dialog(), ImageButton.class, "012")));
        assertEquals("012", game.getUser().getImage());
        AtlasRegion region = onRender(() -> game.getAssets().get("avatars/avatars.pack", TextureAtlas.class).findRegion("012"));
        // The same region object, so the avatar button shows the chosen image.
        assertSame(region, onRender(() -> ((TextureRegionDrawable) ((ImageButton) hud().findActorByName("btnAvatar")).getStyle().imageUp).getRegion()));

        run(() -> {
            TextField name = findAll(dialog(), TextField.class).get(0);
            tap(name);
            // Everything is selected, so the typed text replaces the old name.
            name.selectAll();
            for (char c : "Ana".toCharArray()) Gdx.input.getInputProcessor().keyTyped(c);
        });
        // The arrow in the dialog's title closes it and keeps the name.
        run(() -> tap(findAll(dialog().getTitleTable(), ImageButton.class).get(0)));
        assertFalse(onRender(() -> hud().isOptionsDialogShown()));
        assertEquals("Ana", game.getUser().getNombre());
        HashMap<?, ?> saved = onRender(() -> new Json().fromJson(HashMap.class, PlayerProfile.class, game.getPreferences().getString("oponentes")));
        // The player is the only profile that is not a machine.
        PlayerProfile you = (PlayerProfile) saved.values().stream().filter(p -> !((PlayerProfile) p).isMachine()).findFirst().get();
        assertEquals("Ana", you.getNombre());
        assertEquals("012", you.getImage());
    }

    @Test
    public void levelSliderStoresLevel() throws Exception {
        openOptions();
        // Each step gives the slider value, the level expected in preferences and the bundle key
        // of the label. The last step also moves the slider down.
        String[][] steps = {{"2", "1150", "normal"}, {"3", "850", "dificil"}, {"4", "650", "experto"}, {"1", "1500", "facil"}};
        for (final String[] step : steps) {
            String label = onRender(() -> {
                named(dialog(), Slider.class, "sliderLevel").setValue(Float.parseFloat(step[0]));
                return named(dialog(), Label.class, "lblNivel").getText().toString();
            });
            assertEquals(text(step[2]), label);
            assertEquals(Integer.parseInt(step[1]), onRender(() -> game.getPreferences().getInteger("level")).intValue());
        }
        // Reopened, the dialog shows the stored level.
        run(() -> named(dialog(), Slider.class, "sliderLevel").setValue(3));
        closeOptions();
        openOptions();
        assertEquals(3f, onRender(() -> named(dialog(), Slider.class, "sliderLevel").getValue()), 0f);
        assertEquals(text("dificil"), onRender(() -> named(dialog(), Label.class, "lblNivel").getText().toString()));
        closeOptions();
    }

    @Test
    public void soundAndMusicToggles() throws Exception {
        final boolean[] playing = {true};
        // Stands in for the game's music. It records play and pause, and isPlaying follows them.
        // The original is put back in finally.
        Music music = (Music) Proxy.newProxyInstance(Music.class.getClassLoader(), new Class<?>[] {Music.class}, (p, m, a) -> {
            if (m.getName().equals("play")) playing[0] = true;
            if (m.getName().equals("pause")) playing[0] = false;
            // Only boolean and float returns get a value; any other primitive return would fail on
            // the null.
            return m.getReturnType() == boolean.class ? (Object) (m.getName().equals("isPlaying") && playing[0]) : m.getReturnType() == float.class ? (Object) 0f : null;
        });
        Music original = game.music;
        game.music = music;
        try {
            openOptions();
            assertTrue(onRender(() -> named(dialog(), Button.class, "buttonSound").isChecked()));
            run(() -> tap(named(dialog(), Button.class, "buttonSound")));
            assertFalse(onRender(() -> game.getPreferences().getBoolean("sound")));
            assertFalse(game.isSoundOn());
            run(() -> tap(named(dialog(), Button.class, "buttonMusic")));
            assertFalse(onRender(() -> game.getPreferences().getBoolean("music")));
            assertFalse(playing[0]);

            run(() -> tap(named(dialog(), Button.class, "buttonSound")));
            run(() -> tap(named(dialog(), Button.class, "buttonMusic")));
            assertTrue(onRender(() -> game.getPreferences().getBoolean("sound") && game.getPreferences().getBoolean("music")));
            assertTrue(game.isSoundOn());
            assertTrue(playing[0]);
            closeOptions();
        } finally {
            game.music = original;
        }
    }

    @Test
    public void disconnectButtonsAndVersion() throws Exception {
        final GameDatabase db = game.getDatabase();
        openOptions();
        assertEquals(new ArrayList<String>(), onRender(() -> disconnectNames()));
        assertTrue(onRender(() -> texts(dialog())).contains(text("loteriaAnimales") + " v" + DesktopPlatform.VERSION_NAME));
        closeOptions();

        platform.socialRequests.clear();
        // After a social login, only the Facebook disconnect button shows.
        run(() -> db.onSocialLoginCompleted());
        openOptions();
        assertEquals(Arrays.asList("disFacebook"), onRender(() -> disconnectNames()));
        run(() -> tap(disconnectButtons().get(0)));
        assertFalse(db.isFacebookConnected());
        closeOptions();

        run(() -> db.setGoogleSignedIn(true));
        openOptions();
        assertEquals(Arrays.asList("disGoogle"), onRender(() -> disconnectNames()));
        run(() -> tap(disconnectButtons().get(0)));
        assertFalse(db.isGoogleConnected());
        // Both logouts were recorded, in the order of the taps.
        assertEquals(Arrays.asList("facebook logout", "google logout"), platform.socialRequests);
        // After the disconnects the avatar is "008".
        assertEquals("008", game.getUser().getImage());
        closeOptions();
    }
}
