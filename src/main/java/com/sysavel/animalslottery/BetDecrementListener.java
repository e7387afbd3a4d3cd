/*
 * Lowers the bet shown on the screen's bet button by one and re-enables machine opponents who can
 * afford the new amount. The bet is read from and written back to the label that is the first
 * child of betButton, so that label text is the only place the current bet is kept. The minus and
 * plus buttons are enabled or disabled to match the new value.
 */
package com.sysavel.animalslottery;

import com.sysavel.hud.StyledTextButton;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

final class BetDecrementListener extends ChangeListener {
    private BettingScreen screen;
    private final StyledTextButton minusButton;
    private final StyledTextButton plusButton;
    private final AnimalLotteryGame session;

    BetDecrementListener(BettingScreen screen, StyledTextButton minusButton, StyledTextButton plusButton, AnimalLotteryGame session){
        super();
        this.screen = screen;
        this.minusButton = minusButton;
        this.plusButton = plusButton;
        this.session = session;
    }

    @Override
    public final void changed(ChangeEvent event, Actor actor) {
        // The label text is parsed each time, so it must hold a plain integer; an empty or
        // formatted text makes parseInt throw NumberFormatException.
        int CurrentBet = Integer.parseInt(((Label) screen.betButton.getChildren().get(0)).getText().toString());
        CurrentBet = CurrentBet - 1;
        // Para que se dipmnuyan los botones
        if (CurrentBet <= 0) {
            minusButton.setDisabled(true);
            plusButton.setDisabled(false);
        } else {
            // One is the lowest value the label can reach, so minus is disabled as soon as the bet
            // drops to 1.
            if (CurrentBet == 1) {
                // Desactivar el minus
                minusButton.setDisabled(true);
                plusButton.setDisabled(false);
            }
            plusButton.setDisabled(false);
            ((Label) screen.betButton.getChildren().get(0)).setText(String.valueOf(CurrentBet));
            // Reactivar botones con las condiciones pertinentes
            for (String key : session.getOpponents().keySet()) {
                // Only machine opponents whose money covers the new bet are touched. A disabled
                // button is unchecked before being enabled, and the opponent's selected flag is
                // left as it was.
                if (session.getOpponents().get(key).isMachine()) {
                    if (session.getOpponents().get(key).getMoney() >= CurrentBet) {
                        // Ya estan desactivados, reactivarlos nomas
                        if (screen.opponentButtons.get(key).isDisabled()) {
                            // Deseleccionarlo
                            screen.opponentButtons.get(key).setChecked(false);
                            // activar
                            screen.opponentButtons.get(key).setDisabled(false);
                        }
                    }
                }
            }
        }
    }
}
