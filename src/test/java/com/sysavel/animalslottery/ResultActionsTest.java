package com.sysavel.animalslottery;

import static com.sysavel.animalslottery.GameWindow.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.glfw.GLFW;

import java.util.Arrays;
import java.util.List;

/** J9: the result dialog's actions after a round ends. */
public class ResultActionsTest {
    /**
     * Also the game of PauseExitTest, which reaches it through a static import.
     */
    static AnimalLotteryGame game;

    @BeforeClass
    public static void start() throws Exception {
        game = startDesktop().game;
    }

    static LoteriaScreen screen() {
        return (LoteriaScreen) game.getScreen();
    }

    static Actor hud(String name) {
        return game.getHud().findActorByName(name);
    }

    /** Waits until dealing has begun in the round. */
    static LoteriaScreen dealing(LoteriaScreen s) throws Exception {
        // lastId stays null until the first card is dealt.
        waitFor(() -> s.lastId != null, 10);
        return s;
    }

    /** Whether a card is drawn within the next 3 s (the deal interval is 1.5 s). */
    static boolean deals(LoteriaScreen s) throws Exception {
        // Needs a dealt card, since a null lastId makes the equals below throw. A false answer
        // always costs the full 3 s wait, twice the deal interval.
        String last = onRender(() -> s.lastId);
        try {
            waitFor(() -> !last.equals(s.lastId), 3);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    /** On the betting screen: picks exactly these opponents and a table, taps Start. */
    static LoteriaScreen startRound(String... opponents) throws Exception {
        List<String> wanted = Arrays.asList(opponents);
        run(() -> {
            BettingScreen s = (BettingScreen) game.getScreen();
            s.opponentButtons.forEach((id, b) -> {
                // Taps only the buttons whose state differs, so exactly the wanted opponents end
                // up chosen whatever an earlier round left.
                if (b.isChecked() != wanted.contains(id)) tap(b);
            });
            // A table is tapped only when none is selected, so one kept from an earlier round
            // stays chosen.
            if (game.getTables().values().stream().noneMatch(CardTable::isSelected)) tap(withListener(s.stage.getRoot(), TableToggleListener.class));
            tap(withListener(s.stage.getRoot(), PlayButtonListener2.class));
        });
        waitFor(() -> game.getScreen() instanceof LoteriaScreen, 10);
        return screen();
    }

    /** A new round from the betting screen. */
    static LoteriaScreen newRound(String... opponents) throws Exception {
        run(() -> game.setScreen(new BettingScreen(game)));
        return startRound(opponents);
    }

    /** Ends the round as the game does: the winner (null: the player) completes a line, then the result dialog opens. */
    static void win(LoteriaScreen s, String machine) throws Exception {
        run(() -> {
            if (machine == null) {
                // the player has marked three cards of the top row and taps the fourth as it is drawn
                String table = s.playerCardStacks.keySet().iterator().next();
                int[][] grid = s.cardGrids.get(s.humanPlayer.getId()).get(table);
                for (int i = 0; i < 3; i++) grid[i][1] = 1;
                // The card must be enabled for the tap to count.
                s.enableCard(String.valueOf(grid[3][0]));
                tap(s.playerCardStacks.get(table).get(String.valueOf(grid[3][0])).getChildren().get(0));
            } else {
                // the dealer draws the four cards of the opponent's top row
                int[][] grid = s.cardGrids.get(machine).values().iterator().next();
                for (int i = 0; i < 4; i++) s.markDrawnCard(String.valueOf(grid[i][0]));
                LoteriaScreen.checkWinners(s, true);
            }
        });
        // The result dialog opens after a delay, so this waits until it is on a stage.
        waitFor(() -> s.dialog != null && s.dialog.getStage() != null, 10);
    }

    static void tapResult(LoteriaScreen s, Class<?> listener) throws Exception {
        run(() -> tap(withListener(s.dialog, listener)));
        // Thirty frames let the tapped action and its transitions finish.
        frames(30);
    }

    static boolean resultShown(LoteriaScreen s) throws Exception {
        // Needs s.dialog to be set, which win ensures.
        return onRender(() -> s.dialog.getStage() != null);
    }

    @Test
    public void buyCoinsOpensTheShopAndBackReturnsToTheResult() throws Exception {
        run(() -> game.setScreen(new HomeScreen(game)));
        run(() -> tap(withListener(((HomeScreen) game.getScreen()).stage.getRoot(), PlayButtonListener.class)));
        waitFor(() -> game.getScreen() instanceof BettingScreen, 10);
        LoteriaScreen s = startRound("1");
        win(s, null);

        tapResult(s, BuyCoinsListener.class);
        assertTrue(onRender(() -> game.getHud().isShopDialogShown()));
        assertFalse(resultShown(s));

        press(GLFW.GLFW_KEY_ESCAPE);
        frames(30);
        assertFalse(onRender(() -> game.getHud().isShopDialogShown()));
        assertTrue(resultShown(s));
        assertSame(s, game.getScreen());
    }

    @Test
    public void shareOpensFreeCoinsAndBackReturnsToTheResult() throws Exception {
        LoteriaScreen s = newRound("2");
        win(s, null);
        // the shop closed by its own back arrow also returns to the result
        Class<?> arrow = Class.forName("com.sysavel.hud.DialogCloseListener");
        tapResult(s, BuyCoinsListener.class);
        run(() -> tap(withListener(game.getHud().getRoot(), arrow)));
        frames(30);
        assertFalse(onRender(() -> game.getHud().isShopDialogShown()));
        assertTrue(resultShown(s));

        tapResult(s, ShareListener.class);
        assertTrue(onRender(() -> game.getHud().isFreeCoinsDialogShown()));
        assertFalse(resultShown(s));

        press(GLFW.GLFW_KEY_ESCAPE);
        frames(30);
        assertFalse(onRender(() -> game.getHud().isFreeCoinsDialogShown()));
        assertTrue(resultShown(s));
    }

    @Test
    public void backGoesToBettingOrHomeWithTheRefillPanelWhenBroke() throws Exception {
        LoteriaScreen s = newRound("3");
        win(s, null);
        tapResult(s, BackListener.class);
        assertTrue(game.getScreen() instanceof BettingScreen);

        // a player with just the bet loses it: no rematch, and Back leads home with the refill countdown
        run(() -> game.getUser().setMoney(10));
        LoteriaScreen lost = startRound("3");
        win(lost, "3");
        assertEquals(0, game.getUser().getMoney());
        assertNull(onRender(() -> withListener(lost.dialog, RematchListener.class)));
        assertFalse(game.getDatabase().getLastDate().isEmpty());
        tapResult(lost, BackListener.class);
        assertTrue(game.getScreen() instanceof HomeScreen);
        assertFalse(onRender(() -> game.getHud().isPlayEnabled()));
        // An alpha of 1 means "grupoTImer" has fully shown.
        waitFor(() -> game.getHud().getCountdown().getTimer() != null
                && game.getHud().findActorByName("grupoTImer").getColor().a == 1, 10);
        run(() -> game.getHud().getCountdown().refundCoins());
    }

    @Test
    public void rematchChargesAgainAndReplaysWithoutOpponentsWhoCannotPay() throws Exception {
        LoteriaScreen s = newRound("4", "5");
        win(s, "4");
        PlayerProfile paying = game.getOpponents().get("4"), broke = game.getOpponents().get("5");
        long money = game.getUser().getMoney(), payingMoney = paying.getMoney();
        // Set after the round is paid and below the bet of 10, so this opponent alone cannot
        // afford the rematch.
        run(() -> broke.setMoney(5));

        tapResult(s, RematchListener.class);
        assertNotSame(s, game.getScreen());
        LoteriaScreen again = screen();
        assertEquals(money - 10, game.getUser().getMoney());
        assertEquals(payingMoney - 10, paying.getMoney());
        assertEquals(5, broke.getMoney());
        assertFalse(broke.isSelected());
        // opponentTables holds the ids of the opponents still in the game.
        assertEquals(Arrays.asList("4"), Arrays.asList(again.opponentTables.values().toArray()));
        // the HUD's pause button pauses the new round
        dealing(again);
        run(() -> tap(hud("btnPause")));
        assertFalse(deals(again));
        // Escape closes the pause popup and resumes the round.
        press(GLFW.GLFW_KEY_ESCAPE);

        // with no opponent left who can pay, rematch returns to betting without charging
        win(again, "4");
        // Now no opponent can pay the 10.
        run(() -> paying.setMoney(5));
        long left = game.getUser().getMoney();
        tapResult(again, RematchListener.class);
        assertTrue(game.getScreen() instanceof BettingScreen);
        assertEquals(left, game.getUser().getMoney());
    }
}
