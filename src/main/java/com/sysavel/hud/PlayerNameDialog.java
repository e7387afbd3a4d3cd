/*
 * Name-entry dialog. Its result hides the HUD's options dialog and drops that reference, stores
 * the text field's contents as the user's name, and saves the opponents list as JSON in
 * preferences.
 */
package com.sysavel.hud;

import com.sysavel.animalslottery.AnimalLotteryGame;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

final class PlayerNameDialog extends GameDialog {
	private GameHud hud;
	private final TextField nameField;

	PlayerNameDialog(GameHud hud, String title, Skin skin,
			String windowStyleName, FontSet titleStyle, int buttonCount,
			AnimalLotteryGame game, boolean animated, TextField nameField) {
		// The buttonCount and animated arguments are ignored: it always passes 0 buttons and
		// animated true.
		super(title, skin, windowStyleName, titleStyle, 0, game, true);
		this.hud = hud;
		this.nameField = nameField;
	}

	@Override
	public final void result(Object object) {
		this.hud.optionsDialog.hide(GameDialog.hideAction());
		// Nulling the reference lets the HUD treat the options dialog as gone.
		this.hud.optionsDialog = null;
		this.hud.game.getUser().setNombre(nameField.getText());
		this.hud.game
				.getPreferences()
				.putString("oponentes",
						this.hud.json.toJson(this.hud.game.getOpponents()));
		this.hud.game.getPreferences().flush();
	}
}
