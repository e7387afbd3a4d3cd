/*
 * Handles a tap on a card in the human player's grid. It dims the card and pulses its marker, sets
 * the checked flag on each matching grid cell, disables the card and then runs the winner check
 * and panel-flag clearing.
 */
package com.sysavel.animalslottery;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

final class CardClickListener extends ClickListener {


    private LoteriaScreen screen;
    private final Stack cardStack;
    private final Image cardImage;

    CardClickListener(LoteriaScreen screen, Stack cardStack, Image cardImage){
        this.screen = screen;
        this.cardStack = cardStack;
        this.cardImage = cardImage;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {

        this.screen.logger.info("Click en la carta..");


        ((Image) cardStack.getChildren().get(0)).setColor(0.45f, 0.45f, 0.45f, 0.8f);
        Table markerTable = (Table) cardStack.getChildren().get(1);
        Image marker = (Image) markerTable.getChildren().get(0);
        marker.setVisible(true);
        // The scales net to zero (+0.25, -0.25, +0.05, -0.05) over 0.8 seconds, so the marker
        // bounces and returns to its size.
        marker.addAction(Actions.sequence(Actions.scaleBy(0.25f, 0.25f,0.1f, Interpolation.sine), Actions.scaleBy(-0.25f, -0.25f,0.3f, Interpolation.sine), Actions.scaleBy(0.05f, 0.05f,0.2f, Interpolation.sine), Actions.scaleBy(-0.05f, -0.05f,0.2f, Interpolation.sine)));

        // The image's user object holds the row number; a non-numeric value makes parseInt throw
        // NumberFormatException.
        int row = Integer.parseInt(String.valueOf(cardImage.getUserObject())); // row
        String cardId = String.valueOf(cardStack.getUserObject());

        // si existe, escogerla
        for (String key : this.screen.cardGrids.get(this.screen.humanPlayer.getId()).keySet()) {

            // Column 0 of a row holds the card id and column 1 its checked flag, which is set to 1
            // on a match.
            if (cardId.equals(String.valueOf(this.screen.cardGrids.get(this.screen.humanPlayer.getId()).get(key)[row][0]))) {
                this.screen.logger.info("Carta CHEKED!!!!!");
                this.screen.cardGrids.get(this.screen.humanPlayer.getId()).get(key)[row][1] = 1;
            }
        }

        // Disabling the image keeps a card from being marked twice.
        cardImage.setTouchable(Touchable.disabled);

        // This is called with false, while DealCardTask makes the same call with true after each
        // draw.
        LoteriaScreen.checkWinners(this.screen, false);

        this.screen.clearPanelFlags(false);


    }
}
