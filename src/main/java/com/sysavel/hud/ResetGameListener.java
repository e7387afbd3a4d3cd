/*
 * Performs the same reset steps, but first logs out through getFacebook(). The database is then
 * cleared and saved, the user image set to "008", and opponents stored as JSON under "oponentes".
 * Finally the avatar is reset and the button hidden.
 */
package com.sysavel.hud;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

final class ResetGameListener extends ChangeListener {
    private GameHud hud;
    private final Button button;

    ResetGameListener(GameHud hud, Button button) {
        this.hud = hud;
        this.button = button;
    }

    @Override
    public final void changed(ChangeEvent event, Actor actor) {
        hud.game.getFacebook().logout();
        hud.game.getDatabase().reset();
        hud.game.getDatabase().save();
        hud.game.getUser().setImage("008");
        hud.game.getPreferences().putString("oponentes", hud.json.toJson(hud.game.getOpponents()));
        hud.game.getPreferences().flush();
        hud.resetAvatar();
        button.setVisible(false);
    }
}
