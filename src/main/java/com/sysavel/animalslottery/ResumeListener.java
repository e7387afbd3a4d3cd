package com.sysavel.animalslottery;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

/**
 * Restarts the owning screen's animation timer if one is still set at resume time.
 */
final class ResumeListener extends ChangeListener {
    private PauseListener owner;

    ResumeListener(PauseListener owner) {
        this.owner = owner;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        if (owner.owner.animationTimer != null) {
            owner.owner.animationTimer.start();
        }
    }
}
