/*
 * Keeps the two win-type toggles exclusive: checking full unchecks lines, and unchecking full
 * checks lines again.
 */
package com.sysavel.animalslottery;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

final class FullToggleListener extends ChangeListener {
    private BettingScreen screen;

    FullToggleListener(BettingScreen screen){
        super();
        this.screen = screen;
    }

    @Override
    public final void changed(ChangeEvent event, Actor actor) {
        // Setting lines fires its own listener, which sets this button to the opposite state.
        // libgdx fires only on a real change, so the exchange stops there.
        if (((Button) actor).isChecked()) {
            screen.linesButton.setChecked(false);
        } else {
            screen.linesButton.setChecked(true);
        }
    }
}
