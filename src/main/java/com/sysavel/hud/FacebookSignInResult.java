/*
 * Answers the Facebook sign-in prompt. Both answers hide facebookLoginDialog with the shared hide
 * action and clear that reference. Only confirm then starts the Facebook login and logs a sign-in
 * click.
 */
package com.sysavel.hud;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import com.sysavel.animalslottery.AnimalLotteryGame;
import com.sysavel.platform.SocialNetwork;

final class FacebookSignInResult extends GameDialog {
    private GameHud hud;

    FacebookSignInResult(GameHud hud, String title, Skin skin, String styleName, FontSet fonts, int buttonCount, AnimalLotteryGame game, boolean animated) {
        super(title, skin, styleName, fonts, 2, game, false);
        this.hud = hud;
    }

    @Override
    public final void result(Object value) {
        if((Boolean)value) {
            this.hud.facebookLoginDialog.hide(GameDialog.hideAction());
            this.hud.facebookLoginDialog = null;
            System.out.println("***********************DIO CLICK Y MANDA A LLAMAR A LA INTERFACE");
            // login is called only after the prompt is hidden and its field cleared, so the prompt
            // is gone whatever the login call does or throws.
            this.hud.game.getFacebook().login();
           
            SocialNetwork socialNetwork = this.hud.game.getAdsController();
            socialNetwork.trackEvent("ScreenHUD", "Buttons", "click", "Facebook SignIn");
      } else {
           this.hud.facebookLoginDialog.hide(GameDialog.hideAction());
            this.hud.facebookLoginDialog = null;
       }

    }
}
