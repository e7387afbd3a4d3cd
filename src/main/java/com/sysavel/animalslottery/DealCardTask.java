/*
 * Repeating timer task that deals one card from the deck per run. It draws a random card, slides
 * it in and adds it to the stage, starting the shine if it is a bonus card. It then plays the
 * card's voice clip, enables and marks the card, checks winners and moves the card from the deck
 * list to the dealt list. Finally it schedules ShiftDealtCardsTask 0.2 seconds later, and once the
 * deck is empty it stops animationTimer. It shares drawIndex and lastId with the screen.
 */
package com.sysavel.animalslottery;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Timer;

import java.util.List;
import java.util.Random;

final class DealCardTask extends Timer.Task {

    final DealStartTask parent;

    private final List cards;

    private final Random random;

    private final AnimalLotteryGame game;

    private final List dealtCards;

    DealCardTask(DealStartTask parent, List cards, Random random, AnimalLotteryGame game, List dealtCards) {
        this.parent = parent;
        this.cards = cards;
        this.random = random;
        this.game = game;
        this.dealtCards = dealtCards;
    }

    @Override
    public final void run() {

        if (cards.size() > 0){
            parent.screen.shineEffect.allowCompletion();

            // Any card left in the deck may be drawn.
            parent.screen.drawIndex = this.random.nextInt(cards.size());


            Table card = (Table) cards.get(parent.screen.drawIndex);
            card.addAction(Actions.moveBy(Gdx.graphics.getWidth()*0.3f, 0, .5f, Interpolation.sine));
            parent.screen.stage.addActor(card);

            // Bonus cards are recognised by their user object being in the screen's bonusCards.
            if (parent.screen.bonusCards.contains(card.getUserObject())){

                parent.screen.stage.addActor(parent.screen.shineActor);
                parent.screen.shineActor.start();
            }

            parent.screen.lastId = String.valueOf(card.getUserObject());
            if (game.isSoundOn()){
                // One-character ids are zero-padded, so id "7" loads "mfx/<language>/07.mp3" and
                // id "12" loads "12.mp3".
                parent.screen.game.assets.get("mfx/"+ parent.screen.game.getLanguage() +"/"+ ((parent.screen.lastId.length() == 1) ? "0"+parent.screen.lastId : parent.screen.lastId) +".mp3", Sound.class).play();
            }

            parent.screen.enableCard(parent.screen.lastId);

            parent.screen.markDrawnCard(parent.screen.lastId);

            LoteriaScreen.checkWinners(parent.screen, true);

            // The int cast makes the call resolve to remove(int index), so the drawn position is
            // removed rather than an equal object.
            cards.remove((int)parent.screen.drawIndex);
            dealtCards.add(card);

            // The shift is scheduled on tickTimer, separate from animationTimer, after the card is
            // already in dealtCards.
            parent.screen.tickTimer.scheduleTask(new ShiftDealtCardsTask(this, dealtCards), 0.2f);

        }else{
            parent.screen.logger.info("Se termino de barajear............");
            // Stopping animationTimer ends the repeated runs of this task.
            parent.screen.animationTimer.stop();

        }

    }
}
