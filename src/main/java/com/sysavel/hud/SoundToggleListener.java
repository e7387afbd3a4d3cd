/*
 * Applies the sound button's checked state: saves it as the "sound" preference, flushes, switches
 * game sound with setSoundOn and reports a tracking event.
 */
package com.sysavel.hud;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

final class SoundToggleListener extends ChangeListener {
    private GameHud hud;
    SoundToggleListener(GameHud hud) {
        this.hud=hud;
    }

    @Override
    public final void changed(ChangeEvent event, Actor actor) {
        // The state is read from the event's actor, so it reflects whichever button fired the
        // change.
        boolean checked = ((Button) actor).isChecked();
        hud.log.info("Sound Checked: " + checked);
        hud.game.getPreferences().putBoolean("sound", checked);
        hud.game.getPreferences().flush();
        hud.game.setSoundOn(checked);
        hud.game.getAdsController().trackEvent("ScreenHUD", "Buttons", "click", "Enable Sound: " + ((Button) actor).isChecked());
    }
}
