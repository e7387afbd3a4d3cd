package com.sysavel.hud;

import com.sysavel.animalslottery.LoteriaScreen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

/**
 * Close-button handler for animated dialogs. It hides the dialog, reports false, and on a
 * LoteriaScreen whose result dialog is covered shows that dialog again and clears the panel flags.
 */
final class DialogCloseListener extends ChangeListener {
	private GameDialog dialog;

	DialogCloseListener(GameDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void changed(ChangeEvent event, Actor actor) {
		dialog.hide(GameDialog.hideAction());
		// Runs result(false) by hand, because a ChangeListener bypasses Dialog's button result
		// path.
		dialog.result(false);
		if (dialog.game.getScreen() instanceof LoteriaScreen)
			if (((LoteriaScreen) dialog.game.getScreen()).isDialogCovered()) {
				((LoteriaScreen) dialog.game.getScreen()).getDialog().show(
						dialog.game.getHud());
				((LoteriaScreen) dialog.game.getScreen()).clearPanelFlags(false);
			}
	}
}
