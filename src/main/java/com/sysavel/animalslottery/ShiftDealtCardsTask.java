/*
 * Runs after each deal to push the three cards before the newest one into a shrunken history row,
 * then clears the panel flags. With five cards dealt, indices 3, 2 and 1 move and index 0 stays
 * put. A card therefore slides three times: it is first placed off the left edge and then moved 8%
 * of the screen width each deal, for 24% in all.
 */
package com.sysavel.animalslottery;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Timer;

import java.util.List;

/**
 * Moves up to three previous dealt cards into a shrunken row, then clears the panel flags.
 */
final class ShiftDealtCardsTask extends Timer.Task {

    private DealCardTask parent;

    private final List tables;

    ShiftDealtCardsTask(DealCardTask parent, List tables) {
        this.parent = parent;
        this.tables = tables;
    }

    @Override
    public final void run() {

        if (tables.size() > 3){
            Table prev6 = (Table) tables.get(tables.size() - 4);
            // Tables are Groups, so transform must be on for the 0.4 scale to affect how their
            // children are drawn.
            prev6.setTransform(true);
            prev6.setScale(0.4f, 0.4f);
            prev6.addAction(Actions.moveBy(Gdx.graphics.getWidth()*0.08f, 0, .5f, Interpolation.sine));
        }

        if (tables.size() > 2){
            Table prev5 = (Table) tables.get(tables.size() - 3);
            prev5.setTransform(true);
            prev5.setScale(0.4f, 0.4f);
            prev5.addAction(Actions.moveBy(Gdx.graphics.getWidth()*0.08f, 0, .5f, Interpolation.sine));
        }

        if (tables.size() > 1){
            Table prev4 = (Table) tables.get(tables.size() - 2);
            prev4.setTransform(true);
            prev4.setScale(0.4f, 0.4f);
            // The previous card is first snapped just off the left edge at 70% of the screen
            // height, wherever its deal slide left it, so the row starts from a fixed spot.
            prev4.setX(-prev4.getWidth());
            prev4.setY(Gdx.graphics.getHeight()*0.7f);
            prev4.addAction(Actions.moveBy(Gdx.graphics.getWidth()*0.08f, 0, .5f, Interpolation.sine));
        }

        // Always called, even with only one card dealt.
        parent.parent.screen.clearPanelFlags(true);
    }
}
