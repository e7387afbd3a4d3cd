/*
 * Pauses the running game. It stops LoteriaScreen's animation timer and opens the HUD play dialog,
 * whose ResumeListener restarts that timer. With no timer, only the message is shown.
 */
package com.sysavel.animalslottery;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

final class PauseListener extends ChangeListener {
    /**
     * The field is package-visible so ResumeListener can take the screen from it.
     */
    final LoteriaScreen owner;

    PauseListener(LoteriaScreen owner) {
        this.owner = owner;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        owner.game.showMessage("pauseListener");
        if (owner.animationTimer != null) {
            owner.animationTimer.stop();
            owner.game.getHud().showPlayDialog(new ResumeListener(this));
        }
    }
}
