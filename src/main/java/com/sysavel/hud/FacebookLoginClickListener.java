package com.sysavel.hud;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import com.sysavel.platform.SocialNetwork;

/**
 * With no Facebook session it shows the login dialog; otherwise it shares directly.
 */
final class FacebookLoginClickListener extends ChangeListener {
    private GameHud screen;

    FacebookLoginClickListener(GameHud screen) {
        this.screen = screen;
    }

    @Override
    public final void changed(ChangeEvent event, Actor actor) {
        boolean loggedIn = this.screen.game.getDatabase().isFacebookLoggedIn();
        this.screen.log.info("************loginF:" + loggedIn);
        if(!loggedIn) {
           this.screen.showFacebookLogin();
          
            
            SocialNetwork socialNetwork = this.screen.game.getAdsController();
            // The event name is spelled "SingIn" here, unlike the result dialog; analytics treats
            // them as different events.
            socialNetwork.trackEvent("ScreenHUD", "Buttons", "click", "Facebook SingIn");
        } else {
           
        	
        	this.screen.game.getFacebook().share(this.screen.game.getBundle().get("juega"),this.screen.game.getBundle().get("captionFace"));
           SocialNetwork socialNetwork = this.screen.game.getAdsController();
            socialNetwork.trackEvent("ScreenHUD", "Buttons", "click", "Facebook Share");
        }

    }
}
