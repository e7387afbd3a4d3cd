/*
 * Runs when the back button of the post-game win dialog is pressed. It hides the dialog and leaves
 * the game screen: a player with no money goes to the home screen, after the HUD's timer check,
 * and anyone else returns to the betting screen.
 */
package com.sysavel.animalslottery;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

final class BackListener extends ChangeListener {
    private LoteriaScreen owner;

    BackListener(LoteriaScreen owner) {
        this.owner = owner;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        owner.game.dispose();
        owner.dialog.hide();
        // Zero and negative balances both take the home branch.
        if (owner.game.getUser().getMoney()<=0) {
            owner.game.getHud().checkTimer();
            owner.game.setScreen(new HomeScreen(owner.game));
        } else {
            owner.game.setScreen(new BettingScreen(owner.game));
        }
        owner.game.getAdsController().trackEvent("ScreenPlaying", "Buttons", "click", "PopupWin Back");
    }
}
