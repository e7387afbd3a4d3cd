/*
 * Install button handler that asks platform services to install Loteria Mexicana and then logs an
 * Install LoteriaMexicana click. The install request comes first, so the event is logged only if
 * that call returns without throwing.
 */
package com.sysavel.hud;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import com.sysavel.platform.SocialNetwork;

final class InstallGameListener extends ChangeListener {
    private GameHud hud;

    InstallGameListener(GameHud hud) {
        this.hud = hud;
    }

    @Override
    public final void changed(ChangeEvent event, Actor actor) {
        this.hud.game.getPlatformServices().installLoteriaMexicana();
       SocialNetwork socialNetwork = this.hud.game.getAdsController();
        socialNetwork.trackEvent("ScreenHUD", "Buttons", "click", "Install LoteriaMexicana");
            }
}
