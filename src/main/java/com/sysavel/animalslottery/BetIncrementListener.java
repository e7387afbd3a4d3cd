/*
 * Raises the bet shown on the bet button by one, capped at the money of the richest machine
 * opponent from BettingScreen.maxMachineMoney. Like the decrement listener, it keeps the bet only
 * in the text of betButton's first-child label. After a raise, machine opponents are disabled or
 * enabled according to whether they can still cover the bet.
 */
package com.sysavel.animalslottery;

import com.sysavel.hud.StyledTextButton;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

final class BetIncrementListener extends ChangeListener {
    private BettingScreen screen;
    private final AnimalLotteryGame session;
    private final StyledTextButton plusButton;
    private final StyledTextButton minusButton;

    BetIncrementListener(BettingScreen screen, AnimalLotteryGame session, StyledTextButton plusButton, StyledTextButton minusButton){
        super();
        this.screen = screen;
        this.session = session;
        this.plusButton = plusButton;
        this.minusButton = minusButton;
    }

    @Override
    public final void changed(ChangeEvent event, Actor actor) {
        int CurrentBet = Integer.parseInt(((Label) screen.betButton.getChildren().get(0)).getText().toString());
        CurrentBet = CurrentBet + 1;
        int dineroOponentes = BettingScreen.maxMachineMoney(session.getOpponents());
        // Todos los que puedan apostar esto
        if (CurrentBet <= dineroOponentes) {
            // Este ya nomas puede apostar un poquito menos
            plusButton.setDisabled(dineroOponentes == CurrentBet);
            minusButton.setDisabled(false);
            ((Label) screen.betButton.getChildren().get(0)).setText(String.valueOf(CurrentBet));
            // Quitarlos de la selección
            for (String key : session.getOpponents().keySet()) {
                if (session.getOpponents().get(key).isMachine()) {
                    // Machines that cannot cover the bet are unchecked, disabled and marked
                    // unselected in the session, so they drop out of the selection. Every other
                    // machine is enabled, and its checked state is left unchanged.
                    if (session.getOpponents().get(key).getMoney() < CurrentBet) {
                        // Deseleccionarlo
                        screen.opponentButtons.get(key).setChecked(false);
                        // desactivar
                        screen.opponentButtons.get(key).setDisabled(true);
                        session.getOpponents().get(key).setSelected(false);
                    } else {
                        // Activarlo
                        screen.opponentButtons.get(key).setDisabled(false);
                    }
                }
            }
        } else {
            // Past the cap the label keeps its value; only plus is disabled.
            plusButton.setDisabled(true);
        }
    }
}
