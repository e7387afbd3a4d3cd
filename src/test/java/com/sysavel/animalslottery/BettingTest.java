package com.sysavel.animalslottery;

import static com.sysavel.animalslottery.GameWindow.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Json;
import com.sysavel.desktop.DesktopPlatform;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** J7: the betting screen, from the home screen's Play to the start of a round. */
public class BettingTest {
    /**
     * One window is shared by all tests of the class, so each test sets its own state through
     * reset or betting.
     */
    static AnimalLotteryGame game;
    static DesktopPlatform platform;

    @BeforeClass
    public static void start() throws Exception {
        game = startDesktop().game;
        platform = desktop.platform;
    }

    /** Saved win type and bet, the player's coins, every machine's purse (opponent "1" the richest), nothing chosen. */
    static void reset(String winType, int bet, long coins, long purse, long richest) {
        game.getPreferences().putString("apuestaTipoGane", winType);
        game.getPreferences().putInteger("apostarDefault", bet);
        game.getUser().setMoney(coins);
        for (PlayerProfile p : game.getOpponents().values()) {
            p.setSelected(false);
            if (p.isMachine()) p.setMoney(purse);
        }
        // Set after the loop so opponent "1" ends with the richest purse, not the common one.
        game.getOpponents().get("1").setMoney(richest);
        for (CardTable t : game.getTables().values()) t.setSelected(false);
    }

    static BettingScreen betting(String winType, int bet, long coins, long purse, long richest) throws Exception {
        // Reset and screen change happen in one render-thread call, so no frame renders in
        // between.
        return onRender(() -> {
            reset(winType, bet, coins, purse, richest);
            game.setScreen(new BettingScreen(game));
            return (BettingScreen) game.getScreen();
        });
    }

    static String bet(BettingScreen s) {
        return s.betButton.getText().toString();
    }

    static Button opponent(BettingScreen s, String id) {
        return s.opponentButtons.get(id);
    }

    static Actor listening(BettingScreen s, Class<?> listener) {
        return withListener(s.stage.getRoot(), listener);
    }

    /** The table cards in screen order. */
    static List<Stack> tables(BettingScreen s) {
        // Only the Stacks with a TableToggleListener are table cards; the list keeps drawing
        // order.
        return findAll(s.stage.getRoot(), Stack.class).stream()
                .filter(t -> t.getListeners().select(l -> l instanceof TableToggleListener).iterator().hasNext())
                .collect(Collectors.toList());
    }

    static boolean checkShown(Stack table) {
        // Relies on the card layout: its second child is a Table whose first child is the check
        // mark.
        return ((Table) table.getChildren().get(1)).getChildren().get(0).isVisible();
    }

    static String lastMessage() {
        // Throws if the platform has shown no message yet.
        return platform.messages.get(platform.messages.size() - 1);
    }

    static String text(String key) {
        return game.getBundle().get(key);
    }

    @Test
    public void playFromHomeChargesEveryoneGivesTablesAndOpensTheRound() throws Exception {
        run(() -> {
            reset("lineas", 10, 500, 500, 500);
            game.setScreen(new HomeScreen(game));
        });
        run(() -> tap(withListener(((HomeScreen) game.getScreen()).stage.getRoot(), PlayButtonListener.class)));
        waitFor(() -> game.getScreen() instanceof BettingScreen, 10);
        BettingScreen s = (BettingScreen) game.getScreen();

        run(() -> {
            tap(s.fullButton);
            tap(listening(s, BetIncrementListener.class));
            tap(opponent(s, "1"));
            tap(opponent(s, "2"));
            tap(tables(s).get(0));
            tap(listening(s, PlayButtonListener2.class));
        });
        assertTrue(game.getScreen() instanceof LoteriaScreen);
        LoteriaScreen round = (LoteriaScreen) game.getScreen();
        run(() -> round.animationTimer.stop());

        // The bet was 10, one step up makes 11, and everyone chosen pays it: 500 - 11 = 489.
        // Opponent "3" was not chosen and keeps 500.
        assertEquals(489, game.getUser().getMoney());
        assertEquals(489, game.getOpponents().get("1").getMoney());
        assertEquals(489, game.getOpponents().get("2").getMoney());
        assertEquals(500, game.getOpponents().get("3").getMoney());
        assertEquals(text("juegoSeleccionado") + ": " + text("llena"), lastMessage());

        // each chosen opponent got its own table, none of them the player's
        Json json = new Json();
        Map<?, ?> given = json.fromJson(HashMap.class, String.class, game.getPreferences().getString("oponentesTablas"));
        assertEquals(2, given.size());
        assertTrue(given.values().containsAll(java.util.Arrays.asList("1", "2")));
        // Keys are table ids and values are opponent ids. Table "1" is the player's, so it is
        // never a key.
        assertFalse(given.containsKey("1"));
        assertEquals(given, round.opponentTables);

        // all of it saved
        assertEquals("llena", game.getPreferences().getString("apuestaTipoGane"));
        // 10 plus one step.
        assertEquals(11, game.getPreferences().getInteger("apostarDefault"));
        Map<?, ?> saved = json.fromJson(HashMap.class, PlayerProfile.class, game.getPreferences().getString("oponentes"));
        assertEquals(489, ((PlayerProfile) saved.get("1")).getMoney());
        assertEquals(489, ((PlayerProfile) saved.get(game.getUser().getId())).getMoney());
        Map<?, ?> tablas = json.fromJson(HashMap.class, CardTable.class, game.getPreferences().getString("tablas"));
        assertTrue(((CardTable) tablas.get("1")).isSelected());
    }

    @Test
    public void winTypeTogglesKeepExactlyOneChecked() throws Exception {
        BettingScreen s = betting("lineas", 10, 500, 500, 500);
        assertTrue(s.linesButton.isChecked());
        assertFalse(s.fullButton.isChecked());
        // Tapping the unchecked toggle checks it and unchecks the other.
        run(() -> tap(s.fullButton));
        assertTrue(s.fullButton.isChecked());
        assertFalse(s.linesButton.isChecked());
        // Tapping the checked one also flips both, so exactly one stays checked.
        run(() -> tap(s.fullButton));
        assertTrue(s.linesButton.isChecked());
        assertFalse(s.fullButton.isChecked());
        run(() -> tap(s.linesButton));
        assertTrue(s.fullButton.isChecked());
        assertFalse(s.linesButton.isChecked());
    }

    @Test
    public void betStepsStayBetweenOneAndTheRichestPurseAndDisableWhoCannotPay() throws Exception {
        // The bet starts at 12, every machine holds 12 and opponent "1" holds 14.
        BettingScreen s = betting("lineas", 12, 500, 12, 14);
        Button plus = (Button) listening(s, BetIncrementListener.class);
        Button minus = (Button) listening(s, BetDecrementListener.class);
        run(() -> tap(opponent(s, "2")));
        assertTrue(game.getOpponents().get("2").isSelected());

        run(() -> tap(plus));
        assertEquals("13", bet(s));
        // At 13, opponent "2" with 12 coins cannot pay, so it is disabled and dropped from the
        // choice.
        assertTrue(opponent(s, "2").isDisabled());
        assertFalse(opponent(s, "2").isChecked());
        assertFalse(game.getOpponents().get("2").isSelected());
        assertFalse(opponent(s, "1").isDisabled());

        run(() -> {
            tap(plus);
            tap(plus);
        });
        assertEquals("14", bet(s));
        // 14 is the richest purse, so the second tap changes nothing and plus is disabled.
        assertTrue(plus.isDisabled());

        run(() -> {
            // Fifteen steps down from 14 would pass zero; the bet stops at 1.
            for (int i = 0; i < 15; i++) tap(minus);
        });
        assertEquals("1", bet(s));
        assertTrue(minus.isDisabled());
        assertFalse(plus.isDisabled());
        // Back at 1, opponent "2" can pay again and is enabled.
        assertFalse(opponent(s, "2").isDisabled());
    }

    @Test
    public void betDialogTakesDigitsOnlyAndZeroOrEmptyChangeNothing() throws Exception {
        // Machines hold 40 and opponent "1" holds 60.
        BettingScreen s = betting("lineas", 10, 500, 40, 60);
        // "2x5" keeps only its digits and gives 25. "0" and "" leave 25. "100" is cut to the
        // richest purse, 60.
        for (String typed : new String[] {"2x5", "0", "", "100"}) {
            run(() -> tap(s.betButton));
            assertTrue(game.getHud().isBetDialogShown());
            run(() -> {
                // the dialog opened last (an earlier one may still be fading out)
                Dialog dialog = findAll(game.getHud().getRoot(), Dialog.class).stream().reduce((a, b) -> b).get();
                TextField field = dialog.findActor("textBoxApuesta");
                touch(field);
                field.setText("");
                // Keys go through the input processor so the field's own filter sees each one.
                for (char c : typed.toCharArray()) Gdx.input.getInputProcessor().keyTyped(c);
                tap(findAll(dialog, TextButton.class).stream()
                        .filter(b -> b.getText().toString().equals(text("aceptar"))).findFirst().get());
            });
            assertFalse(game.getHud().isBetDialogShown());
            if (!typed.equals("100")) {
                assertEquals("25", bet(s));
                assertEquals(25, game.getPreferences().getInteger("apostarDefault"));
            }
        }
        // more than the richest purse: cut to it, and the poorer opponents cannot be chosen
        assertEquals("60", bet(s));
        // 60 is more than the 40 the other machines hold.
        assertTrue(opponent(s, "2").isDisabled());
        assertFalse(opponent(s, "1").isDisabled());
        assertTrue(((Button) listening(s, BetIncrementListener.class)).isDisabled());
    }

    @Test
    public void atMostThreeOpponentsAndTwoTables() throws Exception {
        BettingScreen s = betting("lineas", 10, 500, 500, 500);
        run(() -> {
            // The fourth tap is refused with the "maximooponentes" message.
            for (String id : new String[] {"1", "2", "3", "4"}) tap(opponent(s, id));
        });
        assertEquals(text("maximooponentes"), lastMessage());
        assertFalse(opponent(s, "4").isChecked());
        assertEquals(3, game.getOpponents().values().stream().filter(PlayerProfile::isSelected).count());
        assertEquals(3, s.opponentButtons.values().stream().filter(Button::isChecked).count());

        List<Stack> tables = tables(s);
        run(() -> {
            for (int i = 0; i < 3; i++) tap(tables.get(i));
        });
        assertTrue(checkShown(tables.get(0)) && checkShown(tables.get(1)));
        assertFalse(checkShown(tables.get(2)));
        assertEquals(2, game.getTables().values().stream().filter(CardTable::isSelected).count());
        // a chosen one can be given up for another
        run(() -> {
            // Unchecking the first frees a slot for the third.
            tap(tables.get(0));
            tap(tables.get(2));
        });
        assertFalse(checkShown(tables.get(0)));
        assertTrue(checkShown(tables.get(2)));
    }

    @Test
    public void startRefusesWithAMessageUntilEverythingIsChosenAndPaid() throws Exception {
        // An empty win type leaves both toggles unchecked.
        BettingScreen s = betting("", 10, 500, 500, 500);
        Actor start = listening(s, PlayButtonListener2.class);
        assertFalse(s.linesButton.isChecked() || s.fullButton.isChecked());
        run(() -> tap(start));
        assertEquals(text("selTipoGane"), lastMessage());

        run(() -> {
            tap(s.linesButton);
            tap(start);
        });
        assertEquals(text("selOponente"), lastMessage());

        run(() -> {
            tap(opponent(s, "1"));
            // 9 coins is less than the bet of 10.
            game.getUser().setMoney(9);
            tap(start);
        });
        assertEquals(text("noTieneMonedas"), lastMessage());

        run(() -> {
            game.getUser().setMoney(500);
            tap(start);
        });
        assertEquals(text("selTabla"), lastMessage());
        // Every refusal keeps the screen open and charges no one.
        assertSame(s, game.getScreen());
        assertEquals(500, game.getUser().getMoney());
        assertEquals(500, game.getOpponents().get("1").getMoney());
    }
}
