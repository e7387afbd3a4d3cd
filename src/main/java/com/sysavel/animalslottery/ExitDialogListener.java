/*
 * Handles the end-game dialog's answer. A null actor splits the pot and moves to a new
 * BettingScreen; any other actor restarts the animationTimer that ExitButtonListener stopped.
 */
package com.sysavel.animalslottery;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

final class ExitDialogListener extends ChangeListener {

    private ExitButtonListener parent;

    ExitDialogListener(ExitButtonListener parent) {
        this.parent = parent;
    }

    @Override
    public final void changed(ChangeEvent event, Actor actor) {
        if (actor == null) {
            // splitPot runs before switching screens so the current game is closed first.
            LoteriaScreen.splitPot(parent.screen);
            parent.screen.game.setScreen(new BettingScreen(parent.screen.game));
        } else {
            parent.screen.animationTimer.start();
        }
    }
}
