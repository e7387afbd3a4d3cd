/*
 * Handles the home screen's play button. When the HUD allows play, it disposes the home screen and
 * the game state and then switches to the betting screen. Otherwise it bounces the HUD's shop
 * button, and it does so only while shopBounceReady is set. That flag and the shared Timer link it
 * with ReadyTimerTask, which re-arms the bounce.
 */
package com.sysavel.animalslottery;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation.BounceOut;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.badlogic.gdx.utils.Timer;

final class PlayButtonListener extends ChangeListener {
    private final AnimalLotteryGame game;
    private final Timer timer;
    private HomeScreen homeScreenRef;
    
    PlayButtonListener(HomeScreen homeScreen, AnimalLotteryGame game, Timer timer) {
        this.homeScreenRef = homeScreen;
        this.game = game;
        this.timer = timer;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        if (game.getHud().isPlayEnabled()) {
            // The home screen is disposed before a new screen replaces it, because setScreen does
            // not free it.
            homeScreenRef.dispose();
            homeScreenRef.game.dispose();
            homeScreenRef.game.setScreen(new BettingScreen(homeScreenRef.game));
            game.getAdsController().trackEvent("ScreenHome", "Buttons", "click", "Play");
        }
        else {
            // Without coins, bounce the shop button instead of starting
            if (homeScreenRef.shopBounceReady) {
            	// Clearing the flag first means further clicks do nothing until ReadyTimerTask
            	// sets it again.
            	homeScreenRef.shopBounceReady = false;
                // The shop button rises by 5% of the height in 0.2 s and falls back with a bounce
                // over 1 s, a net move of zero. On a 1920-pixel-tall screen that is 96 pixels.
                game.getHud().findActorByName("bthShop").addAction(Actions.sequence(Actions.moveBy(0, Gdx.graphics.getHeight()*0.05f,  0.2f), Actions.moveBy(0, -Gdx.graphics.getHeight()*0.05f, 1f, new BounceOut(3))));
                timer.start();
            }
        }
    }
}
