/*
 * Forwards a button change to the wrapped listener with a null event and actor, then closes the
 * HUD's play dialog; the listener always runs first.
 */
package com.sysavel.hud;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

final class ChainedClickListener extends ChangeListener {

	private GameHud hud;
    private final ChangeListener listener;

    ChainedClickListener(GameHud hud, ChangeListener listener) {
        this.hud = hud;
        this.listener = listener;
    }

    @Override
    public final void changed(ChangeEvent event, Actor actor) {
        this.listener.changed(null, null);
        this.hud.hidePlayDialog();
    }
}
