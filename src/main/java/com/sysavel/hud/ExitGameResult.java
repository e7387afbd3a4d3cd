/*
 * Answers the exit prompt. The choice is always reported as an analytics event first. Then confirm
 * ends the application through Gdx.app.exit, while cancel hides the HUD's exit dialog and clears
 * its reference.
 */
package com.sysavel.hud;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import com.sysavel.animalslottery.AnimalLotteryGame;
import com.sysavel.platform.SocialNetwork;

final class ExitGameResult extends GameDialog {
    private GameHud hud;

    ExitGameResult(GameHud hud, String title, Skin skin, String styleName, FontSet fonts, int buttonCount, AnimalLotteryGame game, boolean animated) {
        super(title, skin, styleName, fonts, 2, game, false);
        this.hud = hud;
    }

    @Override
    public final void result(Object value) {
        boolean confirmed = (Boolean)value;
        SocialNetwork socialNetwork = this.hud.game.getAdsController();
        // Tracking comes before the exit call, so the confirm event is issued before shutdown
        // begins.
        socialNetwork.trackEvent("ScreenHUD", "Buttons", "click", "Exit Game: " + confirmed);
        if(confirmed) {
           Gdx.app.exit();
        } else {
           this.hud.exitDialog.hide(GameDialog.hideAction());
            this.hud.exitDialog = null;
        }

    }
}
