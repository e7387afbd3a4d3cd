/*
 * Reacts to a change in the bet control by reloading the stored default bet. It clamps that bet
 * first to the user's money and then to BettingScreen.maxMachineMoney of the opponents, saving
 * each clamped value back under "apostarDefault". The resulting bet is written into the Label that
 * is the first child of the bet button, where the opponent and play listeners parse it back.
 * Machine opponents who cannot cover the bet are unchecked, deselected and disabled, and the board
 * and controls tables are made touchable again.
 */
package com.sysavel.animalslottery;

import com.sysavel.hud.StyledTextButton;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

final class BetChangeListener extends ChangeListener {
    private ConfirmBetListener screen;
    private final AnimalLotteryGame game;
    private final StyledTextButton lowerButton;
    private final StyledTextButton higherButton;
    private final Table boardTable;
    private final Table controlsTable;

    BetChangeListener(final ConfirmBetListener betButtonListener, final AnimalLotteryGame game,
                      final StyledTextButton lowerButton, final StyledTextButton higherButton, final Table boardTable,
                      final Table controlsTable) {
        this.screen = betButtonListener;
        this.game = game;
        this.lowerButton = lowerButton;
        this.higherButton = higherButton;
        this.boardTable = boardTable;
        this.controlsTable = controlsTable;
    }

    @Override
    public final void changed(final ChangeEvent event, final Actor actor) {
        screen.screen.betButton.setDisabled(false);
        int bet = screen.screen.game.getPreferences().getInteger("apostarDefault" );
        int maxMoney = BettingScreen.maxMachineMoney(game.getOpponents());
        // The two clamps run in this order, so the final bet never exceeds either limit. For
        // example, a stored 80 with 50 in the user's money and a machine maximum of 30 becomes 50
        // and then 30, and each clamped value is flushed.
        if(bet > game.getUser().getMoney()) {
            bet = (int) game.getUser().getMoney();
            game.getPreferences().putInteger("apostarDefault" , bet);
            game.getPreferences().flush();
        }
        if(bet > maxMoney) {
            bet = maxMoney;
            lowerButton.setDisabled(true);
            higherButton.setDisabled(false);
            game.getPreferences().putInteger("apostarDefault" , bet);
            game.getPreferences().flush();
        } else if(bet == 1){
            higherButton.setDisabled(true);
            lowerButton.setDisabled(false);
        }
        ((Label) screen.screen.betButton.getChildren().get(0)).setText(String.valueOf(bet));
        screen.screen.logger.info("botones: " + screen.screen.opponentButtons.size());
        // Only machine opponents are checked here, and an opponent whose money exactly equals the
        // bet stays enabled.
        for(String id : game.getOpponents().keySet()) {
            if(game.getOpponents().get(id).isMachine()) {
                if(game.getOpponents().get(id).getMoney() < bet) {
                    if(game.getOpponents().get(id).isSelected()) {
                        System.err.println("Desmarcando: " + id);
                        game.getOpponents().get(id).setSelected(false);
                    }
                    screen.screen.opponentButtons.get(id).setChecked(false);
                    screen.screen.opponentButtons.get(id).setDisabled(true);
                } else {
                    screen.screen.logger.info("habilitar el boton: " + id);
                    screen.screen.opponentButtons.get(id).setDisabled(false);
                }
            }
        }
        boardTable.setTouchable(Touchable.enabled);
        controlsTable.setTouchable(Touchable.enabled);
    }
}
