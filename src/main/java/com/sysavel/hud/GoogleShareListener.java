/*
 * Google share button handler. A signed-in player shares the localized msgFacePost text. A
 * signed-out player goes straight to platform sign-in with no prompt, so that press only signs in
 * and a later press shares. Each path logs its own click event.
 */
package com.sysavel.hud;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import com.sysavel.platform.SocialNetwork;

final class GoogleShareListener extends ChangeListener {
    private GameHud hud;

    GoogleShareListener(GameHud hud) {
        this.hud = hud;
    }

    @Override
    public final void changed(ChangeEvent event, Actor actor) {
        if(this.hud.game.getDatabase().isGoogleSignedIn()) {
            this.hud.game.getPlatformServices().share(this.hud.game.getBundle().get("msgFacePost"));
            SocialNetwork socialNetwork = this.hud.game.getAdsController();
            socialNetwork.trackEvent("ScreenHUD", "Buttons", "click", "Google Share");
        } else {
            this.hud.game.getPlatformServices().signIn();
            SocialNetwork socialNetwork = this.hud.game.getAdsController();
            socialNetwork.trackEvent("ScreenHUD", "Buttons", "click", "Google SignIn");
        }

    }
}
