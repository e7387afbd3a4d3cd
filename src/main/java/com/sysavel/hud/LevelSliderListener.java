/*
 * Maps the integer part of the slider value to a difficulty name and stores a "level" number in
 * preferences. It writes the name into the sibling label "lblNivel", saves, and reports the change
 * as an analytics event.
 */
package com.sysavel.hud;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

final class LevelSliderListener extends ChangeListener {
	private GameHud hud;

	LevelSliderListener(GameHud hud) {
		this.hud = hud;
	}

	@Override
	public final void changed(ChangeEvent event, Actor actor) {
		hud.log.info(String.valueOf(((Slider) actor).getValue()));
		final String dificultad;
		// The value is truncated, so 2.9 counts as 2. Any value outside 1 to 3 falls to expert: 1
		// → 1500, 2 → 1150, 3 → 850, otherwise 650.
		switch ((int) ((Slider) actor).getValue()) {
		case 1:
			dificultad = hud.game.getBundle().get("facil");
			hud.game.getPreferences().putInteger("level", 1500);
			break;
		case 2:
			dificultad = hud.game.getBundle().get("normal");
			hud.game.getPreferences().putInteger("level", 1150);
			break;
		case 3:
			dificultad = hud.game.getBundle().get("dificil");
			hud.game.getPreferences().putInteger("level", 850);
			break;
		default:
			dificultad = hud.game.getBundle().get("experto");
			hud.game.getPreferences().putInteger("level", 650);
			break;
		}
		((Label) ((Slider) actor).getParent().findActor("lblNivel"))
				.setText(dificultad);
		// Without flush the new level would live only in memory.
		hud.game.getPreferences().flush();
		hud.game.getAdsController().trackEvent(
				"ScreenHUD", "Buttons", "slide",
				"Set Level: " + dificultad);
	}
}
