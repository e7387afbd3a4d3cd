/*
 * Closes the end-game dialog and passes the answer to the listener given at construction. Confirm
 * calls it with a null actor; cancel passes a new, detached Button as the actor.
 */
package com.sysavel.hud;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import com.sysavel.animalslottery.AnimalLotteryGame;

final class ConfirmActionResult extends GameDialog {
	private GameHud hud;
    private final ChangeListener listener;

    ConfirmActionResult(GameHud hud, String title, Skin skin, String styleName, FontSet fonts, int buttonCount, AnimalLotteryGame
			game, boolean animated, ChangeListener listener) {
        super(title, skin, styleName, fonts, 2, game, false);
        this.hud = hud;
        this.listener = listener;
    }

    @Override
    public final void result(Object value) {
        if((Boolean)value) {
           // In both branches the hide request is made before the listener runs, and the listener
           // can tell the answers apart only by whether the actor is null.
           this.hud.hideEndGameDialog();
            this.listener.changed(null, null);
        } else {
            this.hud.hideEndGameDialog();
            this.listener.changed(null, new Button());
        }

    }
}
