/*
 * One-shot action that plays the coin sound when sound is enabled; returning true finishes it on
 * its first act call.
 */
package com.sysavel.animalslottery;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.Action;

final class CoinSoundAction extends Action {

    private LoteriaScreen screen;

    CoinSoundAction(LoteriaScreen screen) {
        this.screen = screen;
    }

    @Override
    public final boolean act(float delta) {
        if (this.screen.game.isSoundOn()){
            this.screen.game.assets.get("mfx/coin.mp3", Sound.class).play();
        }
        return true;
    }
}
