/*
 * Google button handler. If the database reports a Google sign-in, it shares the localized
 * msgFacePost text through platform services. Otherwise it opens the HUD's Google login prompt
 * instead of signing in directly. Each branch logs its own analytics click.
 */
package com.sysavel.hud;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import com.sysavel.platform.SocialNetwork;

final class GoogleLoginClickListener extends ChangeListener {
    private GameHud hud;

    GoogleLoginClickListener(GameHud hud) {
        this.hud = hud;
    }

    @Override
    public final void changed(ChangeEvent event, Actor actor) {
        if(this.hud.game.getDatabase().isGoogleSignedIn()) {
            this.hud.game.getPlatformServices().share(this.hud.game.getBundle().get("msgFacePost"));
            SocialNetwork socialNetwork = this.hud.game.getAdsController();
            socialNetwork.trackEvent("ScreenHUD", "Buttons", "click", "Google Share");
        } else {
        	this.hud.showGoogleLogin();
          
            SocialNetwork socialNetwork = this.hud.game.getAdsController();
            socialNetwork.trackEvent("ScreenHUD", "Buttons", "click", "Google SingIn");
       
        }

    }
}
