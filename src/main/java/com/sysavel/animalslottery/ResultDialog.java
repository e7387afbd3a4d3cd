package com.sysavel.animalslottery;

import com.sysavel.hud.FontSet;
import com.sysavel.hud.GameDialog;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * Every constructor argument except name, skin, message, font and game is dropped; the dialog
 * passes 2 and false to its parent.
 */
final class ResultDialog extends GameDialog {

    ResultDialog(LoteriaScreen owner, String name, Skin skin, String message, FontSet font, int bet, AnimalLotteryGame game, boolean buttonsEnabled) {
        super(name, skin, message, font, 2, game, false);
    }

    @Override
    public void result(Object obj) {
    }
}
