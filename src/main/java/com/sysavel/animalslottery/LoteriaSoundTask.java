package com.sysavel.animalslottery;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Timer;

/**
 * Plays the localized "loteria" clip; the path depends on getLanguage(), so a clip must exist for
 * each language.
 */
final class LoteriaSoundTask extends Timer.Task {

    private LoteriaScreen screen;

    LoteriaSoundTask(LoteriaScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        this.screen.game.assets.get("mfx/"+ screen.game.getLanguage() +"/loteria.mp3", Sound.class).play();
    }
}
