/*
 * Closes the HUD's play dialog on any answer, hiding it with the shared hide action and then
 * passing null to the HUD's clearPlayDialog.
 */
package com.sysavel.hud;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import com.sysavel.animalslottery.AnimalLotteryGame;

final class ReloadDialogResult extends GameDialog {
    private GameHud hud;

    ReloadDialogResult(GameHud hud, String title, Skin skin, String styleName, FontSet fonts, int buttonCount, AnimalLotteryGame game, boolean animated) {
        super(title, skin, styleName, fonts, 0, game, false);
        this.hud = hud;
    }

    @Override
    public final void result(Object value) {
        this.hud.playDialog.hide(GameDialog.hideAction());
        this.hud.clearPlayDialog(null);
    }
}
