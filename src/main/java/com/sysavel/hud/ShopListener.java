/*
 * Change handler that opens the HUD shop dialog and records a "Shop" click event.
 */
package com.sysavel.hud;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

final class ShopListener extends ChangeListener {
	private GameHud hud;

	ShopListener(GameHud hud) {
		super();
		this.hud = hud;
	}

	@Override
	public final void changed(ChangeEvent event, Actor actor) {
		hud.showShopDialog();
		hud.game.getAdsController().trackEvent(
				"ScreenHUD", "Buttons", "click",
				"Shop");
	}
}
