/*
 * Answers the Google sign-in prompt. Both answers hide googleLoginDialog with the shared hide
 * action and clear that field. Only confirm then calls platform sign-in and logs a Google SignIn
 * click.
 */
package com.sysavel.hud;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import com.sysavel.animalslottery.AnimalLotteryGame;
import com.sysavel.platform.SocialNetwork;

final class GoogleSignInResult extends GameDialog {
    private GameHud hud;

    GoogleSignInResult(GameHud hud, String title, Skin skin, String styleName, FontSet fonts, int buttonCount, AnimalLotteryGame game, boolean animated) {
        super(title, skin, styleName, fonts, 2, game, false);
        this.hud = hud;
    }

    @Override
    public final void result(Object value) {
        if((Boolean) value ) {
            this.hud.googleLoginDialog.hide(GameDialog.hideAction());
           this.hud.googleLoginDialog = null;
            System.out.println("***********************DIO CLICK Y MANDA A LLAMAR A LA INTERFACE");
 // Sign-in is requested only after the prompt is hidden and the field cleared, so the prompt is
 // already gone whatever sign-in does.
 this.hud.game.getPlatformServices().signIn();
            SocialNetwork socialNetwork = this.hud.game.getAdsController();
            socialNetwork.trackEvent("ScreenHUD", "Buttons", "click", "Google SignIn");
        } else {
            this.hud.googleLoginDialog.hide(GameDialog.hideAction());
            this.hud.googleLoginDialog = null;
        }

    }
}
