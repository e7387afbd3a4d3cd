/*
 * One-shot timer task that begins dealing. It schedules a repeating DealCardTask on the screen's
 * animationTimer and hands it the same deck, random source, game and dealt list it received.
 */
package com.sysavel.animalslottery;

import com.badlogic.gdx.utils.Timer;

import java.util.List;
import java.util.Random;

final class DealStartTask extends Timer.Task {

    /**
     * Package-visible so DealCardTask and ShiftDealtCardsTask reach the screen through their
     * parent chain.
     */
    final LoteriaScreen screen;

    private final List cards;

    private final Random random;

    private final AnimalLotteryGame game;

    private final List dealtCards;

    DealStartTask(LoteriaScreen screen,List cards, Random random, AnimalLotteryGame game, List dealtCards) {
        this.screen = screen;
        this.cards = cards;
        this.random = random;
        this.game = game;
        this.dealtCards = dealtCards;
    }

    @Override
    public final void run() {
        // Without an animation timer nothing is scheduled and no cards are dealt.
        if (this.screen.animationTimer != null) {

            // Interval is the "level" preference in milliseconds: a level of 3000 deals every 3
            // seconds. The task is kept in dealTask.
            this.screen.dealTask = this.screen.animationTimer.scheduleTask(new DealCardTask(this, cards, random, game, dealtCards), 0, this.screen.game.getPreferences().getInteger("level") / 1000f);
        }
    }
}
