/*
 * Click handler for a bonus card image. It starts the HUD star animation from the shine actor's
 * position, disables the button, adds one to the screen's starCount and sends an analytics event.
 */
package com.sysavel.animalslottery;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

final class BonusClickListener extends ClickListener {

    private LoteriaScreen screen;
    private final Image button;
    private final AnimalLotteryGame game;

    BonusClickListener(LoteriaScreen screen, Image button, AnimalLotteryGame game){
        this.screen = screen;
        this.button = button;
        this.game = game;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {

        this.screen.game.getHud().animateStar(this.screen.shineActor.getX(), this.screen.shineActor.getY());

        // Disabling touch before counting means further clicks on the same button cannot raise
        // starCount again.
        button.setTouchable(Touchable.disabled);

        this.screen.starCount += 1;
        this.screen.game.getAdsController().trackEvent("ScreenPlaying", "Buttons", "click", "Card Bonus");
    }
}
