package com.sysavel.hud;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import com.sysavel.platform.SocialNetwork;

/**
 * Shares when signed in to Google; otherwise starts sign-in. Each branch logs its own event name.
 */
final class GoogleShareListener extends ChangeListener {
    private GameHud screen;

    GoogleShareListener(GameHud screen) {
        this.screen = screen;
    }

    @Override
    public final void changed(ChangeEvent event, Actor actor) {
        if(this.screen.game.getDatabase().isGoogleSignedIn()) {
            this.screen.game.getPlatformServices().share(this.screen.game.getBundle().get("msgFacePost"));
            SocialNetwork socialNetwork = this.screen.game.getAdsController();
            socialNetwork.trackEvent("ScreenHUD", "Buttons", "click", "Google Share");
        } else {
            this.screen.game.getPlatformServices().signIn();
            SocialNetwork socialNetwork = this.screen.game.getAdsController();
            socialNetwork.trackEvent("ScreenHUD", "Buttons", "click", "Google SignIn");
        }

    }
}
