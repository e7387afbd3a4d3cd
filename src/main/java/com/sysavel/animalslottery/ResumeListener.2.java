package com.sysavel.animalslottery;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

/**
 * Restarts the animation timer to resume dealing.
 */
final class ResumeListener extends ChangeListener {

    private LoteriaScreen screen;

    ResumeListener(LoteriaScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void changed(ChangeEvent event, Actor actor) {
        this.screen.animationTimer.start();
    }
}
