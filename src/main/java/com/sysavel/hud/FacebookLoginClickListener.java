/*
 * Facebook button handler that branches on the stored login state. When not logged in, it opens
 * the HUD's Facebook login prompt; otherwise it shares the localized juega and captionFace texts.
 * Each branch logs a different analytics click, so sign-in and share presses are counted apart.
 */
package com.sysavel.hud;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import com.sysavel.platform.SocialNetwork;

final class FacebookLoginClickListener extends ChangeListener {
    private GameHud hud;

    FacebookLoginClickListener(GameHud hud) {
        this.hud = hud;
    }

    @Override
    public final void changed(ChangeEvent event, Actor actor) {
        // The flag is read anew from the database at each press rather than cached in the
        // listener.
        boolean loggedIn = this.hud.game.getDatabase().isFacebookLoggedIn();
        this.hud.log.info("************loginF:" + loggedIn);
        if(!loggedIn) {
           this.hud.showFacebookLogin();
          
            
            SocialNetwork socialNetwork = this.hud.game.getAdsController();
            socialNetwork.trackEvent("ScreenHUD", "Buttons", "click", "Facebook SingIn");
        } else {
           
        	
        	this.hud.game.getFacebook().share(this.hud.game.getBundle().get("juega"),this.hud.game.getBundle().get("captionFace"));
           SocialNetwork socialNetwork = this.hud.game.getAdsController();
            socialNetwork.trackEvent("ScreenHUD", "Buttons", "click", "Facebook Share");
        }

    }
}
