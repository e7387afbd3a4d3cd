/*
 * Change listener for the music button. Checked resumes the game's music unless it is already
 * playing, and unchecked pauses it if it is playing; with no music loaded, only the setting is
 * recorded. The state is then saved as the "music" preference, flushed, and reported as a tracking
 * event.
 */
package com.sysavel.hud;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

final class MusicToggleListener extends ChangeListener {
    private GameHud hud;
    private final Button button;

    MusicToggleListener(GameHud hud, Button button) {
        this.hud=hud;
        this.button = button;
    }

    @Override
    public final void changed(ChangeEvent event, Actor actor) {
        hud.log.info("Music Checked: " + button.isChecked());
        if (button.isChecked()) {
            if (hud.game.getMusic() != null && !hud.game.getMusic().isPlaying()){
                hud.game.getMusic().play();
            }
        } else {
            if (hud.game.getMusic() != null && hud.game.getMusic().isPlaying()){
                hud.game.getMusic().pause();
            }
        }
        hud.game.getPreferences().putBoolean("music", ((Button) actor).isChecked());
        hud.game.getPreferences().flush();
        hud.game.getAdsController().trackEvent("ScreenHUD", "Buttons", "click", "Enable Music: " + ((Button) actor).isChecked());
    }
}
