package com.sysavel.animalslottery;

import static com.sysavel.animalslottery.GameWindow.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.sysavel.data.CoinFormat;
import com.sysavel.desktop.DesktopPlatform;
import com.sysavel.model.PurchaseRecord;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

/** J8: a round from the deal to the result; J12: ad pacing and the room left for a banner. */
public class RoundTest {
    static AnimalLotteryGame game;
    static DesktopPlatform platform;
    /** The card calls played (sound file) and when. */
    static final List<String> played = Collections.synchronizedList(new ArrayList<String>());
    static final List<Long> playedAt = Collections.synchronizedList(new ArrayList<Long>());
    /** Rows, columns and diagonals of a 4x4 board. */
    static final int[][] LINES = {{0, 1, 2, 3}, {4, 5, 6, 7}, {8, 9, 10, 11}, {12, 13, 14, 15},
            {0, 4, 8, 12}, {1, 5, 9, 13}, {2, 6, 10, 14}, {3, 7, 11, 15}, {0, 5, 10, 15}, {3, 6, 9, 12}};

    @BeforeClass
    public static void start() throws Exception {
        game = startDesktop().game;
        platform = desktop.platform;
        // the card calls are silent here (no audio device): record them instead
        Method addAsset = AssetManager.class.getDeclaredMethod("addAsset", String.class, Class.class, Object.class);
        addAsset.setAccessible(true);
        onRender(() -> {
            for (int i = 1; i <= 54; i++) {
                // The names have two digits, so card 7 is "mfx/<language>/07.mp3".
                String file = "mfx/" + game.getLanguage() + "/" + (i < 10 ? "0" + i : "" + i) + ".mp3";
                addAsset.invoke(game.assets, file, Sound.class, Proxy.newProxyInstance(Sound.class.getClassLoader(),
                        new Class<?>[] {Sound.class}, (proxy, method, args) -> {
                            if (method.getName().equals("play")) {
                                played.add(file);
                                playedAt.add(System.currentTimeMillis());
                            }
                            // play returns a long sound id, so long methods answer 0. hashCode and
                            // equals are answered so the asset map can hold the proxy, and
                            // everything else returns null.
                            return method.getReturnType() == long.class ? 0L : method.getName().equals("hashCode") ? 0
                                    : method.getName().equals("equals") ? proxy == args[0] : null;
                        }));
            }
            return null;
        });
    }

    /** A decided round opens its result 4.5 s later and asks for an ad 2.5 s after that: let it finish and close it before the next test. */
    @After
    public void settle() throws Exception {
        // A banner height set by one test must not carry over to the next.
        platform.bannerHeight = 0;
        if (game.getScreen() instanceof LoteriaScreen) {
            LoteriaScreen s = (LoteriaScreen) game.getScreen();
            // Stops dealing so no new result starts while settling.
            run(() -> s.animationTimer.stop());
            if (onRender(() -> s.finished || s.dialog != null)) {
                waitFor(() -> s.dialog != null, 10);
                // 2.7 s covers the 2.5 s before the ad request, so the request does not fall into
                // the next test.
                Thread.sleep(2700);
            }
        }
        // Leaves the HUD with no dialogs for the next test.
        run(() -> findAll(game.getHud().getRoot(), Dialog.class).forEach(Dialog::remove));
    }

    /** Lines, bet 10, fastest level, 500 coins for everyone, nothing chosen. */
    static void reset() {
        game.getPreferences().putString("apuestaTipoGane", "lineas");
        game.getPreferences().putInteger("apostarDefault", 10);
        // 850 gives the 0.85 s deal interval checked in the first test.
        game.getPreferences().putInteger("level", 850);
        for (PlayerProfile p : game.getOpponents().values()) {
            p.setSelected(false);
            // Everyone starts with 500, so after the bet of 10 a player holds 490.
            p.setMoney(500);
        }
        for (CardTable t : game.getTables().values()) t.setSelected(false);
    }

    /** On the betting screen: these opponents, the first table, Start. */
    static LoteriaScreen pick(String... opponents) throws Exception {
        // Runs in one render call. Start switches the screen at once, so the cast holds. Every tap
        // toggles, so call this only after reset has cleared the choices.
        return onRender(() -> {
            BettingScreen b = (BettingScreen) game.getScreen();
            for (String id : opponents) tap(b.opponentButtons.get(id));
            // The first toggle found selects the first table.
            tap(withListener(b.stage.getRoot(), TableToggleListener.class));
            tap(withListener(b.stage.getRoot(), PlayButtonListener2.class));
            return (LoteriaScreen) game.getScreen();
        });
    }

    /** A round against these opponents with its deal held. */
    static LoteriaScreen round(String... opponents) throws Exception {
        run(() -> {
            reset();
            game.setScreen(new BettingScreen(game));
        });
        LoteriaScreen s = pick(opponents);
        // Holds the deal so only the test draws cards.
        run(() -> s.animationTimer.stop());
        return s;
    }

    /** Deals on the render thread until someone wins; with tapped, the player first taps every called card of the own board. */
    static void playOut(LoteriaScreen s, Set<String> tapped) throws Exception {
        waitFor(() -> s.dealTask != null, 10);
        // Makes at most 54 draws, the size of the deck, and stops as soon as the round is
        // finished.
        for (int i = 0; i < 54 && !onRender(() -> s.finished); i++) {
            run(() -> {
                s.dealTask.run();
                for (Map<String, Stack> board : s.playerCardStacks.values()) {
                    for (Stack card : board.values()) {
                        // A touchable card is one that has been called and enabled on the player's
                        // own board.
                        if (tapped != null && card.getChildren().get(0).isTouchable()) {
                            tapped.add((String) card.getUserObject());
                            touch(card.getChildren().get(0));
                        }
                    }
                }
                // Stopped after each draw so the screen's timer adds no card between steps.
                s.animationTimer.stop();
            });
        }
        waitFor(() -> s.dialog != null && s.dialog.getStage() != null, 10);
    }

    static boolean hasLine(int[][] grid) {
        for (int[] line : LINES) {
            // Column 1 is the marked flag, so a sum of 4 means all four cells are marked.
            if (grid[line[0]][1] + grid[line[1]][1] + grid[line[2]][1] + grid[line[3]][1] == 4) return true;
        }
        return false;
    }

    static PurchaseRecord lastRecord() {
        // Throws when no record is pending, so call it only after a result.
        List<PurchaseRecord> records = game.getDatabase().getPendingRecords();
        return records.get(records.size() - 1);
    }

    static float rowY() {
        // The HUD's bottom row, measured at the exit button.
        return game.getHud().findActorByName("btnExit").getY();
    }

    /** The next showBanner call shows the banner, the next interstitial call reaches the controller. */
    static void primeAds() {
        // The banner shows on every second call. This loop stops right after a call that showed
        // none, so the next call shows.
        for (int i = 0; i < 2 && game.showBanner(); i++) {
        }
        int shows = platform.adShows.get();
        // Calls until one reaches the controller, since every third call does, then makes two
        // more, so the next call is the third.
        for (int i = 0; i < 3 && platform.adShows.get() == shows; i++) game.showFullAd();
        game.showFullAd();
        game.showFullAd();
    }

    @Test
    public void roundFromHomeDealsMarksAndEndsWithTheResult() throws Exception {
        run(() -> {
            reset();
            game.setScreen(new HomeScreen(game));
        });
        run(() -> tap(withListener(((HomeScreen) game.getScreen()).stage.getRoot(), PlayButtonListener.class)));
        waitFor(() -> game.getScreen() instanceof BettingScreen, 10);
        played.clear();
        playedAt.clear();
        LoteriaScreen s = pick("1");

        // the screen's own timer deals a card at the level's interval (0.85 s), calling each
        waitFor(() -> played.size() >= 3, 10);
        run(() -> s.animationTimer.stop());
        for (int i = 1; i < 3; i++) {
            long gap = playedAt.get(i) - playedAt.get(i - 1);
            // The bounds around the 850 ms interval allow for frame timing.
            assertTrue("gap " + gap, gap > 600 && gap < 1200);
        }
        // lastId has no leading zero, but the file names do.
        String last = s.lastId.length() == 1 ? "0" + s.lastId : s.lastId;
        assertTrue(played.get(played.size() - 1).endsWith("/" + last + ".mp3"));

        // the player taps each called card of the own board until a line is complete
        Set<String> tapped = new HashSet<String>();
        playOut(s, tapped);
        // "mfx/<language>/07.mp3" gives 7.
        Set<Integer> dealt = played.stream().map(f -> Integer.valueOf(f.substring(f.lastIndexOf('/') + 1, f.length() - 4)))
                .collect(Collectors.toSet());
        String me = game.getUser().getId();
        for (String player : s.cardGrids.keySet()) {
            for (int[][] grid : s.cardGrids.get(player).values()) {
                for (int i = 0; i < 16; i++) {
                    // The player's board marks only what was tapped, while an opponent's board
                    // marks every dealt card.
                    boolean expected = player.equals(me) ? tapped.contains(String.valueOf(grid[i][0])) : dealt.contains(grid[i][0]);
                    assertEquals(player + " card " + grid[i][0], expected, grid[i][1] == 1);
                }
            }
            assertEquals(player, s.cardGrids.get(player).values().stream().anyMatch(RoundTest::hasLine), s.winners.containsKey(player));
        }
        assertTrue(dealt.containsAll(tapped.stream().map(Integer::valueOf).collect(Collectors.toSet())));

        // the winners split the pot of 20, the result shows them and the pot, and is logged
        boolean won = s.winners.containsKey(me);
        // The pot is two bets of 10, and any remainder goes to the player: two winners get 10 + 0,
        // and one winner gets 20.
        int prize = won ? 20 / s.winners.size() + 20 % s.winners.size() : 0;
        // 490 is 500 less the bet.
        assertEquals(490 + prize, game.getUser().getMoney());
        assertEquals(won ? "1" : "0", lastRecord().getResult());
        // A win logs the prize, and a loss logs the bet.
        assertEquals(String.valueOf(won ? prize : 10), lastRecord().getMoney());
        List<String> shown = onRender(() -> texts(s.dialog));
        assertTrue(shown.contains(CoinFormat.format("20")));
        for (PlayerProfile winner : s.winners.values()) assertTrue(shown.contains(winner.getNombre()));
    }

    @Test
    public void aRowColumnOrDiagonalWinsInLinesModeOnlyAFullBoardInFullModeAndATapEndsTheRound() throws Exception {
        LoteriaScreen s = round("1");
        Method find = LoteriaScreen.class.getDeclaredMethod("findWinningLines", int[][].class);
        find.setAccessible(true);
        run(() -> {
            try {
                // Each line alone counts once, the seven cells below complete none, and a full
                // board counts all ten lines.
                for (int[] line : LINES) assertEquals(1, ((List<?>) find.invoke(s, (Object) marked(line))).size());
                assertEquals(0, ((List<?>) find.invoke(s, (Object) marked(0, 1, 2, 5, 7, 10, 12))).size());
                assertEquals(10, ((List<?>) find.invoke(s, (Object) marked(LINES[0], LINES[1], LINES[2], LINES[3]))).size());
                // In "llena" mode neither a single line nor an almost full board counts. Only the
                // full board does, and it is reported as four entries.
                game.getPreferences().putString("apuestaTipoGane", "llena");
                assertEquals(0, ((List<?>) find.invoke(s, (Object) marked(LINES[4]))).size());
                assertEquals(0, ((List<?>) find.invoke(s, (Object) marked(LINES[0], LINES[1], LINES[2], LINES[4], LINES[5]))).size());
                assertEquals(4, ((List<?>) find.invoke(s, (Object) marked(LINES[0], LINES[1], LINES[2], LINES[3]))).size());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });

        // back in lines mode, the player's tap on the last card of a row ends the round at once
        String me = game.getUser().getId(), table = s.playerCardStacks.keySet().iterator().next();
        int[][] grid = s.cardGrids.get(me).get(table);
        run(() -> {
            game.getPreferences().putString("apuestaTipoGane", "lineas");
            // Three cells of the top row are marked; enabling the fourth lets the touch mark it.
            for (int i = 0; i < 3; i++) grid[i][1] = 1;
            s.enableCard(String.valueOf(grid[3][0]));
            touch(s.playerCardStacks.get(table).get(String.valueOf(grid[3][0])).getChildren().get(0));
        });
        // The round ends within the touch, with no further dealing.
        assertTrue(s.finished);
        assertEquals(Collections.singleton(me), s.winners.keySet());
    }

    static int[][] marked(int[]... cells) {
        // The card ids in column 0 stay 0; only the marked flags are set.
        int[][] grid = new int[16][2];
        for (int[] some : cells) for (int i : some) grid[i][1] = 1;
        return grid;
    }

    static int[][] marked(int a, int... more) {
        // Resolves to the array overload, with the single cell first.
        return marked(new int[] {a}, more);
    }

    @Test
    public void winnersSplitThePotWithTheRemainderToThePlayerAndStarsPayCoins() throws Exception {
        // the player and three opponents bet 10; the player and two of them complete a line, with one star taken
        LoteriaScreen s = round("1", "2", "3");
        long coins = game.getUser().getMoney();
        run(() -> {
            s.winners.put(game.getUser().getId(), game.getUser());
            s.winners.put("1", game.getOpponents().get("1"));
            s.winners.put("2", game.getOpponents().get("2"));
            // One star is taken, and it is paid later below.
            s.starCount = 1;
            s.showResults();
        });
        assertEquals(coins + 14, game.getUser().getMoney()); // 40 / 3 = 13, and the remainder 1
        assertEquals("1", lastRecord().getResult());
        assertEquals("14", lastRecord().getMoney());
        assertTrue(onRender(() -> texts(s.dialog)).contains(CoinFormat.format("40")));
        // the star is worth 1 at this bet, paid once it has shown
        waitFor(() -> game.getUser().getMoney() == coins + 15, 10);

        // an opponent alone takes the pot: the player's bet is logged as lost
        LoteriaScreen t = round("2", "3");
        long left = game.getUser().getMoney();
        run(() -> {
            t.winners.put("3", game.getOpponents().get("3"));
            t.showResults();
        });
        // The balance, read after the round began, does not change on a loss.
        assertEquals(left, game.getUser().getMoney());
        assertEquals("0", lastRecord().getResult());
        assertEquals("10", lastRecord().getMoney());
        List<String> shown = onRender(() -> texts(t.dialog));
        assertTrue(shown.contains(CoinFormat.format("30")));
        assertTrue(shown.contains(game.getOpponents().get("3").getNombre()));
    }

    @Test
    public void aDealCanDrawTheLastCardOfTheDeckAndTheStageActsOncePerFrame() throws Exception {
        LoteriaScreen s = round("1");
        waitFor(() -> s.dealTask != null, 10);
        // a draw at the top of its bound takes the deck's last card, 54
        Field random = DealCardTask.class.getDeclaredField("random");
        random.setAccessible(true);
        // Always returning the top of the bound makes the draw take the deck's last remaining
        // card.
        random.set(s.dealTask, new Random() {
            @Override
            public int nextInt(int bound) {
                return bound - 1;
            }
        });
        run(() -> s.dealTask.run());
        assertEquals("54", s.lastId);

        // a frame of 0.6 s leaves a one-second delay on the stage running
        assertTrue(onRender(() -> {
            Actor probe = new Actor();
            probe.addAction(Actions.delay(1f));
            s.stage.addActor(probe);
            // Acting twice would use 1.2 s and finish the delay. Acting once leaves 0.4 s, so the
            // probe still has its action.
            s.render(0.6f);
            // Removed before the check so the probe does not stay on the screen's stage.
            probe.remove();
            return probe.hasActions();
        }));
    }

    @Test
    public void aBonusCardTappedGivesOneStar() throws Exception {
        LoteriaScreen s = round("1");
        waitFor(() -> s.dealTask != null, 10);
        run(() -> {
            // Deals until a bonus card comes up. bonusCards holds Integers, while lastId is a
            // String.
            do {
                s.dealTask.run();
            } while (!s.bonusCards.contains(Integer.valueOf(s.lastId)));
        });
        // Lets the drawn card reach the stage.
        frames(45);
        Actor bonus = onRender(() -> {
            for (Actor card : s.stage.getRoot().getChildren()) {
                // Cards on the stage carry Integer ids, unlike the String ids of the player's
                // stacks.
                if (card instanceof Table && Integer.valueOf(s.lastId).equals(card.getUserObject())) {
                    return withListener((Table) card, BonusClickListener.class);
                }
            }
            return null;
        });
        assertFalse(game.getHud().findActorByName("btnStar").isVisible());
        run(() -> touch(bonus));
        assertEquals(1f, s.starCount, 0f);
        assertTrue(game.getHud().findActorByName("btnStar").isVisible());
        run(() -> touch(bonus));
        // A second tap on the same card adds no star.
        assertEquals(1f, s.starCount, 0f);
    }

    @Test
    public void adsAndBannerFollowTheirPaceAlongARound() throws Exception {
        platform.bannerHeight = 50;
        run(() -> {
            reset();
            game.setScreen(new HomeScreen(game));
            primeAds();
        });
        int loads = platform.adLoads.get(), shows = platform.adShows.get();
        int bannerShows = platform.bannerShows.get(), bannerHides = platform.bannerHides.get();
        run(() -> tap(withListener(((HomeScreen) game.getScreen()).stage.getRoot(), PlayButtonListener.class)));
        waitFor(() -> game.getScreen() instanceof BettingScreen, 10);

        // the betting screen shows the banner and keeps the HUD and its Start button above it
        BettingScreen b = (BettingScreen) game.getScreen();
        // This is the banner height in pixels: 50 units scaled by screen density. The HUD row sits
        // that high plus the game's scale.
        float banner = 50 * Gdx.graphics.getDensity();
        assertEquals(bannerShows + 1, platform.bannerShows.get());
        assertEquals(banner + game.getScale(), rowY(), 0.01f);
        // A background table sits at the bottom, as tall as the banner.
        assertTrue(onRender(() -> b.stage.getRoot().getChildren().select(a -> a instanceof Table && a.getY() == 0
                && a.getHeight() == banner).iterator().hasNext()));
        float startY = onRender(() -> withListener(b.stage.getRoot(), PlayButtonListener2.class).localToStageCoordinates(
                new com.badlogic.gdx.math.Vector2()).y);
        // Start sits clear of the HUD row and its buttons.
        assertTrue(startY >= rowY() + game.getHud().getButtonSize());

        // the round hides it and loads an interstitial
        LoteriaScreen s = pick("1");
        assertEquals(bannerHides + 1, platform.bannerHides.get());
        assertEquals(loads + 1, platform.adLoads.get());

        // at the result the second banner call shows none, and the interstitial is shown
        playOut(s, null);
        assertEquals(bannerShows + 1, platform.bannerShows.get());
        // With no banner the row drops to 1% of the screen height.
        assertEquals(Gdx.graphics.getHeight() * 0.01f, rowY(), 0.01f);
        assertEquals(shows + 1, platform.adShows.get());
    }

    @Test
    public void interstitialEveryThirdCallBannerEverySecondHideAlways() throws Exception {
        run(() -> {
            List<Integer> reached = new ArrayList<Integer>();
            for (int i = 0; i < 6; i++) {
                int loads = platform.adLoads.get(), shows = platform.adShows.get();
                game.loadFullAd();
                game.loadFullAd();
                game.showFullAd();
                int shown = platform.adShows.get() - shows;
                // loading does not count a call, and reaches the controller when the next show does
                assertEquals(2 * shown, platform.adLoads.get() - loads);
                if (shown == 1) reached.add(i);
            }
            // Across six cycles of one show call each, exactly two calls reach the controller,
            // three calls apart.
            assertEquals(2, reached.size());
            assertEquals(3, reached.get(1) - reached.get(0));

            int shows = platform.bannerShows.get(), hides = platform.bannerHides.get();
            boolean first = game.showBanner();
            // The results alternate from the first call, so every second call shows.
            for (int i = 1; i < 4; i++) assertEquals(i % 2 == 0 ? first : !first, game.showBanner());
            assertEquals(shows + 2, platform.bannerShows.get());
            game.hideBanner();
            game.hideBanner();
            // Hiding reaches the platform on every call.
            assertEquals(hides + 2, platform.bannerHides.get());
        });
    }

    @Test
    public void bettingAndResultLeaveRoomOnlyForAShownBanner() throws Exception {
        platform.bannerHeight = 50;
        float banner = 50 * Gdx.graphics.getDensity();
        // a betting screen whose banner call shows none hides it and drops the HUD to the bottom
        int hides = platform.bannerHides.get();
        run(() -> {
            primeAds();
            // Uses up the showing call, so the betting screen's own call shows none.
            game.showBanner();
            reset();
            game.setScreen(new BettingScreen(game));
        });
        assertEquals(hides + 1, platform.bannerHides.get());
        assertEquals(Gdx.graphics.getHeight() * 0.01f, rowY(), 0.01f);

        // the result with a shown banner lifts the HUD over a background as tall as the banner
        LoteriaScreen s = round("1");
        run(() -> {
            s.winners.put("1", game.getOpponents().get("1"));
            primeAds();
            // primeAds makes this call show the banner; the task also opens the result dialog.
            new BannerSetupTask(s).run();
        });
        assertEquals(banner + game.getScale(), rowY(), 0.01f);
        assertTrue(onRender(() -> s.stage.getRoot().getChildren().select(a -> a instanceof Table && a.getY() == 0
                && a.getHeight() == banner && a.getWidth() == Gdx.graphics.getWidth()).iterator().hasNext()));
        assertNotNull(s.dialog);
        // and without one drops it back
        run(() -> new BannerSetupTask(s).run());
        assertEquals(Gdx.graphics.getHeight() * 0.01f, rowY(), 0.01f);
    }
}
