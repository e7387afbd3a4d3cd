package com.sysavel.animalslottery;

import com.badlogic.gdx.utils.Timer;

import java.util.List;
import java.util.Random;

/**
 * Starts the repeating deal task on the screen's animation timer.
 */
final class DealStartTask extends Timer.Task {

    final LoteriaScreen screen;

    private final List cards;

    private final Random random;

    private final AnimalLotteryGame settings;

    private final List dealtCards;

    DealStartTask(LoteriaScreen screen,List cards, Random random, AnimalLotteryGame settings, List dealtCards) {
        this.screen = screen;
        this.cards = cards;
        this.random = random;
        this.settings = settings;
        this.dealtCards = dealtCards;
    }

    @Override
    public final void run() {
        // Skipped when animationTimer is null, so no dealing starts.
        if (this.screen.animationTimer != null) {

            // Interval is the "level" preference in milliseconds: a level of 3000 deals every 3
            // seconds. The task is kept in pendingTask.
            this.screen.pendingTask = this.screen.animationTimer.scheduleTask(new DealCardTask(this, cards, random, settings, dealtCards), 0, this.screen.game.getPreferences().getInteger("level") / 1000f);
        }
    }
}
