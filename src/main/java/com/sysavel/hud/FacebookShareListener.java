package com.sysavel.hud;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import com.sysavel.platform.SocialNetwork;

/**
 * Shares using the localized "juega" and "captionFace" bundle strings, then logs the click.
 */
final class FacebookShareListener extends ChangeListener {
    private GameHud screen;

    FacebookShareListener(GameHud screen) {
        this.screen = screen;
    }

    @Override
    public final void changed(ChangeEvent event, Actor actor) {
        this.screen.game.getFacebook().share(this.screen.game.getBundle().get("juega"),this.screen.game.getBundle().get("captionFace"));
       SocialNetwork socialNetwork = this.screen.game.getAdsController();
        socialNetwork.trackEvent("ScreenHUD", "Buttons", "click", "Facebook Share");
    }
}
