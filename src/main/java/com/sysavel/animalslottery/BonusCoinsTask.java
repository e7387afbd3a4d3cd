/*
 * Timer task created by CoinShowerAction that adds the screen's sumTotal to the HUD coins, then
 * stops its own timer.
 */
package com.sysavel.animalslottery;

import com.badlogic.gdx.utils.Timer;

final class BonusCoinsTask extends Timer.Task {

    private CoinShowerAction action;

    private final Timer timer;

    BonusCoinsTask(CoinShowerAction action, Timer timer) {
        this.action = action;
        this.timer = timer;
    }

    @Override
    public final void run() {
        action.screen.logger.info("Agregando bonus: " + action.screen.sumTotal);
        action.screen.game.getHud().addCoins(action.screen.sumTotal);
        // The timer repeats this task, so stopping it here limits the coin award to one run.
        timer.stop();
    }
}
