/*
 * Reacts to the win dialog's buy-coins button. It sets LoteriaScreen's covered and shop-open flags
 * through its static setters before asking the HUD to show the shop, then logs the click under
 * ScreenPlaying.
 */
package com.sysavel.animalslottery;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

/**
 * Closes the win dialog and marks it covered by the shop, then opens the shop.
 */
final class BuyCoinsListener extends ChangeListener {
    private LoteriaScreen owner;

    BuyCoinsListener(LoteriaScreen owner) {
        this.owner = owner;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        owner.dialog.hide();
        // Both flags are set before the shop dialog is shown, so LoteriaScreen already reads them
        // as true when the shop appears.
        LoteriaScreen.setDialogCovered(owner, true);
        LoteriaScreen.setShopOpen(owner, true);
        owner.game.getHud().showShopDialog();
        owner.game.getAdsController().trackEvent("ScreenPlaying", "Buttons", "click", "PopupWin Buy Coins");
    }
}
