/*
 * Shares the localized juega text with the captionFace caption through the game's Facebook object,
 * then logs a Facebook Share click. Unlike FacebookLoginClickListener, it reads no login state
 * first.
 */
package com.sysavel.hud;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import com.sysavel.platform.SocialNetwork;

final class FacebookShareListener extends ChangeListener {
    private GameHud hud;

    FacebookShareListener(GameHud hud) {
        this.hud = hud;
    }

    @Override
    public final void changed(ChangeEvent event, Actor actor) {
        this.hud.game.getFacebook().share(this.hud.game.getBundle().get("juega"),this.hud.game.getBundle().get("captionFace"));
       SocialNetwork socialNetwork = this.hud.game.getAdsController();
        socialNetwork.trackEvent("ScreenHUD", "Buttons", "click", "Facebook Share");
    }
}
