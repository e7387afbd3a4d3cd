/*
 * On click, formats the user's coins with grouping separators, logs the amount, and shows it as a
 * localised device message.
 */
package com.sysavel.hud;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.text.DecimalFormat;

final class MoneyListener extends ClickListener {
	private GameHud hud;

	MoneyListener(GameHud hud) {
		super();
		this.hud = hud;
	}

	@Override
	public final void clicked(InputEvent event, float x, float y) {
		// Grouping follows the default locale. For example, 1234567 becomes "1,234,567" with
		// English separators.
		final String formattedMoney = new DecimalFormat("###,###,###,###,###,###")
				.format(hud.game.getUser().getMoney());
		hud.log.info("you have " + formattedMoney + " coins.");
		hud.game.getDevice()
				.showMessage(hud.game.getBundle().get("tienes") + " " + formattedMoney + " "
						+ hud.game.getBundle().get("monedas"));
	}
}
