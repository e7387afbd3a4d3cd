package com.sysavel.hud;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

/**
 * Runs the wrapped listener with null event and actor, then hides the play dialog; the listener
 * must handle nulls.
 */
final class ChainedClickListener extends ChangeListener {

	private GameHud screen;
    private final ChangeListener listener;

    ChainedClickListener(GameHud screen, ChangeListener listener) {
        this.screen = screen;
        this.listener = listener;
    }

    @Override
    public final void changed(ChangeEvent event, Actor actor) {
        this.listener.changed(null, null);
        this.screen.hidePlayDialog();
    }
}
