/*
 * Options button handler that opens the HUD's options dialog and then logs an Options click. The
 * event is recorded only after showOptionsDialog returns normally.
 */
package com.sysavel.hud;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import com.sysavel.platform.SocialNetwork;

final class OptionsClickListener extends ChangeListener {
    private GameHud hud;

    OptionsClickListener(GameHud hud) {
        this.hud = hud;
    }

    @Override
    public final void changed(ChangeEvent event, Actor actor) {
        this.hud.showOptionsDialog();
        SocialNetwork socialNetwork = this.hud.game.getAdsController();
        socialNetwork.trackEvent("ScreenHUD", "Buttons", "click", "Options");
    }
}
