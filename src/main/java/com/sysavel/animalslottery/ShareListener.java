package com.sysavel.animalslottery;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

/**
 * Closes the win dialog and marks it covered by the free-coins offer, then opens the offer.
 */
final class ShareListener extends ChangeListener {
    private LoteriaScreen owner;

    ShareListener(LoteriaScreen owner) {
        this.owner = owner;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        owner.dialog.hide();
        LoteriaScreen.setDialogCovered(owner, true);
        LoteriaScreen.setFreeCoinsOpen(owner, true);
        owner.game.getHud().showFreeCoinsDialog();
        owner.game.getAdsController().trackEvent("ScreenPlaying", "Buttons", "click", "PopupWin Share");
    }
}
