/*
 * Mirrors FullToggleListener: checking lines unchecks full, and unchecking lines checks full.
 */
package com.sysavel.animalslottery;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

final class LinesToggleListener extends ChangeListener {
    private BettingScreen screen;

    LinesToggleListener(BettingScreen screen){
        super();
        this.screen = screen;
    }

    @Override
    public final void changed(ChangeEvent event, Actor actor) {
        // The toggle that is already in the matching state fires no further event, so the two
        // listeners do not loop.
        if (((Button) actor).isChecked()) {
            screen.fullButton.setChecked(false);
        } else {
            screen.fullButton.setChecked(true);
        }
    }
}
