/*
 * Timer task that asks the game to show a full-screen ad when it fires.
 */
package com.sysavel.animalslottery;

import com.badlogic.gdx.utils.Timer;

final class FullAdTask extends Timer.Task {

    private LoteriaScreen screen;

    FullAdTask(LoteriaScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        this.screen.game.showFullAd();
    }
}
