package com.sysavel.animalslottery;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

/**
 * Replays with the same bet after clearing the last result so the new round starts empty.
 */
final class RematchListener extends ChangeListener {
    private LoteriaScreen owner;
    private final int bet;

    RematchListener(LoteriaScreen owner, int bet) {
        this.owner = owner;
        this.bet = bet;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        owner.game.dispose();
        owner.dialog.hide();
        // The result must be cleared before rematch so the old outcome does not carry into the
        // rematch.
        LoteriaScreen.clearDialog(owner, null);
        owner.rematch(bet);
        owner.game.getAdsController().trackEvent("ScreenPlaying", "Buttons", "click", "PopupWin Rematch");
    }
}
