/*
 * Opens the HUD bet dialog when the bet value is tapped. Each tap creates a new BetChangeListener
 * carrying this listener, the session, both modifier buttons and both scrolling tables, and hands
 * it to showBetDialog. This listener changes no state of its own.
 */
package com.sysavel.animalslottery;

import com.sysavel.hud.StyledTextButton;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

final class ConfirmBetListener extends ChangeListener {
    final BettingScreen screen;
    private final AnimalLotteryGame session;
    private final StyledTextButton plusButton;
    private final StyledTextButton minusButton;
    /**
     * leftTable holds the card-table row and rightTable the opponent row.
     */
    private final Table leftTable;
    private final Table rightTable;

    ConfirmBetListener(BettingScreen screen, AnimalLotteryGame session,
                        StyledTextButton increaseBet, StyledTextButton decreaseBet,
                        Table selectTables, Table selectedOponents){
        super();
        this.screen = screen;
        this.session = session;
        this.plusButton = increaseBet;
        this.minusButton = decreaseBet;
        this.leftTable = selectTables;
        this.rightTable = selectedOponents;
    }
    @Override
    public final void changed(ChangeEvent event, Actor actor) {
        // A fresh listener per tap means no dialog state carries over from an earlier tap.
        BetChangeListener betChangeListener = new BetChangeListener(this, session, plusButton, minusButton, leftTable, rightTable);
        screen.game.getHud().showBetDialog(betChangeListener);
    }
}
