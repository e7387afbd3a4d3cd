/*
 * On change, signs out of platform services, clears and saves the database, and sets the user's
 * image to "008". It then stores the opponents as JSON under "oponentes", resets the hud avatar
 * and hides its own button.
 */
package com.sysavel.hud;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

final class ResetBoardListener extends ChangeListener {
    private GameHud hud;
    private final Button button;

    ResetBoardListener(GameHud hud, Button button) {
        this.hud = hud;
        this.button = button;
    }

    @Override
    public final void changed(ChangeEvent event, Actor actor) {
        hud.game.getPlatformServices().signOut();
        // Reset runs before save, so the cleared state is what gets written.
        hud.game.getDatabase().reset();
        hud.game.getDatabase().save();
        hud.game.getUser().setImage("008");
        hud.game.getPreferences().putString("oponentes", hud.json.toJson(hud.game.getOpponents()));
        hud.game.getPreferences().flush();
        hud.resetAvatar();
        button.setVisible(false);
    }
}
