package com.sysavel.hud;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import com.sysavel.animalslottery.AnimalLotteryGame;

/**
 * One-button message dialog; any result closes it and clears the HUD reference.
 */
final class CloseDialogResult extends GameDialog {
    private GameHud screen;

    CloseDialogResult(GameHud screen, String title, Skin skin, String styleName, FontSet fonts, int buttonCount, AnimalLotteryGame game, boolean animated) {
        super(title, skin, styleName, fonts, 0, game, true);
        this.screen = screen;
    }

    @Override
    public final void result(Object value) {
        this.screen.freeCoinsDialog.hide(GameDialog.hideAction());
        this.screen.freeCoinsDialog = null;
    }
}
