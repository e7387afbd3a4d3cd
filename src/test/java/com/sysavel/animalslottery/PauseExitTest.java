package com.sysavel.animalslottery;

import static com.sysavel.animalslottery.GameWindow.*;
import static com.sysavel.animalslottery.ResultActionsTest.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.sysavel.desktop.DesktopLauncher;

import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.glfw.GLFW;

/** J10: pause and exit in a round; J11: the coins sent to the server. */
public class PauseExitTest {
    static DesktopLauncher desktop;

    @BeforeClass
    public static void start() throws Exception {
        // Set before the desktop starts; the coins test looks the user up on the server by this
        // address.
        System.setProperty("lottery.email", "pause@example.com");
        desktop = startDesktop();
        // This is the game field of ResultActionsTest, which the imported helpers (hud, deals,
        // startRound) read, so it must be set before any of them runs.
        game = desktop.game;
    }

    /** Taps yes (0) or no (1) in the leave-the-game dialog. */
    static void answerExit(int button) throws Exception {
        // Matches the dialog by its simple class name; the button index counts the children of its
        // button table in order.
        run(() -> {
            for (Actor a : game.getHud().getActors().toArray()) {
                if (a.getClass().getSimpleName().equals("ConfirmActionResult")) tap(((Dialog) a).getButtonTable().getChildren().get(button));
            }
        });
        frames(2);
    }

    @Test
    public void pauseStopsDealingUntilThePopupResumesIt() throws Exception {
        run(() -> game.setScreen(new HomeScreen(game)));
        run(() -> tap(withListener(((HomeScreen) game.getScreen()).stage.getRoot(), PlayButtonListener.class)));
        waitFor(() -> game.getScreen() instanceof BettingScreen, 10);
        // dealing gives deals a first drawn card to compare against.
        LoteriaScreen s = dealing(startRound("1"));

        run(() -> tap(hud("btnPause")));
        assertTrue(onRender(() -> game.getHud().isPlayDialogShown()));
        assertFalse(deals(s));
        Class<?> play = Class.forName("com.sysavel.hud.ChainedClickListener");
        run(() -> tap(withListener(game.getHud().getRoot(), play)));
        assertFalse(onRender(() -> game.getHud().isPlayDialogShown()));
        assertTrue(deals(s));

        // Back closes the popup and resumes as well
        run(() -> tap(hud("btnPause")));
        assertFalse(deals(s));
        press(GLFW.GLFW_KEY_ESCAPE);
        assertFalse(onRender(() -> game.getHud().isPlayDialogShown()));
        assertTrue(deals(s));
    }

    @Test
    public void exitAsksToLeaveNoResumesYesLosesTheBetToTheOpponents() throws Exception {
        LoteriaScreen s = dealing(newRound("1", "2"));
        PlayerProfile one = game.getOpponents().get("1"), two = game.getOpponents().get("2");
        long money = game.getUser().getMoney(), oneMoney = one.getMoney(), twoMoney = two.getMoney();

        run(() -> tap(hud("btnExit")));
        assertTrue(onRender(() -> game.getHud().isEndGameDialogShown()));
        assertFalse(deals(s));
        answerExit(1);
        assertFalse(onRender(() -> game.getHud().isEndGameDialogShown()));
        assertTrue(deals(s));

        press(GLFW.GLFW_KEY_ESCAPE);
        assertTrue(onRender(() -> game.getHud().isEndGameDialogShown()));
        assertFalse(deals(s));
        answerExit(0);
        assertTrue(game.getScreen() instanceof BettingScreen);
        // The balance, read mid-round, is unchanged: answering yes takes nothing further from the
        // player.
        assertEquals(money, game.getUser().getMoney());
        // the pot of three bets of 10 is shared by the two opponents
        assertEquals(oneMoney + 15, one.getMoney());
        assertEquals(twoMoney + 15, two.getMoney());
    }

    @Test
    public void sendCoinsToServerStoresTheUsersCoins() throws Exception {
        // userId is checked for null before equals, since the account may not be registered yet.
        waitFor(() -> desktop.server.userId("pause@example.com") != null
                && desktop.server.userId("pause@example.com").equals(game.getUser().getId()), 20);
        String id = game.getUser().getId();
        // Makes the local and server coins differ, so the match awaited below can only come from
        // the send.
        run(() -> game.getHud().subtractCoins(123));
        long coins = game.getUser().getMoney();
        assertNotEquals(coins, (long) desktop.server.coins(id));

        run(() -> game.sendCoinsToServer());
        waitFor(() -> desktop.server.coins(id) == coins, 10);
    }
}
