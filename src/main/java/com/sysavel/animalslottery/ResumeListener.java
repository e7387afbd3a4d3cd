/*
 * Resumes a paused game by restarting LoteriaScreen's animation timer. It can be built from the
 * screen itself or from the PauseListener that paused it.
 */
package com.sysavel.animalslottery;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

final class ResumeListener extends ChangeListener {
    private LoteriaScreen screen;

    ResumeListener(PauseListener owner) {
        this.screen = owner.owner;
    }

    ResumeListener(LoteriaScreen screen) {
        this.screen = screen;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        // When no animation timer exists, resuming does nothing.
        if (screen.animationTimer != null) {
            screen.animationTimer.start();
        }
    }
}
