/*
 * Closes the shop dialog on any answer, using the dialog's default hide, and clears
 * hud.shopDialog. The failure path of ConnectionErrorCallback checks that field and skips a dialog
 * that has already been closed.
 */
package com.sysavel.hud;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import com.sysavel.animalslottery.AnimalLotteryGame;

final class ContentDialogResult extends GameDialog {
    private GameHud hud;

    ContentDialogResult(GameHud hud, String title, Skin skin, String styleName, FontSet fonts, int buttonCount, AnimalLotteryGame game, boolean animated) {
        super(title, skin, styleName, fonts, 0, game, true);
        this.hud = hud;
    }

    @Override
    public final void result(Object value) {
        this.hud.shopDialog.hide();
        this.hud.shopDialog = null;
    }
}
