/*
 * Timer task that plays the fixed, non-localized win clip when it fires.
 */
package com.sysavel.animalslottery;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Timer;

final class WinSoundTask extends Timer.Task {

    private LoteriaScreen screen;

    WinSoundTask(LoteriaScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        this.screen.game.assets.get("mfx/win5.mp3", Sound.class).play();
    }
}
