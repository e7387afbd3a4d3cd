/*
 * Handles the bet-amount dialog's answer. On confirm it reads the textBoxApuesta field, stores a
 * positive whole number as the apostarDefault preference, notifies the listener given at
 * construction and reports the amount. Both answers close the HUD's betDialog, clear that
 * reference and hide the on-screen keyboard.
 */
package com.sysavel.hud;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import com.sysavel.animalslottery.AnimalLotteryGame;
import com.sysavel.platform.SocialNetwork;

final class BetDialogResult extends GameDialog {
    private GameHud hud;
    private final ChangeListener listener;
    
    BetDialogResult(GameHud hud, String title, Skin skin, String styleName, FontSet fonts, int buttonCount, AnimalLotteryGame game, boolean animated, ChangeListener listener) {
        super(title, skin, styleName, fonts, 2, game, false);
        this.hud = hud;
        this.listener = listener;
    }

    @Override
    public final void result(Object value) {
        // The value must be a Boolean; true is the confirm answer.
        if((Boolean)value) {
            TextField betField = (TextField)this.findActor("textBoxApuesta");
            if(betField != null) {
                int amount;
                try {
                    amount = Integer.parseInt(betField.getText());
                } catch (Exception e) {
                    amount = 0;
                }

                if(amount > 0) {
                    this.hud.game.getPreferences().putInteger("apostarDefault", amount);
                    // flush writes the new default to storage at once, before the listener is told
                    // of the change.
                    this.hud.game.getPreferences().flush();
                    this.listener.changed(null,null);
                    SocialNetwork socialNetwork = this.hud.game.getAdsController();
                    socialNetwork.trackEvent("ScreenHUD", "Buttons", "click", "Cantidad Apuesta: " + amount);
                }

                this.hud.betDialog.hide(GameDialog.hideAction());
                this.hud.betDialog = null;
            }
        } else {
            this.hud.betDialog.hide(GameDialog.hideAction());
            this.hud.betDialog = null;
        }

        Gdx.input.setOnscreenKeyboardVisible(false);
    }
}
