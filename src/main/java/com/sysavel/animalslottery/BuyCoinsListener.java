package com.sysavel.animalslottery;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

/**
 * Closes the win dialog, collects the win and refreshes players before opening the shop.
 */
final class BuyCoinsListener extends ChangeListener {
    private LoteriaScreen owner;

    BuyCoinsListener(LoteriaScreen owner) {
        this.owner = owner;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        owner.dialog.hide();
        LoteriaScreen.setDialogShown(owner, true);
        LoteriaScreen.setPausedFirst(owner, true);
        owner.game.getCoinsHolder().showShopDialog();
        owner.game.getAdsController().trackEvent("ScreenPlaying", "Buttons", "click", "PopupWin Buy Coins");
    }
}
