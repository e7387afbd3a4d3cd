/*
 * Scene2d action that plays the coin sound once and starts a new Timer running BonusCoinsTask. The
 * task is first due after 1 second and repeats every 0.5 seconds until it stops that timer.
 */
package com.sysavel.animalslottery;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.utils.Timer;

final class CoinShowerAction extends Action {

    LoteriaScreen screen;

    CoinShowerAction(LoteriaScreen screen) {
        this.screen = screen;
    }

    @Override
    public final boolean act(float delta) {
        this.screen.game.assets.get("mfx/coin.mp3", Sound.class).play();
        Timer timer = new Timer();
        timer.scheduleTask(new BonusCoinsTask(this, timer), 1, 0.5f);
        timer.start();
        return true;
    }
}
