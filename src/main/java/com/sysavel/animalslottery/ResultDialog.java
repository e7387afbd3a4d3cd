package com.sysavel.animalslottery;

import com.sysavel.hud.FontSet;
import com.sysavel.hud.GameDialog;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * Every constructor argument except title, skin, windowStyleName, titleStyle and game is
 * dropped; the dialog passes 2 and false to its parent.
 */
final class ResultDialog extends GameDialog {

    ResultDialog(LoteriaScreen owner, String title, Skin skin, String windowStyleName, FontSet titleStyle, int buttonCount, AnimalLotteryGame game, boolean animated) {
        super(title, skin, windowStyleName, titleStyle, 2, game, false);
    }

    @Override
    public void result(Object obj) {
    }
}
