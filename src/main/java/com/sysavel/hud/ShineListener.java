/*
 * Change handler that asks the HUD to show its exit dialog.
 */
package com.sysavel.hud;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

final class ShineListener extends ChangeListener {
	private GameHud hud;

	ShineListener(GameHud hud) {
		super();
		this.hud = hud;
	}

	@Override
	public final void changed(ChangeEvent event, Actor actor) {
		hud.showExitDialog();
	}
}
