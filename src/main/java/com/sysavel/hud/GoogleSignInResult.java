package com.sysavel.hud;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import com.sysavel.animalslottery.AnimalLotteryGame;
import com.sysavel.platform.SocialNetwork;

/**
 * Yes/no dialog offering Google sign-in; both answers close it and clear its HUD reference.
 */
final class GoogleSignInResult extends GameDialog {
    private GameHud screen;

    GoogleSignInResult(GameHud screen, String title, Skin skin, String styleName, FontSet fonts, int buttonCount, AnimalLotteryGame game, boolean animated) {
        super(title, skin, styleName, fonts, 2, game, false);
        this.screen = screen;
    }

    @Override
    public final void result(Object value) {
        if((Boolean) value ) {
            // The dialog is released before signIn so the HUD can show a new one afterwards.
            this.screen.googleLoginDialog.hide(GameDialog.hideAction());
           this.screen.googleLoginDialog = null;
            System.out.println("***********************DIO CLICK Y MANDA A LLAMAR A LA INTERFACE");
 this.screen.game.getPlatformServices().signIn();
            SocialNetwork socialNetwork = this.screen.game.getAdsController();
            socialNetwork.trackEvent("ScreenHUD", "Buttons", "click", "Google SignIn");
        } else {
            this.screen.googleLoginDialog.hide(GameDialog.hideAction());
            this.screen.googleLoginDialog = null;
        }

    }
}
