/*
 * Closes the HUD's free-coins dialog whatever answer arrives. It plays the shared hide action and
 * clears hud.freeCoinsDialog, so the HUD no longer refers to the closed dialog.
 */
package com.sysavel.hud;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import com.sysavel.animalslottery.AnimalLotteryGame;

final class CloseDialogResult extends GameDialog {
    private GameHud hud;

    CloseDialogResult(GameHud hud, String title, Skin skin, String styleName, FontSet fonts, int buttonCount, AnimalLotteryGame game, boolean animated) {
        super(title, skin, styleName, fonts, 0, game, true);
        this.hud = hud;
    }

    @Override
    public final void result(Object value) {
        this.hud.freeCoinsDialog.hide(GameDialog.hideAction());
        this.hud.freeCoinsDialog = null;
    }
}
