package com.sysavel.animalslottery;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Timer;

/**
 * Plays the localized start clip; the path depends on getLanguage().
 */
final class StartSoundTask extends Timer.Task {

    private LoteriaScreen screen;

    StartSoundTask(LoteriaScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        this.screen.game.assets.get("mfx/"+ screen.game.getLanguage() +"/inicio.mp3", Sound.class).play();
    }
}
