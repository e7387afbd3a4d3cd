/*
 * Handles a change on a machine opponent's toggle button, keeping the opponent's selected flag in
 * step with the button. It reads the current bet back from the bet button's Label, refuses
 * opponents whose money is below that bet, and enforces a cap on how many opponents are selected
 * at once.
 */
package com.sysavel.animalslottery;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

final class OpponentToggleListener extends ChangeListener {
    private BettingScreen screen;
    private final PlayerProfile opponent;
    private final AnimalLotteryGame game;

    OpponentToggleListener(BettingScreen screen, PlayerProfile opponent, AnimalLotteryGame game){
        this.screen = screen;
        this.opponent = opponent;
        this.game = game;
    }

    @Override
    public final void changed(final ChangeEvent event, final Actor actor) {
        int bet = Integer.parseInt(((Label) screen.betButton.getChildren().get(0)).getText().toString());
        if(opponent.getMoney() >= bet) {
            if(((Button)actor).isChecked()) {
                opponent.setSelected(true);
                // Counts every entry in the opponents map after this opponent has just been
                // marked, so a fourth pick gives 4, shows the message and unchecks the button.
                int selected = 0;
                for(String id : game.getOpponents().keySet()) {
                    selected += (game.getOpponents().get(id).isSelected() ? 1 : 0);
                }
                // no more than three opponents may be selected
                if(selected > 3) {
                    game.showMessage(game.getBundle().get("maximooponentes"));
                    ((Button)actor).setChecked(false);
                }
            } else {
                screen.logger.info("DES-seleccionar oponente");
                ((Button)actor).setChecked(false);
                opponent.setSelected(false);
            }
        } else {
            game.showMessage(game.getBundle().get("oponenteSinDinero"));
            ((Button)actor).setChecked(false);
        }
    }
}
