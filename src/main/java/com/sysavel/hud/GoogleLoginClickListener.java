package com.sysavel.hud;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import com.sysavel.platform.SocialNetwork;

/**
 * Shares when signed in to Google; otherwise shows the sign-in dialog instead of starting sign-in
 * at once.
 */
final class GoogleLoginClickListener extends ChangeListener {
    private GameHud screen;

    GoogleLoginClickListener(GameHud screen) {
        this.screen = screen;
    }

    @Override
    public final void changed(ChangeEvent event, Actor actor) {
        if(this.screen.game.getDatabase().isGoogleSignedIn()) {
            this.screen.game.getPlatformServices().share(this.screen.game.getBundle().get("msgFacePost"));
            SocialNetwork socialNetwork = this.screen.game.getAdsController();
            socialNetwork.trackEvent("ScreenHUD", "Buttons", "click", "Google Share");
        } else {
        	this.screen.showGoogleLogin();
          
            SocialNetwork socialNetwork = this.screen.game.getAdsController();
            // "SingIn" spelling differs from the "Google SignIn" sent by GoogleSignInResult.
            socialNetwork.trackEvent("ScreenHUD", "Buttons", "click", "Google SingIn");
       
        }

    }
}
