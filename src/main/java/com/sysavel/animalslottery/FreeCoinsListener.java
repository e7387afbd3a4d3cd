/*
 * Home-screen listener that opens the HUD's free-coins dialog and logs the click under the
 * ScreenHome category.
 */
package com.sysavel.animalslottery;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

final class FreeCoinsListener extends ChangeListener {
    private final AnimalLotteryGame game;

    FreeCoinsListener(HomeScreen homeScreen, AnimalLotteryGame game) {
        this.game = game;
    }
    
    @Override
    public void changed(ChangeEvent event, Actor actor) {
		game.getHud().showFreeCoinsDialog();
        game.getAdsController().trackEvent("ScreenHome", "Buttons", "click", "Free Coins");
    }
}
